/*
 * Binds a list of ChatComment objects to ChatItemView rows and passes the report listener down to
 * each row. setComments replaces the whole list and refreshes every row. setListener only reaches
 * holders created afterwards, because each holder copies the listener in its constructor.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.playerlibrary.model.ChatComment;

import java.util.ArrayList;
import java.util.List;

public class ChatListViewAdapter extends RecyclerView.Adapter<ChatListViewAdapter.ViewHolder> {
  public interface OnReportClickListener {
    void onReportComment(ChatComment chatComment, String reason);
    void onReportUser(ChatComment chatComment);
  }

  private List<ChatComment> items = new ArrayList<>();
  private OnReportClickListener listener;

  public ChatListViewAdapter() {
  }

  public void setComments(List<ChatComment> items) {
    // The reference is stored as given, so getItemCount and onBindViewHolder read the caller's
    // list directly.
    this.items = items;
    notifyDataSetChanged();
  }

  public void setListener(OnReportClickListener listener) {
    this.listener = listener;
  }

  @Override
  public ChatListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(new ChatItemView(parent.getContext()));
  }

  @Override
  public void onBindViewHolder(ChatListViewAdapter.ViewHolder holder, int position) {
    holder.bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private ChatItemView chatItem;
    private ChatComment chatComment;

    public ViewHolder(ChatItemView chatItem) {
      super(chatItem);
      this.chatItem = chatItem;
      // Reads the adapter's listener at construction time; a later setListener does not update
      // this holder.
      this.chatItem.setReportListener(listener);
    }

    public void bind(ChatComment chatComment) {
      this.chatItem.setChatItem(chatComment);
      this.chatComment = chatComment;
    }
  }
}
