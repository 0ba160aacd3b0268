/*
 * Binds the password-reset layout's views: inflate creates the activity_forget layout and hands it
 * to bind, which looks up eight required child views by ID and stores them in final fields
 * alongside the RelativeLayout root. Callers either inflate a fresh layout or call bind on one
 * already inflated; in both cases a missing view stops construction with an exception rather than
 * leaving a null field.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityForgetBinding {
    @NonNull
    public static ActivityForgetBinding bind(@NonNull View view) {
        // i always holds the ID of the lookup being tried, so when a lookup returns null and the
        // chain falls through, the exception below names the first missing view; for example, if
        // emailLayout is absent, i is still R.id.emailLayout.
        int i = R.id.contactUsTextView;
        TextView textView = ViewBindings.findChildViewById(view, R.id.contactUsTextView);
        if (textView != null) {
            i = R.id.emailEditText;
            TextInputEditText textInputEditText = ViewBindings.findChildViewById(view, R.id.emailEditText);
            if (textInputEditText != null) {
                i = R.id.emailLayout;
                TextInputLayout textInputLayout = ViewBindings.findChildViewById(view, R.id.emailLayout);
                if (textInputLayout != null) {
                    i = R.id.loginTextView;
                    TextView textView2 = ViewBindings.findChildViewById(view, R.id.loginTextView);
                    if (textView2 != null) {
                        i = R.id.logoImageView;
                        ImageView imageView = ViewBindings.findChildViewById(view, R.id.logoImageView);
                        if (imageView != null) {
                            i = R.id.regionInfoTextView;
                            TextView textView3 = ViewBindings.findChildViewById(view, R.id.regionInfoTextView);
                            if (textView3 != null) {
                                i = R.id.resetPasswordTextView;
                                TextView textView4 = ViewBindings.findChildViewById(view, R.id.resetPasswordTextView);
                                if (textView4 != null) {
                                    i = R.id.restButton;
                                    MaterialButton materialButton = ViewBindings.findChildViewById(view, R.id.restButton);
                                    if (materialButton != null) {
                                        // Every lookup succeeded; the root is cast to
                                        // RelativeLayout, so a root of another type throws
                                        // ClassCastException instead of the missing-view
                                        // exception.
                                        return new ActivityForgetBinding((RelativeLayout) view, textView, textInputEditText, textInputLayout, textView2, imageView, textView3, textView4, materialButton);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the recorded ID into
        // its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityForgetBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityForgetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent is passed only so the root gets layout params from it; attachToRoot stays
        // false so inflate returns the layout's own root for bind rather than the parent.
        View inflate = layoutInflater.inflate(R.layout.activity_forget, viewGroup, false);
        // When z is true viewGroup must be non-null, or addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    private ActivityForgetBinding(@NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull TextInputEditText textInputEditText, @NonNull TextInputLayout textInputLayout, @NonNull TextView textView2, @NonNull ImageView imageView, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull MaterialButton materialButton) {
        this.rootView = relativeLayout;
        this.contactUsTextView = textView;
        this.emailEditText = textInputEditText;
        this.emailLayout = textInputLayout;
        this.loginTextView = textView2;
        this.logoImageView = imageView;
        this.regionInfoTextView = textView3;
        this.resetPasswordTextView = textView4;
        this.restButton = materialButton;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Kept private and exposed through getRoot; it is the same view that was passed to bind.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView contactUsTextView;
    @NonNull
    public final TextInputEditText emailEditText;


    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final TextView loginTextView;
    @NonNull
    public final ImageView logoImageView;
    @NonNull
    public final TextView regionInfoTextView;
    @NonNull
    public final TextView resetPasswordTextView;
    @NonNull
    public final MaterialButton restButton;
}
