/*
 * Shows a titled AlertDialog listing the chat profile strings and passes the tapped profile to the
 * registered listener. The caller sets the profiles and the listener before the dialog is created,
 * because onCreateDialog reads both fields when it builds the list.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;

import java.util.ArrayList;
import java.util.List;

public class ChatDialog extends DialogFragment {
  private ChatSelectedListener listener = null;
  private List<String> chatProfiles = new ArrayList<>();

  public void setListener(ChatSelectedListener listener) {
    this.listener = listener;
  }

  public void setChatProfiles(List<String> chatProfiles) {
    this.chatProfiles = chatProfiles;
  }

  @Override
  public Dialog onCreateDialog(
      Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // The click handler captures this array, so the index "which" always maps back to the string
    // shown at that row, even if setChatProfiles later swaps the list.
    final String[] chatProfilesAsArray = chatProfiles.toArray(new String[chatProfiles.size()]);

    builder
        .setTitle(StringsManager.getInstance().getString(R.string.an_chat_as))
            .setItems(chatProfilesAsArray, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                if(listener != null) listener.onChatSelected(chatProfilesAsArray[which]);
              }
            });

    return builder.create();
  }

  public abstract static class ChatSelectedListener {
    public abstract void onChatSelected(String chatProfile);
  }
}
