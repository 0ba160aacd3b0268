/*
 * Binds one attachment row, a CardView holding a file icon, file name, file size and a close
 * image. Both inflate overloads inflate R.layout.item_attachment and pass the root to bind. bind
 * checks the four child views in order and builds an instance only if all exist, so any holder of
 * an instance can use every field without null checks.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;

public final class ItemAttachmentBinding implements ViewBinding {
  /**
   * Returned by getRoot. Because of the cast in bind, the layout's top element must be a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  /**
   * Private, so every instance has passed the four lookups in bind.
   */
  private ItemAttachmentBinding(@NonNull CardView rootView, @NonNull ImageView closeImg,
      @NonNull ImageView fileIcon, @NonNull TextView fileName, @NonNull TextView fileSize) {
    this.rootView = rootView;
    this.closeImg = closeImg;
    this.fileIcon = fileIcon;
    this.fileName = fileName;
    this.fileSize = fileSize;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent for layout params without attaching. This matters when rows are created for
    // a RecyclerView, which attaches item views itself and expects attachToParent to be false.
    View root = inflater.inflate(R.layout.item_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAttachmentBinding bind(@NonNull View rootView) {
    int id;
    // Checks closeImg, then file_icon, file_name and file_size. The first missing one is the one
    // named in the exception.
    missingId: {
      id = R.id.closeImg;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.file_icon;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      // Reached only when all four child views were found. The cast still fails with
      // ClassCastException if the root is not a CardView.
      return new ItemAttachmentBinding((CardView) rootView, closeImg, fileIcon, fileName, fileSize);
    }
    // Looks up the name of the ID held at the break, so the message shows the view's resource name
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
