/*
 * Boots the chat screen. It hands the activity to StringsManager and wraps a Station built from
 * two string resources in the chain data that every opened component shares. It then shows a root
 * ChatListView and cleans it when the activity is destroyed.
 */
package com.fenvitor.player.library;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.chat.ChatListView;
import com.fenvitor.playerlibrary.model.Station;

/**
 * The start: the chat of the station in the settings.
 */
public class ChatActivity extends AppCompatActivity {
  private ChatListView chatListView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must come before anything that reads strings, because ChatManager.getInstance and
    // ChatWebView look up their URLs through StringsManager.
    StringsManager.getInstance().setContext(this);
    UIObject chainData = new UIObject(null, null);
    chainData.setData(new Station(getString(R.string.station_id), getString(R.string.station_chat_topic)));
    chatListView = new ChatListView(this, null, getSupportFragmentManager(), ChatListView.createUIObject(null), chainData);
    chatListView.show();
  }

  @Override
  protected void onDestroy() {
    chatListView.clean();
    super.onDestroy();
  }
}
