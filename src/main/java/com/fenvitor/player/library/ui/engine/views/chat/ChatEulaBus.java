/*
 * Relays ChatEulaEvents from FacebookManagerChat and ChatWebView to whoever subscribes through
 * observe, over a single process-wide PublishSubject.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import com.fenvitor.player.library.managers.facebook.FacebookManagerChat;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Carries the requests to open the chat's terms, and their agreement, to the chat list.
 */
public class ChatEulaBus {
  private static final ChatEulaBus instance = new ChatEulaBus();
  /**
   * A PublishSubject keeps nothing: an event posted while no one subscribes is lost, and
   * subscribers see only later events.
   */
  private final Subject<ChatEulaEvent, ChatEulaEvent> bus = PublishSubject.create();

  public static ChatEulaBus getInstance() {
    return instance;
  }

  public Observable<ChatEulaEvent> observe() {
    return bus;
  }

  public void post(ChatEulaEvent event) {
    bus.onNext(event);
  }

  public static class ChatEulaEvent {
    public enum Type { OPEN_FROM_LIST, AGREE_FROM_LIST }

    private Type type;
    /**
     * The login listener that chatLogin passes along, to be resumed after agreement.
     */
    private final FacebookManagerChat.ChatLoginListener listener;

    public ChatEulaEvent(Type type, FacebookManagerChat.ChatLoginListener listener) {
      this.type = type;
      this.listener = listener;
    }

    public Type getType() {
      return type;
    }

    public void setType(Type type) {
      this.type = type;
    }

    public FacebookManagerChat.ChatLoginListener getListener() {
      return listener;
    }
  }
}
