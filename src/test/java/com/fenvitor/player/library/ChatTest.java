/*
 * Drives ChatActivity under Robolectric against a ChatServer on the port of the chat API URL,
 * seeded with one normal and one flagged comment. Tests act through the action bar's text, the
 * terms screen and the chat list rows. They then poll with waitFor, which sleeps in real time for
 * the io threads and advances the main looper so results get delivered. FacebookSignIn.setProfiles
 * sets the profiles offered at login. The nested Launch class renders the screen to an image.
 */
package com.fenvitor.player.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.managers.facebook.FacebookManagerChat;
import com.fenvitor.player.library.managers.facebook.FacebookSignIn;
import com.fenvitor.player.library.ui.engine.views.chat.ChatItemView;
import com.fenvitor.player.library.ui.engine.views.chat.ChatReportCommentDialog;
import com.fenvitor.playerlibrary.api.ChatServer;
import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.ChatUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
  /**
   * BEN authors the seeded comments, so logging in as BEN turns them into own comments.
   */
  private static final ChatUser ANNA = new ChatUser("anna", "Anna", null);
  private static final ChatUser BEN = new ChatUser("ben", "Ben", null);
  private ChatServer server;
  private ActivityController<ChatActivity> controller;
  private ChatActivity activity;

  @Before
  public void setUp() throws Exception {
    server = new ChatServer(port());
    server.add("topic1", new ChatComment(BEN, "Hello"));
    // The second comment is flagged, which rows show in bold italic and without an options button.
    server.add("topic1", new ChatComment(BEN, "Rude")).setIsFlaggedForReview(true);
    // FacebookManagerChat is a process-wide singleton, so a previous test's login is cleared here.
    FacebookManagerChat.getInstance().logout();
    // With a single profile, logging in skips the chat-as dialog.
    FacebookSignIn.setProfiles(Arrays.asList(ANNA));
    controller = Robolectric.buildActivity(ChatActivity.class).setup();
    activity = controller.get();
  }

  @After
  public void tearDown() {
    // Destroying the activity runs ChatListView.clean before the server stops.
    controller.pause().stop().destroy();
    server.stop();
  }

  private static int port() {
    // The server must listen where ChatManager sends requests, so its port comes from the same
    // chat_api_url resource.
    return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.chat_api_url)).getPort();
  }

  @Test
  public void showsTheServersComments() throws Exception {
    // Both seeded comments must appear; the final wait checks that the server recorded exactly one
    // event.
    waitFor(() -> row("Rude") != null && row("Hello") != null);
    assertEquals(View.VISIBLE, shown("Hello", R.id.profile_image));
    assertEquals(View.VISIBLE, shown("Hello", R.id.optionsButton));
    assertEquals(Typeface.BOLD_ITALIC, ((TextView) row("Rude").findViewById(R.id.comment)).getTypeface().getStyle());
    // A logged-out viewer sees options on the normal comment but not on the flagged one.
    assertEquals(View.GONE, shown("Rude", R.id.optionsButton));
    assertEquals(View.GONE, activity.findViewById(R.id.spin_kit).getVisibility());
    waitFor(() -> server.events.size() == 1);
  }

  @Test
  public void postingShowsSendingThenTheSavedCommentCutTo500() throws Exception {
    logIn();
    View sendButton = activity.findViewById(R.id.send_comment);
    // 503 characters are sent, and the row is found by the first 500 alone, which shows the
    // comment was cut.
    String text = "a".repeat(500);
    // The pending checks run while the test holds the server object's monitor.
    synchronized (server) {
      send(text + "cut");
      assertEquals(View.GONE, sendButton.getVisibility());
      waitFor(() -> moments(text).equals("Sending…"));
    }
    // Once saved, the row shows a relative time ending in ago instead of Sending….
    waitFor(() -> moments(text).endsWith("ago"));
    assertTrue(server.requests.contains("POST /topics/topic1/comments?station=station1&screen=LIST"));
  }

  @Test
  public void logsInThroughTheTermsAndChatAsThenLogsOut() throws Exception {
    FacebookSignIn.setProfiles(Arrays.asList(ANNA, BEN));
    // A second activity goes through its whole lifecycle first; its action view is kept to check
    // later that it still says Log in after the live screen logs in.
    TextView closed = (TextView) Robolectric.buildActivity(ChatActivity.class).setup().pause().stop().destroy().get().getSupportActionBar().getCustomView();
    waitFor(() -> row("Hello") != null);
    assertEquals("Log in", actionText().getText().toString());
    actionText().performClick();
    agree();
    // After agreeing, two profiles bring up the chat-as dialog.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(2, dialog.getListView().getCount());
    // Position 1 picks BEN, the author of Hello.
    dialog.getListView().performItemClick(null, 1, 1);
    assertEquals("Log out", actionText().getText().toString());
    assertEquals("Log in", closed.getText().toString());
    // Hello is now an own comment: own avatar shown, no options, and no RIGHT_OF rule, which
    // getRule reports as 0.
    waitFor(() -> shown("Hello", R.id.my_profile_image) == View.VISIBLE);
    assertEquals(View.GONE, shown("Hello", R.id.optionsButton));
    assertEquals(0, ((RelativeLayout.LayoutParams) row("Hello").findViewById(R.id.chat_textbox).getLayoutParams()).getRule(RelativeLayout.RIGHT_OF));
    // Clicking the action text while logged in logs out.
    actionText().performClick();
    assertEquals("Log in", actionText().getText().toString());
  }

  @Test
  public void commentPostedWhileLoggedOutIsPostedOnceLoggedInAndShowsTheErrorWhenUnreachable() throws Exception {
    // Stopping the server first makes the deferred post fail.
    server.stop();
    // Sending while logged out brings up the terms; agreeing logs in as ANNA and then runs the
    // post, which ends as Not sent.
    send("Lost");
    agree();
    waitFor(() -> moments("Lost").equals("Not sent"));
  }

  @Test
  public void reboundRowDropsTheFlaggedTypeface() {
    // A reused row must reset the typeface set for a flagged comment.
    ChatItemView row = new ChatItemView(activity);
    ChatComment flagged = new ChatComment(BEN, "Rude");
    flagged.setIsFlaggedForReview(true);
    row.setChatItem(flagged);
    row.setChatItem(new ChatComment(BEN, "Fine"));
    assertEquals(Typeface.NORMAL, ((TextView) row.findViewById(R.id.comment)).getTypeface().getStyle());
  }

  @Test
  public void reportsACommentAsSpamAndItsAuthor() throws Exception {
    logIn();
    waitFor(() -> row("Hello") != null);
    report("Hello", R.id.spam);
    report("Hello", R.id.reportUser);
    // The test waits for Hello's options button to hide after both reports.
    waitFor(() -> shown("Hello", R.id.optionsButton) == View.GONE);
    // Hello was the first comment added to the server, hence id 1 in the report path.
    assertTrue(server.requests.contains("POST /topics/topic1/comments/1/report?reason=spam&station=station1&screen=LIST"));
    assertTrue(server.requests.contains("POST /topics/topic1/users/ben/report?station=station1&screen=LIST"));
  }

  @Test
  public void reportDialogHandsOnTheServerValue() {
    String[] reason = new String[1];
    ChatReportCommentDialog dialog = new ChatReportCommentDialog();
    dialog.setListener(new ChatReportCommentDialog.ChatCommentListener() {
      @Override
      public void onSelected(String selected) {
        reason[0] = selected;
      }
    });
    dialog.show(activity.getSupportFragmentManager(), "report");
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    // Position 1 yields the server value inappropriate.
    assertEquals("inappropriate", reason[0]);
  }

  private void logIn() {
    // Clicking the action text while logged out opens the terms, which agree then accepts.
    actionText().performClick();
    agree();
  }

  private TextView actionText() {
    return (TextView) activity.getSupportActionBar().getCustomView();
  }

  private void agree() {
    // The content root's first child is ChatWebView's layout, with the Agree button as its second
    // child; idling the main looper runs what the click posted.
    ViewGroup terms = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("Agree", ((TextView) terms.getChildAt(1)).getText().toString());
    terms.getChildAt(1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void send(String text) {
    ((TextView) activity.findViewById(R.id.new_comment)).setText(text);
    activity.findViewById(R.id.send_comment).performClick();
  }

  private void report(String text, int item) {
    row(text).findViewById(R.id.optionsButton).performClick();
    PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().findItem(item));
  }

  private ChatItemView row(String text) {
    // Only rows currently laid out are searched, so null means the comment is not on screen yet.
    RecyclerView list = activity.findViewById(R.id.chat_list_content);
    for (int i = 0; i < list.getChildCount(); i++) {
      ChatItemView row = (ChatItemView) list.getChildAt(i);
      if (text.equals(((TextView) row.findViewById(R.id.comment)).getText().toString())) return row;
    }
    return null;
  }

  private int shown(String text, int id) {
    return row(text).findViewById(id).getVisibility();
  }

  private String moments(String text) {
    // Returns an empty string while the row is missing, so waitFor keeps polling instead of
    // failing on null.
    return row(text) == null ? "" : ((TextView) row(text).findViewById(R.id.moments_ago)).getText().toString();
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Up to 200 rounds of 20 ms, about four seconds, before the final assertion decides.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      // The real sleep lets io-thread work finish; idleFor then runs main-thread callbacks due
      // within that time.
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    assertTrue(condition.getAsBoolean());
  }

  // The start; see README.md.
  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static class Launch {
    @Test
    public void launch() throws Exception {
      ChatServer server = new ChatServer(port());
      FacebookSignIn.setProfiles(Arrays.asList(ANNA, BEN));
      // Renders the chat screen with native graphics, prints each visible text or hint, and writes
      // the image to target/chat.png.
      View screen = Robolectric.buildActivity(ChatActivity.class).setup().get().getWindow().getDecorView();
      // One second of real time and one of looper time let the first fetch arrive and render.
      Thread.sleep(1000);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      print(screen);
      Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(bitmap));
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/chat.png"));
      server.stop();
    }

    private static void print(View view) {
      // A shown TextView prints its text, or its hint when the text is empty; groups are walked
      // depth first.
      if (view instanceof TextView && view.isShown()) {
        TextView text = (TextView) view;
        System.out.println("screen: " + (text.length() > 0 ? text.getText() : text.getHint()));
      }
      for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
