package com.fenvitor.player.library.managers;

import android.content.Context;

/**
 * The app's strings, from the context that the start gives it.
 */
public class StringsManager {
  private static final StringsManager instance = new StringsManager();
  private Context context;

  public static StringsManager getInstance() {
    return instance;
  }

  /**
   * Keeps only the application context, so the static singleton never holds the activity.
   */
  public void setContext(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * Throws a NullPointerException until setContext has run.
   */
  public String getString(int id) {
    return context.getString(id);
  }
}
