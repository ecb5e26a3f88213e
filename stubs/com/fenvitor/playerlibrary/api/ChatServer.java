// Stand-in for the chat API server, which can't be had here: in memory, for the tests and the launch class.
package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.Event;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatServer {
  public final List<String> requests = new ArrayList<>();
  public final List<Event> events = new ArrayList<>();
  private final Map<String, List<ChatComment>> topics = new HashMap<>();
  private final Gson gson = new GsonBuilder().setDateFormat(ChatComment.DATE_FORMAT).create();
  private final HttpServer server;
  private long nextId = 1;

  public ChatServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  public synchronized ChatComment add(String topicId, ChatComment comment) {
    comment.setId(nextId++);
    comment.setDate(new Date());
    comments(topicId).add(comment);
    return comment;
  }

  private List<ChatComment> comments(String topicId) {
    return topics.computeIfAbsent(topicId, topic -> new ArrayList<>());
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
    requests.add(request);
    // /terms, /events, /topics/{topic}/comments, or .../comments/{id}/report and .../users/{code}/report
    String[] path = exchange.getRequestURI().getPath().split("/");
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String reply = "";
    if (path[1].equals("terms")) {
      reply = "Be kind in the chat.";
    } else if (path[1].equals("events")) {
      events.add(gson.fromJson(body, Event.class));
    } else if (path.length == 4) {
      reply = gson.toJson(exchange.getRequestMethod().equals("GET") ? comments(path[2]) : add(path[2], gson.fromJson(body, ChatComment.class)));
    } else {
      for (ChatComment comment : comments(path[2])) {
        String key = path[3].equals("users") ? comment.getUser().getCode() : String.valueOf(comment.getId());
        if (key.equals(path[4])) comment.setIsFlaggedForReview(true);
      }
    }
    byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
