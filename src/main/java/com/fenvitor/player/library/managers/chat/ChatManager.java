/*
 * Polls each subscribed topic every five seconds and on demand, merges the server's last list with
 * the user's unsaved own comments, and delivers the result on the main thread. Posting, reporting
 * and events go through the Retrofit ChatApi built in the constructor. After a success a call
 * pushes its topic into refresh, which fetches at once. Own-comment changes go through changed and
 * re-emit without a fetch. Both maps are read and written from io threads and subscribers alike.
 */
package com.fenvitor.player.library.managers.chat;

import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.playerlibrary.api.ChatApi;
import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.Event;
import com.fenvitor.playerlibrary.model.Station;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Keeps chat topics current from the chat API, own comments being posted (id 0) or failed (id -1) last.
 */
public class ChatManager {
  private static ChatManager instance;

  private final ChatApi api;
  /**
   * Last list fetched per topic; it is kept after a failed fetch, so the subscriber still gets it.
   */
  private final Map<String, List<ChatComment>> lastLists = new ConcurrentHashMap<>();
  /**
   * Per-topic comments not yet saved; copy-on-write lists let getComments copy one on another
   * thread while a post adds or removes.
   */
  private final Map<String, List<ChatComment>> ownComments = new ConcurrentHashMap<>();
  // Topics to fetch again, and topics whose own comments changed.
  private final Subject<String, String> refresh = PublishSubject.<String>create().toSerialized();
  private final Subject<String, String> changed = PublishSubject.<String>create().toSerialized();

  private ChatManager(String baseUrl) {
    // Gson uses ChatComment.DATE_FORMAT in both directions, and every API call subscribes on the
    // io scheduler, so its callbacks arrive off the main thread.
    api = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat(ChatComment.DATE_FORMAT).create()))
        .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
        .create(ChatApi.class);
  }

  /**
   * Built lazily with the chat_api_url string, so StringsManager must already hold a context by
   * the first call.
   */
  public static synchronized ChatManager getInstance() {
    if (instance == null) {
      instance = new ChatManager(StringsManager.getInstance().getString(R.string.chat_api_url));
    }
    return instance;
  }

  public Subscription subscribeForComments(String topicId, Action1<List<ChatComment>> action) {
    // Ticks at 0 s, 5 s, 10 s and so on, plus any refresh for this topic. switchMap drops a fetch
    // still running when the next trigger comes, and onErrorReturn inside it keeps a failed fetch
    // from ending the poll.
    Observable<String> fetched = Observable.interval(0, 5, TimeUnit.SECONDS)
        .map(tick -> topicId)
        .mergeWith(refresh.filter(topicId::equals))
        .switchMap(topic -> api.getComments(topic)
            .doOnNext(list -> lastLists.put(topic, list))
            .map(list -> topic)
            .onErrorReturn(throwable -> topic));
    // The returned Subscription must be unsubscribed to stop the polling.
    return fetched.mergeWith(changed.filter(topicId::equals))
        .map(this::getComments)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(action);
  }

  public void postComment(Station station, String topicId, ChatComment comment, Event.ScreenEnum screen) {
    ownComments.computeIfAbsent(topicId, topic -> new CopyOnWriteArrayList<>()).add(comment);
    // Emitting changed shows the comment at once, before the server answers.
    changed.onNext(topicId);
    // On success the local copy is dropped and the topic is fetched again, so the saved comment
    // comes back from the server. On failure the comment stays in the list, marked -1.
    api.postComment(topicId, comment, station.getId(), screen).subscribe(saved -> {
      ownComments.get(topicId).remove(comment);
      refresh.onNext(topicId);
    }, throwable -> {
      comment.setId(-1);
      changed.onNext(topicId);
    });
  }

  public void reportComment(Station station, String topicId, ChatComment comment, String reason, Event.ScreenEnum screen) {
    send(api.reportComment(topicId, comment.getId(), reason, station.getId(), screen), topicId);
  }

  public void reportUser(Station station, String topicId, String userCode, Event.ScreenEnum screen) {
    send(api.reportUser(topicId, userCode, station.getId(), screen), topicId);
  }

  public void sendEvent(Event event) {
    send(api.postEvent(event), null);
  }

  // Fetches the topic again once the call went through.
  private void send(Observable<Void> call, String topicId) {
    call.subscribe(result -> {
      // A null topic, as sendEvent passes, skips the refresh; failures are only logged.
      if (topicId != null) refresh.onNext(topicId);
    }, throwable -> Log.e("ChatManager", "Chat API call failed", throwable));
  }

  private List<ChatComment> getComments(String topicId) {
    // Copies the stored list, so appending own comments never changes it. For example, two fetched
    // comments and one pending own comment give three, with the own one last. A topic never
    // fetched starts empty.
    List<ChatComment> comments = new ArrayList<>(lastLists.getOrDefault(topicId, new ArrayList<>()));
    comments.addAll(ownComments.getOrDefault(topicId, new ArrayList<>()));
    return comments;
  }
}
