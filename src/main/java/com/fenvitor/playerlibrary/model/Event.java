/*
 * Body of the view event sent to the events endpoint; Gson writes its three fields, with the enum
 * by name.
 */
package com.fenvitor.playerlibrary.model;

public class Event {
  public enum NameEnum { CHAT_LIST }

  public enum ScreenEnum { LIST }

  private NameEnum name;
  private String topicId;
  private String stationId;

  public Event(NameEnum name, String topicId, String stationId) {
    this.name = name;
    this.topicId = topicId;
    this.stationId = stationId;
  }
}
