/*
 * Gates chat actions behind a login. chatLogin runs the listener at once when a profile is set.
 * When this device has never agreed to the terms, it posts a terms request on ChatEulaBus;
 * otherwise it signs in through FacebookSignIn. The chosen ChatUser sits in currentProfile, and
 * loginState hands the latest true or false to subscribers. Posting and reporting wrap the
 * ChatManager call in a listener, so an action started while logged out runs only after login
 * completes.
 */
package com.fenvitor.player.library.managers.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.managers.chat.ChatManager;
import com.fenvitor.player.library.ui.engine.views.chat.ChatDialog;
import com.fenvitor.player.library.ui.engine.views.chat.ChatEulaBus;
import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.ChatUser;
import com.fenvitor.playerlibrary.model.Event;
import com.fenvitor.playerlibrary.model.Station;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Chat login: the chat's terms once a device, then Facebook and the profile to chat as.
 */
public class FacebookManagerChat {
  /**
   * Serves both as the preferences file name and as the key inside it.
   */
  private static final String EULA_AGREED = "chat_eula_agreed";
  private static final FacebookManagerChat instance = new FacebookManagerChat();

  /**
   * Starts at false, and each new subscriber gets the current state immediately.
   */
  private final BehaviorSubject<Boolean> loginState = BehaviorSubject.create(false);
  private ChatUser currentProfile;

  /**
   * onSuccess runs for a completed login; onSuccessFirst, which defaults to onSuccess, replaces it
   * for the login that records the first agreement on this device.
   */
  public interface ChatLoginListener {
    void onSuccess();

    default void onSuccessFirst() {
      onSuccess();
    }
  }

  public static FacebookManagerChat getInstance() {
    return instance;
  }

  public boolean isLoggedIn() {
    return currentProfile != null;
  }

  public String getCurrentChatProfileId() {
    return isLoggedIn() ? currentProfile.getCode() : null;
  }

  public Observable<Boolean> getLoginStateObservable() {
    return loginState;
  }

  public void chatLogin(Context context, FragmentManager fragmentManager, ChatEulaBus.ChatEulaEvent.Type type, ChatLoginListener listener) {
    if (isLoggedIn()) {
      listener.onSuccess();
    } else if (!preferences(context).getBoolean(EULA_AGREED, false)) {
      // The event carries the listener, and ChatWebView posts that same event back when the user
      // agrees.
      ChatEulaBus.getInstance().post(new ChatEulaBus.ChatEulaEvent(type, listener));
    } else {
      loginWithListener(context, fragmentManager, listener);
    }
  }

  public void loginWithListener(Context context, FragmentManager fragmentManager, ChatLoginListener listener) {
    // Read before the write below, so it is true only for the call that records the agreement,
    // such as the first login after the terms screen.
    boolean first = !preferences(context).getBoolean(EULA_AGREED, false);
    preferences(context).edit().putBoolean(EULA_AGREED, true).apply();
    FacebookSignIn.signIn(profiles -> {
      // One profile logs in directly; any other count, zero included, shows a chat-as dialog of
      // the names.
      if (profiles.size() == 1) {
        setCurrentProfile(profiles.get(0), first, listener);
        return;
      }
      List<String> names = new ArrayList<>();
      for (ChatUser profile : profiles) names.add(profile.getName());
      ChatDialog dialog = new ChatDialog();
      dialog.setChatProfiles(names);
      dialog.setListener(new ChatDialog.ChatSelectedListener() {
        @Override
        public void onChatSelected(String chatProfile) {
          // The picked name maps back through indexOf, so if two profiles share a name the first
          // one is taken.
          setCurrentProfile(profiles.get(names.indexOf(chatProfile)), first, listener);
        }
      });
      dialog.show(fragmentManager, "chat_as");
    });
  }

  public void logout() {
    FacebookSignIn.signOut();
    currentProfile = null;
    loginState.onNext(false);
  }

  public void postTopicComment(Context context, FragmentManager fragmentManager, Station station, String topicId, String comment, Event.ScreenEnum screen) {
    // currentProfile is read when the job runs, which after a deferred login means the freshly
    // chosen profile.
    whenLoggedIn(context, fragmentManager, () -> ChatManager.getInstance().postComment(station, topicId, new ChatComment(currentProfile, comment), screen));
  }

  public void postReportComment(Context context, FragmentManager fragmentManager, Station station, String topicId, ChatComment comment, String reason, Event.ScreenEnum screen) {
    whenLoggedIn(context, fragmentManager, () -> ChatManager.getInstance().reportComment(station, topicId, comment, reason, screen));
  }

  public void postReportUser(Context context, FragmentManager fragmentManager, Station station, String topicId, ChatComment comment, Event.ScreenEnum screen) {
    whenLoggedIn(context, fragmentManager, () -> ChatManager.getInstance().reportUser(station, topicId, comment.getUser().getCode(), screen));
  }

  public void sendViewEvent(String topicId, Station station, Event.NameEnum name) {
    ChatManager.getInstance().sendEvent(new Event(name, topicId, station.getId()));
  }

  private void setCurrentProfile(ChatUser profile, boolean first, ChatLoginListener listener) {
    currentProfile = profile;
    // The profile is set before the state is emitted and before the listener runs, so both see
    // isLoggedIn as true.
    loginState.onNext(true);
    if (first) {
      listener.onSuccessFirst();
    } else {
      listener.onSuccess();
    }
  }

  private void whenLoggedIn(Context context, FragmentManager fragmentManager, ChatLoginListener job) {
    // When logged in, the job runs now; otherwise it becomes the login listener and runs once
    // login completes.
    chatLogin(context, fragmentManager, ChatEulaBus.ChatEulaEvent.Type.OPEN_FROM_LIST, job);
  }

  private static SharedPreferences preferences(Context context) {
    return context.getSharedPreferences(EULA_AGREED, Context.MODE_PRIVATE);
  }
}
