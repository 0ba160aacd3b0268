/*
 * Binds the main screen's drawer layout: inflate creates activity_main and passes it to bind,
 * which finds fifteen required child views by ID, casts the root to DrawerLayout and stores
 * everything in final fields. The root is exposed twice, as the private rootView behind getRoot
 * and as the public drawerLayout field, both the same object. Any missing ID ends the lookup chain
 * with a NullPointerException naming that view, so a built binding holds no null views.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityMainBinding {
    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // i tracks the lookup in progress, and the final exception resolves it to a resource name.
        int i = R.id.addButton;
        // Lookups run in a fixed order; the first null result skips every later lookup and also
        // the root cast below.
        ImageButton imageButton = ViewBindings.findChildViewById(view, R.id.addButton);
        if (imageButton != null) {
            i = R.id.bottomProfileSection;
            LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.bottomProfileSection);
            if (linearLayout != null) {
                i = R.id.chatHistoryRecyclerView;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.chatHistoryRecyclerView);
                if (recyclerView != null) {
                    i = R.id.descriptionText;
                    TextView textView = ViewBindings.findChildViewById(view, R.id.descriptionText);
                    if (textView != null) {
                        // The root is cast here, after four lookups and before main_fragment; a
                        // root that is not a DrawerLayout throws ClassCastException rather than
                        // the missing-view exception, so i plays no part in that failure.
                        DrawerLayout drawerLayout = (DrawerLayout) view;
                        // The resource ID main_fragment is bound to the camel-case field
                        // mainFragment.
                        i = R.id.main_fragment;
                        FrameLayout frameLayout = ViewBindings.findChildViewById(view, R.id.main_fragment);
                        if (frameLayout != null) {
                            i = R.id.menuButton;
                            ImageButton imageButton2 = ViewBindings.findChildViewById(view, R.id.menuButton);
                            if (imageButton2 != null) {
                                i = R.id.modelSpinner;
                                Spinner spinner = ViewBindings.findChildViewById(view, R.id.modelSpinner);
                                if (spinner != null) {
                                    i = R.id.navigationView;
                                    NavigationView navigationView = ViewBindings.findChildViewById(view, R.id.navigationView);
                                    if (navigationView != null) {
                                        i = R.id.premiumIcon;
                                        ImageView imageView = ViewBindings.findChildViewById(view, R.id.premiumIcon);
                                        if (imageView != null) {
                                            i = R.id.profileImage;
                                            // The found view is cast to CircleImageView on
                                            // assignment, so a profileImage of another class
                                            // throws ClassCastException here.
                                            CircleImageView circleImageView = ViewBindings.findChildViewById(view, R.id.profileImage);
                                            if (circleImageView != null) {
                                                i = R.id.profileName;
                                                TextView textView2 = ViewBindings.findChildViewById(view, R.id.profileName);
                                                if (textView2 != null) {
                                                    i = R.id.subscriptionCard;
                                                    CardView cardView = ViewBindings.findChildViewById(view, R.id.subscriptionCard);
                                                    if (cardView != null) {
                                                        i = R.id.titleText;
                                                        TextView textView3 = ViewBindings.findChildViewById(view, R.id.titleText);
                                                        if (textView3 != null) {
                                                            i = R.id.toolbar;
                                                            // The toolbar is looked up as androidx Toolbar even
                                                            // though its local variable is named relativeLayout;
                                                            // that name is carried into the constructor
                                                            // parameter and stored in the toolbar field.
                                                            Toolbar relativeLayout = ViewBindings.findChildViewById(view, R.id.toolbar);
                                                            if (relativeLayout != null) {
                                                                i = R.id.upgradeButton;
                                                                TextView textView4 = ViewBindings.findChildViewById(view, R.id.upgradeButton);
                                                                if (textView4 != null) {
                                                                    // drawerLayout is passed twice, as root and as the
                                                                    // drawerLayout field, so both refer to the same
                                                                    // view; the other arguments follow lookup order.
                                                                    return new ActivityMainBinding(drawerLayout, imageButton, linearLayout, recyclerView, textView, drawerLayout, frameLayout, imageButton2, spinner, navigationView, imageView, circleImageView, textView2, cardView, textView3, relativeLayout, textView4);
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
                }
            }
        }
        // Reached only after a null lookup; getResourceName expands the recorded ID, for example
        // R.id.toolbar when the toolbar is missing, into a full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Same as passing no parent and no attaching; the root then has no parent layout params.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false so inflate returns the DrawerLayout itself, which bind casts;
        // passing viewGroup still lets the root's layout params be generated from it.
        View inflate = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        // With z true, viewGroup must be non-null or addView throws NullPointerException; with z
        // false it may be null.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Private, reachable only from bind; the first and sixth parameters receive the same
     * DrawerLayout.
     */
    private ActivityMainBinding(@NonNull DrawerLayout drawerLayout, @NonNull ImageButton imageButton, @NonNull LinearLayout linearLayout, @NonNull RecyclerView recyclerView, @NonNull TextView textView, @NonNull DrawerLayout drawerLayout2, @NonNull FrameLayout frameLayout, @NonNull ImageButton imageButton2, @NonNull Spinner spinner, @NonNull NavigationView navigationView, @NonNull ImageView imageView, @NonNull CircleImageView circleImageView, @NonNull TextView textView2, @NonNull CardView cardView, @NonNull TextView textView3, @NonNull Toolbar relativeLayout, @NonNull TextView textView4) {
        this.rootView = drawerLayout;
        this.addButton = imageButton;
        this.bottomProfileSection = linearLayout;
        this.chatHistoryRecyclerView = recyclerView;
        this.descriptionText = textView;
        this.drawerLayout = drawerLayout2;
        this.mainFragment = frameLayout;
        this.menuButton = imageButton2;
        this.modelSpinner = spinner;
        this.navigationView = navigationView;
        this.premiumIcon = imageView;
        this.profileImage = circleImageView;
        this.profileName = textView2;
        this.subscriptionCard = cardView;
        this.titleText = textView3;
        this.toolbar = relativeLayout;
        this.upgradeButton = textView4;
    }

    @NonNull
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    /**
     * Same object as the public drawerLayout field; exposed through getRoot.
     */
    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final ImageButton addButton;
    @NonNull
    public final LinearLayout bottomProfileSection;
    @NonNull
    public final RecyclerView chatHistoryRecyclerView;
    @NonNull
    public final TextView descriptionText;
    /**
     * Alias of the root view, set from the same bind argument as rootView.
     */
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final FrameLayout mainFragment;
    @NonNull
    public final ImageButton menuButton;
    @NonNull
    public final Spinner modelSpinner;
    @NonNull
    public final NavigationView navigationView;
    @NonNull
    public final ImageView premiumIcon;
    @NonNull
    public final CircleImageView profileImage;
    @NonNull
    public final TextView profileName;
    @NonNull
    public final CardView subscriptionCard;
    @NonNull
    public final TextView titleText;
    /**
     * Type is androidx.appcompat Toolbar, matching the lookup at the toolbar ID.
     */
    @NonNull
    public final Toolbar toolbar;
    /**
     * upgradeButton is a TextView, not a Button; it is the last lookup, so it is checked only once
     * all others succeed.
     */
    @NonNull
    public final TextView upgradeButton;
}
