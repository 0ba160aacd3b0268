/*
 * Binds the header row of the chat history list, a LinearLayout root holding one TextView. Both
 * inflate overloads inflate R.layout.item_chat_history_header and then call bind. bind returns an
 * instance only if that text view is found, and otherwise throws a NullPointerException naming its
 * ID.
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

public final class ItemChatHistoryHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot, and cast to LinearLayout in bind, so the layout's top element must be of
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timeAgoHeader;

  private ItemChatHistoryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timeAgoHeader) {
    this.rootView = rootView;
    this.timeAgoHeader = timeAgoHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The header is never attached by the inflater. Only the explicit check below adds it to
    // parent.
    View root = inflater.inflate(R.layout.item_chat_history_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatHistoryHeaderBinding bind(@NonNull View rootView) {
    int id;
    // There is only one required view, so a break here always means timeAgoHeader is absent.
    missingId: {
      id = R.id.timeAgoHeader;
      TextView timeAgoHeader = ViewBindings.findChildViewById(rootView, id);
      if (timeAgoHeader == null) {
        break missingId;
      }

      // Builds the instance once the header text view exists. The root cast can still throw
      // ClassCastException.
      return new ItemChatHistoryHeaderBinding((LinearLayout) rootView, timeAgoHeader);
    }
    // Names the missing view by resource name, not by numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
