/*
 * Renders one chat comment row: a status or time-ago label, the author's name, the comment text
 * and an avatar. The message card sits next to profile_image, or next to my_profile_image when the
 * comment's user code matches the current chat profile. The options button opens a popup menu
 * whose choices go to the report listener set by the adapter. init builds the views once, and
 * setChatItem resets all per-comment state on every call, because rows are recycled.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.facebook.FacebookManagerChat;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.playerlibrary.model.ChatComment;

public class ChatItemView extends RelativeLayout {
  private ImageView userProfile;
  private ImageView myUserProfile;
  private TextView username;
  private TextView comment;
  private TextView momentsAgo;
  private CardView cardView;
  private View optionsButton;
  private ChatListViewAdapter.OnReportClickListener listener;

  public ChatItemView(Context context) {
    super(context);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.an_chat_list_item, this);
    // RecyclerView.LayoutParams are used because this view is handed straight to the RecyclerView
    // as the item view: full width, height wrapping the content.
    setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    this.momentsAgo = this.findViewById(R.id.moments_ago);
    this.username = this.findViewById(R.id.username);
    this.comment = this.findViewById(R.id.comment);
    this.userProfile = this.findViewById(R.id.profile_image);
    this.myUserProfile = this.findViewById(R.id.my_profile_image);
    this.cardView = this.findViewById(R.id.chat_textbox);
    this.optionsButton = this.findViewById(R.id.optionsButton);
  }

  public void setReportListener(ChatListViewAdapter.OnReportClickListener listener) {
    this.listener = listener;
  }

  public void setChatItem(final ChatComment comment) {
    // The id doubles as a status. 0 shows the sending label, -1 shows the error label, and any
    // other id (for example 42) shows DateUtil.getTimeAgo of the comment date.
    if(comment.getId() == 0) {
      momentsAgo.setText(StringsManager.getInstance().getString(R.string.an_sending));
    } else  if(comment.getId() == -1) {
      momentsAgo.setText(StringsManager.getInstance().getString(R.string.an_error));
    } else {
      momentsAgo.setText(DateUtil.getTimeAgo(comment.getDate()));
    }

    username.setText(comment.getUser().getName());
    this.comment.setText(comment.getComment());

    // Both avatars load the same user's image; the branch below decides which one is visible.
    GlideManager.getGlide(userProfile.getContext(), comment.getUser().getAvatar())
            .circleCrop()
            .into(userProfile);

    GlideManager.getGlide(myUserProfile.getContext(), comment.getUser().getAvatar())
            .circleCrop()
            .into(myUserProfile);

    // The same LayoutParams object is edited and set back. The opposite rule is removed first
    // because a recycled row can still carry LEFT_OF or RIGHT_OF from its previous comment.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
    // The own-comment layout needs both a login and a non-null current profile id; otherwise every
    // comment is drawn as someone else's.
    if(FacebookManagerChat.getInstance().isLoggedIn() && FacebookManagerChat.getInstance().getCurrentChatProfileId() != null) {
      if(FacebookManagerChat.getInstance().getCurrentChatProfileId().equals(comment.getUser().getCode())) {

        // show my comment
        layoutParams.removeRule(RelativeLayout.RIGHT_OF);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.my_profile_image);
        cardView.setLayoutParams(layoutParams);

        userProfile.setVisibility(GONE);
        myUserProfile.setVisibility(VISIBLE);

        // cant report yourself
        optionsButton.setVisibility(GONE);
      } else {
        // not me
        setViewNotLogged(layoutParams);
        optionsButton.setVisibility(VISIBLE);
      }
    } else {
      setViewNotLogged(layoutParams);
      optionsButton.setVisibility(VISIBLE);
    }

    // A null flag counts as not flagged. A flagged comment is shown bold italic and loses its
    // options button, which overrides the visibility set above. The else branch restores NORMAL
    // for rows recycled from a flagged comment.
    if(comment.getIsFlaggedForReview() != null && comment.getIsFlaggedForReview()) {
      this.comment.setTypeface(this.comment.getTypeface(), Typeface.BOLD_ITALIC);

      optionsButton.setVisibility(GONE);
    } else {
      this.comment.setTypeface(Typeface.create(this.comment.getTypeface(), Typeface.NORMAL));
    }

    // The listener is replaced on every bind, so the lambda always reports the comment currently
    // shown.
    optionsButton.setOnClickListener(v -> {
      PopupMenu popupMenu = new PopupMenu(getContext(), optionsButton);
      popupMenu.getMenuInflater().inflate(R.menu.chat_report_menu, popupMenu.getMenu());

      // Titles are assigned by position, so the first three items of chat_report_menu must be
      // report user, spam and inappropriate, in that order. Click handling below matches on item
      // ids instead.
      popupMenu.getMenu().getItem(0).setTitle(StringsManager.getInstance().getString(R.string.an_report_user));
      popupMenu.getMenu().getItem(1).setTitle(StringsManager.getInstance().getString(R.string.an_spam));
      popupMenu.getMenu().getItem(2).setTitle(StringsManager.getInstance().getString(R.string.an_inappropriate));
         popupMenu.setOnMenuItemClickListener(item -> {
          // Comment reports send fixed reason keys, "spam" or "inappropriate". Returning true
          // marks the click as handled.
          if(item.getItemId() == R.id.spam) {
            if(listener != null) listener.onReportComment(comment, "spam");
          } else if(item.getItemId() == R.id.inappropriate) {
            if(listener != null) listener.onReportComment(comment, "inappropriate");
          } else if(item.getItemId() == R.id.reportUser) {
            if(listener != null) listener.onReportUser(comment);
          }

        return true;
      });

      popupMenu.show();
    });
  }

  /**
   * Restores the other-user layout: the card goes right of profile_image and only that avatar is
   * visible.
   */
  private void setViewNotLogged(RelativeLayout.LayoutParams layoutParams) {
    // show someone else's comment
    layoutParams.removeRule(RelativeLayout.LEFT_OF);
    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.profile_image);
    cardView.setLayoutParams(layoutParams);

    myUserProfile.setVisibility(GONE);
    userProfile.setVisibility(VISIBLE);
  }
}
