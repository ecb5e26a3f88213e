/*
 * Retrofit description of the chat API, with paths relative to the chat_api_url base; each call
 * returns an Observable that ChatManager subscribes to. Enum queries are sent by name, so
 * postComment for topic1, station1 and LIST requests POST
 * /topics/topic1/comments?station=station1&screen=LIST.
 */
package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.Event;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ChatApi {
  @GET("topics/{topic}/comments")
  Observable<List<ChatComment>> getComments(@Path("topic") String topicId);

  @POST("topics/{topic}/comments")
  Observable<ChatComment> postComment(@Path("topic") String topicId, @Body ChatComment comment,
      @Query("station") String stationId, @Query("screen") Event.ScreenEnum screen);

  @POST("topics/{topic}/comments/{id}/report")
  Observable<Void> reportComment(@Path("topic") String topicId, @Path("id") long commentId,
      @Query("reason") String reason, @Query("station") String stationId, @Query("screen") Event.ScreenEnum screen);

  @POST("topics/{topic}/users/{code}/report")
  Observable<Void> reportUser(@Path("topic") String topicId, @Path("code") String userCode,
      @Query("station") String stationId, @Query("screen") Event.ScreenEnum screen);

  @POST("events")
  Observable<Void> postEvent(@Body Event event);
}
