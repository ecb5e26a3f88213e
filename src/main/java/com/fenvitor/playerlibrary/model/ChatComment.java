package com.fenvitor.playerlibrary.model;

import java.util.Date;

/**
 * A comment of a chat topic; id 0 while it is being posted, -1 when posting failed.
 */
public class ChatComment {
  // The chat API's date format, on both sides.
  public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

  /**
   * A long defaults to 0, so a new comment counts as being posted until an id is set.
   */
  private long id;
  /**
   * Null until the server's copy arrives.
   */
  private Date date;
  private ChatUser user;
  private String comment;
  /**
   * Boxed, so it stays null when the server leaves it out.
   */
  private Boolean isFlaggedForReview;

  public ChatComment(ChatUser user, String comment) {
    this.user = user;
    this.comment = comment;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public ChatUser getUser() {
    return user;
  }

  public String getComment() {
    return comment;
  }

  public Boolean getIsFlaggedForReview() {
    return isFlaggedForReview;
  }

  public void setIsFlaggedForReview(Boolean isFlaggedForReview) {
    this.isFlaggedForReview = isFlaggedForReview;
  }
}
