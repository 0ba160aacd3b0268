/*
 * Gives the signup screen typed, non-null references to its root ScrollView and ten child views:
 * three text-input layouts with their edit texts, two text views, the signup button and the terms
 * checkbox. Both inflate overloads end in bind. bind resolves each child by id in the same order
 * as the fields and builds the binding only when all ten exist. The first id it cannot find is
 * reported by resource name in a NullPointerException.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for the activity_signup layout, whose root must be a ScrollView.
 */
public final class ActivitySignupBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is obtained by casting the view passed to bind, so a root of any other
   * type fails there with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText confirmPasswordEditText;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextView contactUsTextView;

  @NonNull
  public final TextInputEditText emailPhoneEditText;

  @NonNull
  public final TextInputLayout emailPhoneLayout;

  @NonNull
  public final TextView loginTextView;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final MaterialButton signupButton;

  @NonNull
  public final CheckBox termsCheckbox;

  private ActivitySignupBinding(@NonNull ScrollView rootView, @NonNull TextInputEditText confirmPasswordEditText,
      @NonNull TextInputLayout confirmPasswordLayout, @NonNull TextView contactUsTextView,
      @NonNull TextInputEditText emailPhoneEditText, @NonNull TextInputLayout emailPhoneLayout,
      @NonNull TextView loginTextView, @NonNull TextInputEditText passwordEditText,
      @NonNull TextInputLayout passwordLayout, @NonNull MaterialButton signupButton,
      @NonNull CheckBox termsCheckbox) {
    this.rootView = rootView;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.contactUsTextView = contactUsTextView;
    this.emailPhoneEditText = emailPhoneEditText;
    this.emailPhoneLayout = emailPhoneLayout;
    this.loginTextView = loginTextView;
    this.passwordEditText = passwordEditText;
    this.passwordLayout = passwordLayout;
    this.signupButton = signupButton;
    this.termsCheckbox = termsCheckbox;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Returns a detached root with no parent to size it against; the caller is expected to attach
   * getRoot() itself.
   */
  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the ScrollView itself and not the parent.
    // addView attaches it afterwards when asked.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // Tracks the id being searched, so that after a break it identifies which view was missing.
    int id;
    // Each null lookup breaks out of this block. Because the block ends with a return, falling out
    // of it always means a view was missing.
    missingId: {
      id = R.id.confirmPasswordEditText;
      // A null result means the layout has no view with this id, and that sends control to the
      // error path.
      TextInputEditText confirmPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordEditText == null) {
        break missingId;
      }

      id = R.id.confirmPasswordLayout;
      TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.contactUsTextView;
      TextView contactUsTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactUsTextView == null) {
        break missingId;
      }

      id = R.id.emailPhoneEditText;
      TextInputEditText emailPhoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailPhoneEditText == null) {
        break missingId;
      }

      id = R.id.emailPhoneLayout;
      TextInputLayout emailPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailPhoneLayout == null) {
        break missingId;
      }

      id = R.id.loginTextView;
      TextView loginTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginTextView == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.signupButton;
      MaterialButton signupButton = ViewBindings.findChildViewById(rootView, id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.termsCheckbox;
      CheckBox termsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckbox == null) {
        break missingId;
      }

      // Only reached after all ten lookups succeeded; the cast enforces that the layout root is a
      // ScrollView.
      return new ActivitySignupBinding((ScrollView) rootView, confirmPasswordEditText,
          confirmPasswordLayout, contactUsTextView, emailPhoneEditText, emailPhoneLayout,
          loginTextView, passwordEditText, passwordLayout, signupButton, termsCheckbox);
    }
    // Reports the resource name of the first id that failed, so the message identifies exactly
    // which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
