/*
 * Binds a single-text chat history row whose LinearLayout root holds one TextView. Both inflate
 * overloads inflate R.layout.item_chat_history and then call bind. bind either returns an instance
 * holding that text view or throws a NullPointerException naming its ID.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;

public final class ItemChatHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout, so a layout with another top type
   * fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemHistoryMessageText;

  private ItemChatHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemHistoryMessageText) {
    this.rootView = rootView;
    this.itemHistoryMessageText = itemHistoryMessageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params. Attachment happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_chat_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatHistoryBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only ID this block can report is itemHistoryMessageText.
    missingId: {
      id = R.id.itemHistoryMessageText;
      TextView itemHistoryMessageText = ViewBindings.findChildViewById(rootView, id);
      if (itemHistoryMessageText == null) {
        break missingId;
      }

      // Reached only if the text view exists. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemChatHistoryBinding((LinearLayout) rootView, itemHistoryMessageText);
    }
    // Resolves the missing ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
