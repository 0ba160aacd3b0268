/*
 * Binds the login screen's views: inflate creates the activity_login layout and passes it to bind,
 * which finds twelve required child views by ID and stores them, with the ScrollView root, in
 * final fields. Each lookup runs only if the previous one succeeded, so the first absent ID ends
 * the chain with an exception, and a successfully built binding never holds a null view.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLoginBinding {
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view) {
        // Before each lookup i is set to the ID being looked up, so the thrown message names the
        // first missing view; if passwordEditText were absent, the eight earlier lookups succeed,
        // i equals R.id.passwordEditText and the chain falls straight to the throw.
        int i = R.id.contactUsTextView;
        TextView textView = ViewBindings.findChildViewById(view, R.id.contactUsTextView);
        if (textView != null) {
            i = R.id.emailPhoneEditText;
            TextInputEditText textInputEditText = ViewBindings.findChildViewById(view, R.id.emailPhoneEditText);
            if (textInputEditText != null) {
                i = R.id.emailPhoneLayout;
                TextInputLayout textInputLayout = ViewBindings.findChildViewById(view, R.id.emailPhoneLayout);
                if (textInputLayout != null) {
                    i = R.id.forgotPasswordTextView;
                    TextView textView2 = ViewBindings.findChildViewById(view, R.id.forgotPasswordTextView);
                    if (textView2 != null) {
                        i = R.id.google_sign_in_button;
                        // The resource ID google_sign_in_button is stored in the camel-case field
                        // googleSignInButton; the lookup itself uses the snake-case ID.
                        MaterialButton materialButton = ViewBindings.findChildViewById(view, R.id.google_sign_in_button);
                        if (materialButton != null) {
                            i = R.id.loginButton;
                            MaterialButton materialButton2 = ViewBindings.findChildViewById(view, R.id.loginButton);
                            if (materialButton2 != null) {
                                i = R.id.logoImageView;
                                ImageView imageView = ViewBindings.findChildViewById(view, R.id.logoImageView);
                                if (imageView != null) {
                                    i = R.id.orDividerTextView;
                                    TextView textView3 = ViewBindings.findChildViewById(view, R.id.orDividerTextView);
                                    if (textView3 != null) {
                                        i = R.id.passwordEditText;
                                        TextInputEditText textInputEditText2 = ViewBindings.findChildViewById(view, R.id.passwordEditText);
                                        if (textInputEditText2 != null) {
                                            i = R.id.regionInfoTextView;
                                            TextView textView4 = ViewBindings.findChildViewById(view, R.id.regionInfoTextView);
                                            if (textView4 != null) {
                                                i = R.id.signUpTextView;
                                                TextView textView5 = ViewBindings.findChildViewById(view, R.id.signUpTextView);
                                                if (textView5 != null) {
                                                    i = R.id.termsCheckbox;
                                                    CheckBox checkBox = ViewBindings.findChildViewById(view, R.id.termsCheckbox);
                                                    if (checkBox != null) {
                                                        // Constructor arguments follow the order of the
                                                        // lookups, and the root is cast to ScrollView, so a
                                                        // root of another type throws ClassCastException.
                                                        return new ActivityLoginBinding((ScrollView) view, textView, textInputEditText, textInputLayout, textView2, materialButton, materialButton2, imageView, textView3, textInputEditText2, textView4, textView5, checkBox);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup returned null; the recorded ID is turned into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Equivalent to inflating with no parent and no attaching, so the root gets no parent
        // layout params.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false here so the call returns the inflated ScrollView itself,
        // which bind needs; with true, LayoutInflater would return the parent instead.
        View inflate = layoutInflater.inflate(R.layout.activity_login, viewGroup, false);
        // Attaching is done by hand when z is true, which requires a non-null viewGroup; otherwise
        // addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Private, so instances come only from bind; each argument lands in the field of the matching
     * name, in the same order bind collected them.
     */
    private ActivityLoginBinding(@NonNull ScrollView scrollView, @NonNull TextView textView, @NonNull TextInputEditText textInputEditText, @NonNull TextInputLayout textInputLayout, @NonNull TextView textView2, @NonNull MaterialButton materialButton, @NonNull MaterialButton materialButton2, @NonNull ImageView imageView, @NonNull TextView textView3, @NonNull TextInputEditText textInputEditText2, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull CheckBox checkBox) {
        this.rootView = scrollView;
        this.contactUsTextView = textView;
        this.emailPhoneEditText = textInputEditText;
        this.emailPhoneLayout = textInputLayout;
        this.forgotPasswordTextView = textView2;
        this.googleSignInButton = materialButton;
        this.loginButton = materialButton2;
        this.logoImageView = imageView;
        this.orDividerTextView = textView3;
        this.passwordEditText = textInputEditText2;
        this.regionInfoTextView = textView4;
        this.signUpTextView = textView5;
        this.termsCheckbox = checkBox;
    }

    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Hidden behind getRoot; it is the view bind received, already checked to be a ScrollView by
     * the cast.
     */
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final TextView contactUsTextView;
    @NonNull
    public final TextInputEditText emailPhoneEditText;
    @NonNull
    public final TextInputLayout emailPhoneLayout;
    @NonNull
    public final TextView forgotPasswordTextView;
    @NonNull
    public final MaterialButton googleSignInButton;
    @NonNull
    public final MaterialButton loginButton;
    @NonNull
    public final ImageView logoImageView;
    @NonNull
    public final TextView orDividerTextView;
    /**
     * Separate from emailPhoneEditText; both are TextInputEditText, so they are told apart only by
     * field name and ID.
     */
    @NonNull
    public final TextInputEditText passwordEditText;
    @NonNull
    public final TextView regionInfoTextView;




    @NonNull
    public final TextView signUpTextView;
    @NonNull
    public final CheckBox termsCheckbox;

}
