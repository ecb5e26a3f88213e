/*
 * Shows the terms page from the chat_terms_url string in a WebView, with an Agree button under it.
 * createUIObject stores the ChatEulaEvent as the object's data. Pressing Agree posts that same
 * event on ChatEulaBus and calls back to re-show the screen that opened this one.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

/**
 * The chat's terms; agreeing hands the event on to the chat list and returns to it.
 */
public class ChatWebView extends UIComponent {
  public static final String TYPENAME = "chat_web";

  public ChatWebView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject chainData) {
    super(context, parent, fragmentManager, params, chainData);
  }

  public static UIObject createUIObject(UIComponent parent, ChatEulaBus.ChatEulaEvent event) {
    UIObject object = new UIObject(TYPENAME, parent);
    object.setData(event);
    return object;
  }

  @Override
  protected View generateView() {
    LinearLayout layout = new LinearLayout(getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    WebView webView = new WebView(getContext());
    webView.loadUrl(StringsManager.getInstance().getString(R.string.chat_terms_url));
    // Height 0 with weight 1 lets the WebView take all the height the button leaves.
    layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    Button agree = new Button(getContext());
    agree.setText(StringsManager.getInstance().getString(R.string.an_agree));
    agree.setOnClickListener(v -> {
      // The post comes before back, so subscribers get the agreement before the previous screen
      // returns. The data must be the event from createUIObject, or the cast throws.
      ChatEulaBus.getInstance().post((ChatEulaBus.ChatEulaEvent) params.getData());
      back();
    });
    layout.addView(agree);
    return layout;
  }

  @Override
  public String getTYPENAME() {
    return TYPENAME;
  }
}
