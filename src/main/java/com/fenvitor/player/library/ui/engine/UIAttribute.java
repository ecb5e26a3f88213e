/*
 * Holds one named string from a component's params. getColorValue parses it with Color.parseColor,
 * so #FF0000 gives 0xFFFF0000 and an unparseable value throws IllegalArgumentException.
 */
package com.fenvitor.player.library.ui.engine;

import android.graphics.Color;

public class UIAttribute {
  private final String name;
  private final String value;

  public UIAttribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public int getColorValue() {
    return Color.parseColor(value);
  }
}
