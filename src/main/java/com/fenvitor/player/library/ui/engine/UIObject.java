/*
 * Describes a component to create: its type name, its parent, a params map of UIAttributes keyed
 * by name, and free data. ChatActivity puts a Station in the chain data, and
 * ChatWebView.createUIObject puts in the ChatEulaEvent to post back when the user agrees.
 */
package com.fenvitor.player.library.ui.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * A component's type name, parent, params and chained data (a station or an event).
 */
public class UIObject {
  private final String typeName;
  private final UIComponent parent;
  private final Params params = new Params();
  private Object data;

  public UIObject(String typeName, UIComponent parent) {
    this.typeName = typeName;
    this.parent = parent;
  }

  public String getTypeName() {
    return typeName;
  }

  public UIComponent getParent() {
    return parent;
  }

  public Params getParams() {
    return params;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public static class Params {
    private final Map<String, UIAttribute> attributes = new HashMap<>();

    public void addAttribute(UIAttribute attribute) {
      // A second attribute with the same name replaces the first.
      attributes.put(attribute.getName(), attribute);
    }

    public UIAttribute getAttribute(String name) {
      return attributes.get(name);
    }
  }
}
