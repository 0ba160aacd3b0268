/*
 * Keeps direct references to every view of the chat screen layout so callers can reach them
 * without repeated lookups. Instances come only from bind, which both inflate overloads call after
 * inflating R.layout.fragment_bot. bind searches for each of the twenty required child views in a
 * fixed order and stops at the first one that is absent. Once an instance exists, every field is
 * non-null and final, and getRoot returns the ConstraintLayout that callers put on screen. A
 * missing view becomes a NullPointerException naming its resource ID, and a root of another type
 * causes a ClassCastException.
 */
package com.ralvanix.seeai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import com.ralvanix.seeai.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the chat fragment layout.
 */
public final class FragmentBotBinding implements ViewBinding {
  /**
   * Top view of the inflated layout and the value getRoot returns. bind casts the incoming view to
   * ConstraintLayout, so the layout's top element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of two RecyclerViews held here. This one comes from bot_attachments_rv and the other from
   * chat_recyclerView, so an adapter meant for one must not be set on the other.
   */
  @NonNull
  public final RecyclerView botAttachmentsRv;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final LinearLayout documentOption;

  @NonNull
  public final ImageView fmodelImage;

  @NonNull
  public final TextView fmodelName;

  @NonNull
  public final LinearLayout imageOcrOption;

  @NonNull
  public final ConstraintLayout inputSection;

  @NonNull
  public final TextInputEditText messageInput;

  @NonNull
  public final TextInputLayout messageInputLayout;

  /**
   * Found as a descendant of the root, not as the root itself. The root stays the ConstraintLayout
   * held in rootView.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final MaterialButton newChatButton;

  @NonNull
  public final LinearLayout newChatLayout;

  @NonNull
  public final LinearLayout newDiscussionLayout;

  @NonNull
  public final LinearLayout ocrOptionsLayout;

  @NonNull
  public final LinearLayout photoOcrOption;

  @NonNull
  public final TextView requestsCounterBadge;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final FrameLayout sendButtonContainer;

  @NonNull
  public final MaterialButton uploadButton;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * checked for null.
   */
  private FragmentBotBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView botAttachmentsRv, @NonNull LinearLayout buttonLayout,
      @NonNull RecyclerView chatRecyclerView, @NonNull LinearLayout documentOption,
      @NonNull ImageView fmodelImage, @NonNull TextView fmodelName,
      @NonNull LinearLayout imageOcrOption, @NonNull ConstraintLayout inputSection,
      @NonNull TextInputEditText messageInput, @NonNull TextInputLayout messageInputLayout,
      @NonNull MotionLayout motionLayout, @NonNull MaterialButton newChatButton,
      @NonNull LinearLayout newChatLayout, @NonNull LinearLayout newDiscussionLayout,
      @NonNull LinearLayout ocrOptionsLayout, @NonNull LinearLayout photoOcrOption,
      @NonNull TextView requestsCounterBadge, @NonNull MaterialButton sendButton,
      @NonNull FrameLayout sendButtonContainer, @NonNull MaterialButton uploadButton) {
    this.rootView = rootView;
    this.botAttachmentsRv = botAttachmentsRv;
    this.buttonLayout = buttonLayout;
    this.chatRecyclerView = chatRecyclerView;
    this.documentOption = documentOption;
    this.fmodelImage = fmodelImage;
    this.fmodelName = fmodelName;
    this.imageOcrOption = imageOcrOption;
    this.inputSection = inputSection;
    this.messageInput = messageInput;
    this.messageInputLayout = messageInputLayout;
    this.motionLayout = motionLayout;
    this.newChatButton = newChatButton;
    this.newChatLayout = newChatLayout;
    this.newDiscussionLayout = newDiscussionLayout;
    this.ocrOptionsLayout = ocrOptionsLayout;
    this.photoOcrOption = photoOcrOption;
    this.requestsCounterBadge = requestsCounterBadge;
    this.sendButton = sendButton;
    this.sendButtonContainer = sendButtonContainer;
    this.uploadButton = uploadButton;
  }

  /**
   * Returns the same view object on every call. Adding it to a container, or returning it from a
   * fragment's view creation, puts the whole bound tree on screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a container and stays
   * detached until the caller adds it.
   */
  @NonNull
  public static FragmentBotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so layout params can be built from it. Attachment
    // is always turned off here and handled by the next step, so bind sees the same root whichever
    // way attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_bot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run only after attachment, but they search under root, so whether it was added to
    // parent makes no difference to them.
    return bind(root);
  }

  /**
   * Works on any already inflated view tree, not just one made by inflate, as long as the tree
   * holds every required ID under the given view.
   */
  @NonNull
  public static FragmentBotBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that fails jumps out of this labeled block with id still holding the ID it was
    // searching for. This makes only the first missing view, in the order written, show up in the
    // error. For example, if bot_attachments_rv is found but button_layout is not, id holds
    // R.id.button_layout when the break happens.
    missingId: {
      // id is set before each search so that it always names the view being looked for at the
      // moment a break can occur.
      id = R.id.bot_attachments_rv;
      RecyclerView botAttachmentsRv = ViewBindings.findChildViewById(rootView, id);
      if (botAttachmentsRv == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.chat_recyclerView;
      RecyclerView chatRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.document_option;
      LinearLayout documentOption = ViewBindings.findChildViewById(rootView, id);
      if (documentOption == null) {
        break missingId;
      }

      id = R.id.fmodel_image;
      ImageView fmodelImage = ViewBindings.findChildViewById(rootView, id);
      if (fmodelImage == null) {
        break missingId;
      }

      id = R.id.fmodel_name;
      TextView fmodelName = ViewBindings.findChildViewById(rootView, id);
      if (fmodelName == null) {
        break missingId;
      }

      id = R.id.image_ocr_option;
      LinearLayout imageOcrOption = ViewBindings.findChildViewById(rootView, id);
      if (imageOcrOption == null) {
        break missingId;
      }

      id = R.id.input_section;
      ConstraintLayout inputSection = ViewBindings.findChildViewById(rootView, id);
      if (inputSection == null) {
        break missingId;
      }

      id = R.id.messageInput;
      TextInputEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.messageInputLayout;
      TextInputLayout messageInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageInputLayout == null) {
        break missingId;
      }

      id = R.id.motionLayout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.newChatButton;
      MaterialButton newChatButton = ViewBindings.findChildViewById(rootView, id);
      if (newChatButton == null) {
        break missingId;
      }

      id = R.id._new_chat_layout;
      LinearLayout newChatLayout = ViewBindings.findChildViewById(rootView, id);
      if (newChatLayout == null) {
        break missingId;
      }

      id = R.id._new_discussion_layout;
      LinearLayout newDiscussionLayout = ViewBindings.findChildViewById(rootView, id);
      if (newDiscussionLayout == null) {
        break missingId;
      }

      id = R.id.ocr_options_layout;
      LinearLayout ocrOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (ocrOptionsLayout == null) {
        break missingId;
      }

      id = R.id.photo_ocr_option;
      LinearLayout photoOcrOption = ViewBindings.findChildViewById(rootView, id);
      if (photoOcrOption == null) {
        break missingId;
      }

      id = R.id.requests_counter_badge;
      TextView requestsCounterBadge = ViewBindings.findChildViewById(rootView, id);
      if (requestsCounterBadge == null) {
        break missingId;
      }

      id = R.id.sendButton;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.send_button_container;
      FrameLayout sendButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendButtonContainer == null) {
        break missingId;
      }

      id = R.id.uploadButton;
      MaterialButton uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      // Reached only when all twenty lookups have succeeded. If the root is not a
      // ConstraintLayout, the cast throws ClassCastException even though every child was found.
      return new FragmentBotBinding((ConstraintLayout) rootView, botAttachmentsRv, buttonLayout,
          chatRecyclerView, documentOption, fmodelImage, fmodelName, imageOcrOption, inputSection,
          messageInput, messageInputLayout, motionLayout, newChatButton, newChatLayout,
          newDiscussionLayout, ocrOptionsLayout, photoOcrOption, requestsCounterBadge, sendButton,
          sendButtonContainer, uploadButton);
    }
    // Turns the numeric ID left by the break into its full resource name, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException for a required view that is absent, so callers catching other
    // exception types will not stop it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
