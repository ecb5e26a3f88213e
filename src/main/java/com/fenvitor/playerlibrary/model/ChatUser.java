/*
 * A chat identity. code names the user in report paths and is returned as the current profile id,
 * name is listed in the chat-as dialog, and avatar may be null.
 */
package com.fenvitor.playerlibrary.model;

public class ChatUser {
  private String code;
  private String name;
  private String avatar;

  public ChatUser(String code, String name, String avatar) {
    this.code = code;
    this.name = name;
    this.avatar = avatar;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  public String getAvatar() {
    return avatar;
  }
}
