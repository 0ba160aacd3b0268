/*
 * Binds the subscription dialog layout: plan cards with price labels, a trial switch, action
 * buttons and a progress indicator, all under a FrameLayout root. Both inflate overloads inflate
 * R.layout.fragment_subscription_dialog and then call bind. bind looks up the twelve required
 * views in a fixed order and returns an instance only if every one is present. Otherwise it throws
 * a NullPointerException naming the first ID it could not find. All fields are final and non-null
 * from construction on, so holders of an instance never need null checks.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentSubscriptionDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to FrameLayout, so the layout's top element
   * must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  /**
   * Typed as TextView despite its name, so any click handling is attached to a plain text view,
   * not to a Button.
   */
  @NonNull
  public final TextView restoreButton;

  @NonNull
  public final SwitchMaterial trialSwitch;

  @NonNull
  public final TextView weeklyEquivalent;

  @NonNull
  public final CardView weeklyOption;

  @NonNull
  public final TextView weeklyPrice;

  /**
   * A LinearLayout container found under year_price. It is distinct from yearlyPrice, which is a
   * TextView found under yearly_price, so text must be set on yearlyPrice, not on this field.
   */
  @NonNull
  public final LinearLayout yearPrice;

  /**
   * Together with weeklyOption, one of two CardView fields, each looked up by its own ID.
   */
  @NonNull
  public final CardView yearlyOption;

  @NonNull
  public final TextView yearlyPrice;

  /**
   * Private. Only bind calls it, and only after all twelve lookups have returned non-null views.
   */
  private FragmentSubscriptionDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView appLogo, @NonNull ImageButton closeButton,
      @NonNull Button continueButton, @NonNull CircularProgressIndicator progressIndicator,
      @NonNull TextView restoreButton, @NonNull SwitchMaterial trialSwitch,
      @NonNull TextView weeklyEquivalent, @NonNull CardView weeklyOption,
      @NonNull TextView weeklyPrice, @NonNull LinearLayout yearPrice,
      @NonNull CardView yearlyOption, @NonNull TextView yearlyPrice) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.progressIndicator = progressIndicator;
    this.restoreButton = restoreButton;
    this.trialSwitch = trialSwitch;
    this.weeklyEquivalent = weeklyEquivalent;
    this.weeklyOption = weeklyOption;
    this.weeklyPrice = weeklyPrice;
    this.yearPrice = yearPrice;
    this.yearlyOption = yearlyOption;
    this.yearlyPrice = yearlyPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent's layout params but never attaches here. The attachToParent check
    // below does that, after inflation is complete.
    View root = inflater.inflate(R.layout.fragment_subscription_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionDialogBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which ID is reported. For example, if both trial_switch and
    // weekly_price are missing, the break happens at trial_switch and only that name appears in
    // the message.
    missingId: {
      id = R.id.app_logo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The declared type must match the view in the layout. If the view at progress_indicator is
      // of another class, the assignment throws ClassCastException instead of breaking out.
      id = R.id.progress_indicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      TextView restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.trial_switch;
      SwitchMaterial trialSwitch = ViewBindings.findChildViewById(rootView, id);
      if (trialSwitch == null) {
        break missingId;
      }

      id = R.id.weekly_equivalent;
      TextView weeklyEquivalent = ViewBindings.findChildViewById(rootView, id);
      if (weeklyEquivalent == null) {
        break missingId;
      }

      id = R.id.weekly_option;
      CardView weeklyOption = ViewBindings.findChildViewById(rootView, id);
      if (weeklyOption == null) {
        break missingId;
      }

      id = R.id.weekly_price;
      TextView weeklyPrice = ViewBindings.findChildViewById(rootView, id);
      if (weeklyPrice == null) {
        break missingId;
      }

      id = R.id.year_price;
      LinearLayout yearPrice = ViewBindings.findChildViewById(rootView, id);
      if (yearPrice == null) {
        break missingId;
      }

      id = R.id.yearly_option;
      CardView yearlyOption = ViewBindings.findChildViewById(rootView, id);
      if (yearlyOption == null) {
        break missingId;
      }

      id = R.id.yearly_price;
      TextView yearlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPrice == null) {
        break missingId;
      }

      // All lookups passed. The root cast to FrameLayout is the last check before the instance is
      // built.
      return new FragmentSubscriptionDialogBinding((FrameLayout) rootView, appLogo, closeButton,
          continueButton, progressIndicator, restoreButton, trialSwitch, weeklyEquivalent,
          weeklyOption, weeklyPrice, yearPrice, yearlyOption, yearlyPrice);
    }
    // Builds the error from the resource name of the ID held when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
