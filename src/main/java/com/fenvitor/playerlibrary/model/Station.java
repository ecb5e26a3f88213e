/*
 * The station whose id goes out with chat calls and events; ChatActivity builds it from string
 * resources.
 */
package com.fenvitor.playerlibrary.model;

public class Station {
  private String id;
  private String chatTopic;

  public Station(String id, String chatTopic) {
    this.id = id;
    this.chatTopic = chatTopic;
  }

  public String getId() {
    return id;
  }

  public String getChatTopic() {
    return chatTopic;
  }
}
