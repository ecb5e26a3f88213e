/*
 * Asks the user to pick a reason for reporting a comment and hands the listener a fixed reason key
 * rather than the displayed label. Cancel only closes the dialog.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;

import java.util.Arrays;
import java.util.List;

public class ChatReportCommentDialog extends DialogFragment {
  private ChatCommentListener listener = null;

  public void setListener(ChatCommentListener listener) {
    this.listener = listener;
  }

  @Override
  public Dialog onCreateDialog(
      Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    builder
        .setTitle(StringsManager.getInstance().getString(R.string.an_report_content))
            .setItems(getReasons(), (dialog, which) -> {
              // The tapped index selects from serverReasons, so getReasons and serverReasons must
              // list reasons in the same order. Index 1 shows the inappropriate label and sends
              // "inappropriate".
              if(listener != null) listener.onSelected(serverReasons().get(which));
            })
            .setNegativeButton(StringsManager.getInstance().getString(R.string.an_cancel), (dialog, id) -> {});
    return builder.create();
  }

  private String[] getReasons() {
    return new String[]{StringsManager.getInstance().getString(R.string.an_spam), StringsManager.getInstance().getString(R.string.an_inappropriate)};
  }

  private List<String> serverReasons() {
    return Arrays.asList("spam", "inappropriate");
  }

  public abstract static class ChatCommentListener {
    public abstract void onSelected(String reason);
  }
}
