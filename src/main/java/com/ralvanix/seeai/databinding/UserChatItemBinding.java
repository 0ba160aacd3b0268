/*
 * Binds the user's message row in the chat: a ConstraintLayout root holding the message text and a
 * nested RecyclerView for attachments. Both inflate overloads inflate R.layout.user_chat_item and
 * then call bind. bind returns an instance only if both views are found, and otherwise throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;

public final class UserChatItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to ConstraintLayout, so that must be the
   * layout's top type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested RecyclerView inside each row. It needs its own adapter and layout manager, set
   * separately from the list that holds the row.
   */
  @NonNull
  public final RecyclerView attachmentsRv;

  @NonNull
  public final TextView userMessageText;

  private UserChatItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView attachmentsRv, @NonNull TextView userMessageText) {
    this.rootView = rootView;
    this.attachmentsRv = attachmentsRv;
    this.userMessageText = userMessageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that params come from the parent while attachment stays under
    // the caller's control.
    View root = inflater.inflate(R.layout.user_chat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserChatItemBinding bind(@NonNull View rootView) {
    int id;
    // attachments_rv is checked first. If both views are missing, only attachments_rv is reported.
    missingId: {
      id = R.id.attachments_rv;
      RecyclerView attachmentsRv = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsRv == null) {
        break missingId;
      }

      id = R.id.userMessageText;
      TextView userMessageText = ViewBindings.findChildViewById(rootView, id);
      if (userMessageText == null) {
        break missingId;
      }

      // Both views were found. A root that is not a ConstraintLayout fails the cast with
      // ClassCastException.
      return new UserChatItemBinding((ConstraintLayout) rootView, attachmentsRv, userMessageText);
    }
    // Resolves the ID left by the break into the resource name used in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
