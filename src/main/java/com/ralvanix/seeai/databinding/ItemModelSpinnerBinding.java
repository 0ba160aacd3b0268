/*
 * Binds one entry of the model picker: an icon, a name and a pro badge under a LinearLayout root.
 * Both inflate overloads inflate R.layout.item_model_spinner and pass the result to bind. bind
 * looks up the three views in order and builds an instance only if all of them exist, so a caller
 * reusing rows can rely on every field being non-null.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;

public final class ItemModelSpinnerBinding implements ViewBinding {
  /**
   * Returned by getRoot. Because of the cast in bind, the layout's top element must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView modelIcon;

  @NonNull
  public final TextView modelName;

  /**
   * A required TextView. Even if a row never shows the badge, the view must exist in the layout,
   * or bind throws.
   */
  @NonNull
  public final TextView proBadge;

  private ItemModelSpinnerBinding(@NonNull LinearLayout rootView, @NonNull ImageView modelIcon,
      @NonNull TextView modelName, @NonNull TextView proBadge) {
    this.rootView = rootView;
    this.modelIcon = modelIcon;
    this.modelName = modelName;
    this.proBadge = proBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModelSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModelSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. When this row is made for an adapter, attachToParent
    // should stay false so the adapter's container adds it.
    View root = inflater.inflate(R.layout.item_model_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModelSpinnerBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order model_icon, model_name, pro_badge. A break at any step leaves
    // id on that view, and the later views are never searched for.
    missingId: {
      id = R.id.model_icon;
      ImageView modelIcon = ViewBindings.findChildViewById(rootView, id);
      if (modelIcon == null) {
        break missingId;
      }

      id = R.id.model_name;
      TextView modelName = ViewBindings.findChildViewById(rootView, id);
      if (modelName == null) {
        break missingId;
      }

      id = R.id.pro_badge;
      TextView proBadge = ViewBindings.findChildViewById(rootView, id);
      if (proBadge == null) {
        break missingId;
      }

      // Reached only when all three views exist. The root cast is the remaining check.
      return new ItemModelSpinnerBinding((LinearLayout) rootView, modelIcon, modelName, proBadge);
    }
    // Turns the held ID into its resource name so the thrown message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
