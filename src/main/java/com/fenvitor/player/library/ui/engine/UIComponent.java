/*
 * Base for the chat screens. A subclass supplies generateView, a title and an optional action
 * view, and show installs them in the activity. openView builds the next component from a
 * UIObject, passing on the activity, the fragment manager and the shared chainData. It links the
 * new component to this one, so back can clean it and re-show its predecessor.
 */
package com.fenvitor.player.library.ui.engine;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.views.chat.ChatListView;
import com.fenvitor.player.library.ui.engine.views.chat.ChatWebView;
import com.fenvitor.playerlibrary.model.Station;

/**
 * A screen: its view, built once, with its title and action view in its activity's action bar.
 */
public abstract class UIComponent {
  protected final String TAG = getClass().getSimpleName();
  protected UIComponent parent;
  private final AppCompatActivity context;
  private final FragmentManager fragmentManager;
  protected final UIObject params;
  private final UIObject chainData;
  /**
   * Set only by openView; a root component has none.
   */
  private UIComponent previous;
  /**
   * Built on the first show and reused, so returning through back restores the earlier screen as
   * it was left.
   */
  private View view;

  public UIComponent(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject chainData) {
    this.context = context;
    this.parent = parent;
    this.fragmentManager = fragmentManager;
    this.params = params;
    this.chainData = chainData;
  }

  protected abstract View generateView();

  public abstract String getTYPENAME();

  public String getTitle() {
    return null;
  }

  public View getActionView(int accent) {
    return null;
  }

  public void clean() {
  }

  public void show() {
    if (view == null) view = generateView();
    context.setContentView(view);
    context.setTitle(getTitle());
    TypedValue accent = new TypedValue();
    // The theme's colorAccent, resolved to a color int, is passed to getActionView.
    context.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
    View actionView = getActionView(accent.data);
    ActionBar actionBar = context.getSupportActionBar();
    // Without an action view the custom area is switched off, so a view set by an earlier screen
    // does not remain in the bar.
    actionBar.setDisplayShowCustomEnabled(actionView != null);
    if (actionView != null) {
      actionBar.setCustomView(actionView, new ActionBar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
    }
  }

  // Creates the component that the object names by its type and shows it; back returns here.
  public void openView(UIObject object) {
    // Any type name other than ChatWebView's opens a ChatListView; both reuse this component's
    // chainData.
    UIComponent component = ChatWebView.TYPENAME.equals(object.getTypeName())
        ? new ChatWebView(context, object.getParent(), fragmentManager, object, chainData)
        : new ChatListView(context, object.getParent(), fragmentManager, object, chainData);
    component.previous = this;
    component.show();
  }

  public void back() {
    // Cleans this screen before the previous one takes the content view back.
    clean();
    previous.show();
  }

  public UIAttribute getUIAttribute(String name) {
    return params.getParams().getAttribute(name);
  }

  public String getUIAttributeStringValue(String name, String defaultValue) {
    UIAttribute attribute = getUIAttribute(name);
    // Falls back to defaultValue when the attribute is absent or its value is null.
    return attribute == null || attribute.getValue() == null ? defaultValue : attribute.getValue();
  }

  public Station getStation() {
    // The chain data that ChatActivity sets holds a Station; any other data here makes the cast
    // throw.
    return (Station) chainData.getData();
  }

  public AppCompatActivity getContext() {
    return context;
  }

  public FragmentManager getFragmentManager() {
    return fragmentManager;
  }

  public LayoutInflater getLayoutInflater() {
    return context.getLayoutInflater();
  }
}
