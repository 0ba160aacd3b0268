/*
 * Gives the profile screen typed, non-null references to its root FrameLayout and fourteen child
 * views. inflate builds the view tree from R.layout.activity_profile and passes the root to bind.
 * bind looks up each child by id in a fixed order and calls the private constructor only after all
 * fourteen are found. If an id is absent, the search stops at the first missing one and a
 * NullPointerException names it, so a layout that drops one of these views fails as soon as it is
 * bound rather than later, on first use.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the activity_profile layout, whose root must be a FrameLayout.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * getRoot returns this view. It comes from casting the view handed to bind, so that view must be
   * a FrameLayout or bind throws ClassCastException before any binding exists.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton backbutton;

  @NonNull
  public final TextView checkUpdates;

  @NonNull
  public final TextView contactUs;

  @NonNull
  public final MaterialButton deleteAccount;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final LinearLayout googleContainer;

  @NonNull
  public final MaterialButton logOut;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout subscriptionContainer;

  @NonNull
  public final TextView subscriptionRenewal;

  @NonNull
  public final TextView subscriptionStatusText;

  @NonNull
  public final TextView termsOfUse;

  @NonNull
  public final TextView versionText;

  private ActivityProfileBinding(@NonNull FrameLayout rootView, @NonNull ImageButton backbutton,
      @NonNull TextView checkUpdates, @NonNull TextView contactUs,
      @NonNull MaterialButton deleteAccount, @NonNull TextView emailText,
      @NonNull LinearLayout googleContainer, @NonNull MaterialButton logOut,
      @NonNull TextView privacyPolicy, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout subscriptionContainer, @NonNull TextView subscriptionRenewal,
      @NonNull TextView subscriptionStatusText, @NonNull TextView termsOfUse,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.backbutton = backbutton;
    this.checkUpdates = checkUpdates;
    this.contactUs = contactUs;
    this.deleteAccount = deleteAccount;
    this.emailText = emailText;
    this.googleContainer = googleContainer;
    this.logOut = logOut;
    this.privacyPolicy = privacyPolicy;
    this.progressBar = progressBar;
    this.subscriptionContainer = subscriptionContainer;
    this.subscriptionRenewal = subscriptionRenewal;
    this.subscriptionStatusText = subscriptionStatusText;
    this.termsOfUse = termsOfUse;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach. The root is therefore returned detached, and its layout params
   * are not resolved against any parent; the caller places it, for example with
   * setContentView(getRoot()).
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. With true, inflate would
    // return the parent rather than the layout's own root, and bind would then cast and search the
    // wrong view. The explicit addView does the attaching instead.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a break it still names the view that was not
    // found, which the error path below reads.
    int id;
    // Every failed lookup breaks out of this labeled block. The block ends in a return, so control
    // reaches the code after it only through a break, that is, only on a missing view.
    missingId: {
      id = R.id.backbutton;
      // findChildViewById returns null when no matching view exists under rootView, and that null
      // is what triggers the break.
      ImageButton backbutton = ViewBindings.findChildViewById(rootView, id);
      if (backbutton == null) {
        break missingId;
      }

      id = R.id.checkUpdates;
      TextView checkUpdates = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdates == null) {
        break missingId;
      }

      id = R.id.contactUs;
      TextView contactUs = ViewBindings.findChildViewById(rootView, id);
      if (contactUs == null) {
        break missingId;
      }

      id = R.id.deleteAccount;
      MaterialButton deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.googleContainer;
      LinearLayout googleContainer = ViewBindings.findChildViewById(rootView, id);
      if (googleContainer == null) {
        break missingId;
      }

      id = R.id.logOut;
      MaterialButton logOut = ViewBindings.findChildViewById(rootView, id);
      if (logOut == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subscriptionContainer;
      LinearLayout subscriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionContainer == null) {
        break missingId;
      }

      id = R.id.subscriptionRenewal;
      TextView subscriptionRenewal = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRenewal == null) {
        break missingId;
      }

      id = R.id.subscriptionStatusText;
      TextView subscriptionStatusText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStatusText == null) {
        break missingId;
      }

      id = R.id.termsOfUse;
      TextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view. The cast is the one place where
      // the root type is checked.
      return new ActivityProfileBinding((FrameLayout) rootView, backbutton, checkUpdates,
          contactUs, deleteAccount, emailText, googleContainer, logOut, privacyPolicy, progressBar,
          subscriptionContainer, subscriptionRenewal, subscriptionStatusText, termsOfUse,
          versionText);
    }
    // Converts the last attempted id into its resource name. For example, a layout without the
    // version text view yields a message ending in "id/versionText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
