/*
 * A UI component for one chat topic: it inflates the chat screen, lets the user type and post a
 * comment, and lists the topic's comments in a RecyclerView fed by a ChatManager subscription. The
 * topic is the "topicId" attribute, or the station's chat topic when that is empty. generateView
 * builds the adapter and list, then starts loadContent, whose callback uses them. It also
 * subscribes to the EULA bus and to login state, and clean unsubscribes these. The log in/out
 * action button is rebuilt whenever login state changes.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.chat.ChatManager;
import com.fenvitor.player.library.managers.facebook.FacebookManagerChat;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.Event;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * List view element in chat section
 */
public class ChatListView extends UIComponent {
  public static final String TYPENAME = "chat_list";

  /**
   * Input longer than this many characters is cut back in onTextChanged.
   */
  private static final int COMMENT_MAX_LENGTH = 500;

  private Subscription tickSubscription;
  private Subscription subscription;
  private Subscription chatEulaSubscription;
  private Subscription loginStateSubscription;

  private String titleLabel;
  private String topicId;
  /**
   * The resolved topic, used for the comments subscription, posting, reports and the view event.
   */
  private String stationTopicId = null;

  private SpinKitView loadingIndicator;
  private RecyclerView recyclerView;
  private ChatListViewAdapter adapter = null;
  TextView logInOutText;

  public ChatListView(
      AppCompatActivity context,
      UIComponent parent,
      FragmentManager fragmentManager,
      UIObject params,
      UIObject chainData) {
    super(context, parent, fragmentManager, params, chainData);
    this.titleLabel = getUIAttributeStringValue("titleLabel", null);
    this.topicId = getUIAttributeStringValue("topicId", null);
    // A null or empty topicId attribute falls back to the station's chat topic.
    this.stationTopicId = TextUtils.isEmpty(topicId) ? getStation().getChatTopic() : topicId;
  }

  public static UIObject createUIObject(UIComponent parent) {
    return new UIObject(TYPENAME, parent);
  }

  /**
   * The constructor reads "titleLabel" and "topicId" from these params, and getTitle reads
   * "title".
   */
  public static UIObject createUIObject(UIComponent parent, String title, String titleLabel, String topicId) {
    UIObject object = new UIObject(TYPENAME, parent);

    object.getParams().addAttribute(new UIAttribute("title", title));
    object.getParams().addAttribute(new UIAttribute("titleLabel", titleLabel));
    object.getParams().addAttribute(new UIAttribute("topicId", topicId));

    return object;
  }

  @Override
  protected View generateView() {
    View view = getLayoutInflater().inflate(R.layout.an_chat_list_view, null);
    setupLoadingIndicator(view);
    showHeader(view);

    ImageButton sendComment = view.findViewById(R.id.send_comment);
    EditText newComment = view.findViewById(R.id.new_comment);
    // Tints the send icon with the input field's default text colour.
    sendComment.setColorFilter(newComment.getTextColors().getDefaultColor());
    newComment.setHint(StringsManager.getInstance().getString(R.string.an_type_message));
    newComment.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Shows the send button only while the field holds text, re-checked on every edit.
        if (charSequence.length() == 0) {
          sendComment.setVisibility(View.GONE);
        } else {
          sendComment.setVisibility(View.VISIBLE);
        }

        // Setting the text fires onTextChanged again with exactly 500 characters, which fails this
        // check, so the truncation ends. For example, pasting 520 characters keeps the first 500.
        if (charSequence.length() > COMMENT_MAX_LENGTH) {
          newComment.setText(charSequence.toString().substring(0, COMMENT_MAX_LENGTH));
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    sendComment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The text is read and the field cleared before posting; the post goes through
        // FacebookManagerChat with this topic and the LIST screen.
        String comment = newComment.getText().toString();
        newComment.setText("");

        FacebookManagerChat.getInstance().postTopicComment(getContext(), getFragmentManager(), getStation(), stationTopicId, comment, Event.ScreenEnum.LIST);
      }
    });

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    // Stacking from the end anchors the rows to the bottom of the list.
    linearLayoutManager.setStackFromEnd(true);

    adapter = new ChatListViewAdapter();
    recyclerView = view.findViewById(R.id.chat_list_content);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);

    // Send a chat list view event
    FacebookManagerChat.getInstance().sendViewEvent(stationTopicId, getStation(), Event.NameEnum.CHAT_LIST);

    // Must follow the adapter and recyclerView assignments above, because the subscription
    // callback uses both.
    loadContent();

    subscribeToEulaEvents();
    // Success and error both refresh the action view, so either way the button matches what
    // isLoggedIn reports.
    loginStateSubscription = FacebookManagerChat.getInstance().getLoginStateObservable().subscribe(new Action1<Boolean>() {
      @Override
      public void call(Boolean aBoolean) {
        updateActionView();
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        updateActionView();
      }
    });
    return view;
  }

  @Override
  public String getTYPENAME() {
    return TYPENAME;
  }

  @Override
  public String getTitle() {
    return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_chat_title));
  }

  @Override
  public void clean() {
    // Each subscription is unsubscribed and nulled, so calling clean a second time does nothing
    // more.
    super.clean();
    if (tickSubscription != null) {
      tickSubscription.unsubscribe();
      tickSubscription = null;
    }
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
    if (chatEulaSubscription != null) {
      chatEulaSubscription.unsubscribe();
      chatEulaSubscription = null;
    }
    if (loginStateSubscription != null) {
      loginStateSubscription.unsubscribe();
      loginStateSubscription = null;
    }
  }

  private void setupLoadingIndicator(View view) {
    loadingIndicator = view.findViewById(R.id.spin_kit);

    // An optional "loading_indicator_color" attribute overrides the default colour resource.
    UIAttribute colorAttr = getUIAttribute("loading_indicator_color");

    CubeGrid cubeGrid = new CubeGrid();

    loadingIndicator.setIndeterminateDrawable(cubeGrid);
    if (colorAttr != null) {
      loadingIndicator.getIndeterminateDrawable().setColor(colorAttr.getColorValue());
    } else {
      loadingIndicator.getIndeterminateDrawable().setColor(getContext().getResources().getColor(R.color.an_loading_indicator_color));
    }
  }

  @Override
  public View getActionView(int accent) {
    View actionView = getLayoutInflater().inflate(R.layout.an_chat_list_view_actions, null, false);
    // Kept in a field so updateActionView can change it later; until this method runs,
    // updateActionView returns early.
    logInOutText = actionView.findViewById(R.id.button);
    logInOutText.setTextColor(accent);
    updateActionView();
    return actionView;
  }

  private void subscribeToEulaEvents() {
    // Drops any earlier subscription, so each component keeps only one EULA bus listener.
    if(chatEulaSubscription != null) {
      chatEulaSubscription.unsubscribe();
    }

    chatEulaSubscription = ChatEulaBus.getInstance().observe().subscribe(event -> {
      switch (event.getType()) {
        // The event is retyped to AGREE_FROM_LIST before it is handed to the chat web view. An
        // AGREE_FROM_LIST event on the bus starts the login with the event's own listener.
        case OPEN_FROM_LIST: {
          event.setType(ChatEulaBus.ChatEulaEvent.Type.AGREE_FROM_LIST);
          openView(ChatWebView.createUIObject(parent, event));
          break;
        }

        case AGREE_FROM_LIST: {
          FacebookManagerChat.getInstance().loginWithListener(getContext(), getFragmentManager(), event.getListener());
          break;
        }
      }
    }, throwable -> Log.e(TAG, "Could not observe events on chat eula bus", throwable));
  }

  /**
   * Sets the button text and click action from the current login state. Every click path calls
   * back here, directly after logout or through the login listener, so the button flips once the
   * state changes.
   */
  private synchronized void updateActionView() {
    if (logInOutText == null)
      return;

    if (FacebookManagerChat.getInstance().isLoggedIn()) {
      logInOutText.setText(StringsManager.getInstance().getString(R.string.an_log_out));
      logInOutText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FacebookManagerChat.getInstance().logout();
          updateActionView();
        }
      });
    } else {
      logInOutText.setText(StringsManager.getInstance().getString(R.string.an_login));
      logInOutText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FacebookManagerChat.getInstance().chatLogin(getContext(), getFragmentManager(), ChatEulaBus.ChatEulaEvent.Type.OPEN_FROM_LIST, new FacebookManagerChat.ChatLoginListener() {
            @Override
            public void onSuccess() {
              updateActionView();
            }

            @Override
            public void onSuccessFirst() {
              updateActionView();
            }
          });
        }
      });
    }

    // Rebinding all rows matters because ChatItemView checks login state and profile id on each
    // bind to choose the own-comment layout.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private void showHeader(View view) {
    TextView headerTitle = view.findViewById(R.id.headerTitle);
    // The header is hidden when no titleLabel was given.
    if (TextUtils.isEmpty(titleLabel)) {
      headerTitle.setVisibility(View.GONE);
    } else {
      headerTitle.setVisibility(View.VISIBLE);
      headerTitle.setText(titleLabel);
    }
  }

  private synchronized void loadContent() {
    Log.i(TAG, "Load content is called...");

    // Each emitted list replaces the adapter's contents. The first emission swaps the loading
    // indicator for the list, and the report listener is set again on every emission.
    subscription = ChatManager.getInstance().subscribeForComments(stationTopicId, new Action1<List<ChatComment>>() {
      @Override
      public void call(List<ChatComment> chatComments) {
        loadingIndicator.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        adapter.setComments(chatComments);
        adapter.setListener(new ChatListViewAdapter.OnReportClickListener() {
          @Override
          public void onReportComment(ChatComment chatComment, String reason) {
            FacebookManagerChat.getInstance().postReportComment(getContext(), getFragmentManager(), getStation(), stationTopicId, chatComment, reason, Event.ScreenEnum.LIST);
          }

          @Override
          public void onReportUser(ChatComment chatComment) {
            FacebookManagerChat.getInstance().postReportUser(getContext(), getFragmentManager(), getStation(), stationTopicId, chatComment, Event.ScreenEnum.LIST);
          }
        });

        // Scroll to the end of the list
        recyclerView.postDelayed(() -> {
          // Runs 200 ms later so the new rows are laid out first. For 30 comments it scrolls to
          // position 29.
          recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }, 200);
      }
    });
  }
}
