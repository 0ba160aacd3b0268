/*
 * Feeds a chat RecyclerView with bot rows, user rows and one trailing anchor row placed after the
 * last message. A bot row shows animated typing dots when its content is the literal "Typing...".
 * Otherwise it shows the text with copy, retry and thumbs controls. A user row shows its text and
 * a horizontal strip of attachments. While a reply streams in, updateMessage writes text straight
 * into the visible holder instead of rebinding, and it scrolls to the anchor unless the touch
 * listener has flagged that a finger is on the list.
 */
package com.ralvanix.seeai.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvanix.seeai.R
import com.ralvanix.seeai.fragments.FullScreenImageDialogFragment
import com.ralvanix.seeai.models.entities.AttachmentEntity
import com.ralvanix.seeai.models.entities.MessageWithAttachments
import com.ralvanix.seeai.utils.SmartScrollingLayoutManager
import com.ralvanix.seeai.utils.TypingDotsAnimation

/**
 * The adapter holds messages as it is given. Positions 0 to messages.size - 1 are messages, and
 * position messages.size is the anchor. A retry click clears canRetry, and nothing in this class
 * sets it back to true, so the owner must reset it to allow another retry.
 */
class ChatAdapter(
    private val context: Context,
    private var messages: List<MessageWithAttachments>,
    private val recyclerView: RecyclerView,
    private val fragmentManager: FragmentManager,
    private var smartLayoutManager: SmartScrollingLayoutManager? = null,
    private val retryCallback: RetryCallback? = null,
    var canRetry: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These ids are returned by getItemViewType and switched on in onCreateViewHolder, where
         * any value other than BOT or ANCHOR inflates a user row.
         */
        private const val VIEW_TYPE_BOT = 1
        private const val VIEW_TYPE_USER = 2
        private const val VIEW_TYPE_ANCHOR = 3

        // Entry points of ChatActionClickListener, ResultMapper and ChatCallbackFunction.
        @JvmStatic fun onThumbsUpClick(adapter: ChatAdapter, holder: RecyclerView.ViewHolder, view: View) {
            // The cast is unchecked, so this handler works only for bot holders, which are the
            // only holders onBindViewHolder gives thumbs listeners.
            val botHolder = holder as BotViewHolder
            // Tinting thumbs up and clearing thumbs down keeps at most one of the pair
            // highlighted.
            adapter.handleLikeAction(botHolder.thumbsUpButton, true); adapter.handleLikeAction(botHolder.thumbsDownButton, false)
        }
        @JvmStatic fun onThumbsDownClick(adapter: ChatAdapter, holder: RecyclerView.ViewHolder, view: View) {
            val botHolder = holder as BotViewHolder
            // This mirrors onThumbsUpClick, so tapping one button always un-highlights the other.
            adapter.handleDislikeAction(botHolder.thumbsDownButton, true); adapter.handleDislikeAction(botHolder.thumbsUpButton, false)
        }
        @JvmStatic fun onAttachmentNoOp(attachment: AttachmentEntity): Any = Unit
        /**
         * The tag "fullscreen_image" is the same one the user-row attachment tap uses.
         */
        @JvmStatic fun showFullScreenImage(adapter: ChatAdapter, path: String): Any =
            FullScreenImageDialogFragment.newInstance(path).show(adapter.fragmentManager, "fullscreen_image")
    }

    /**
     * setupTouchListener sets this on ACTION_DOWN and clears it on ACTION_UP or ACTION_CANCEL, and
     * updateMessage reads it to decide whether to auto-scroll.
     */
    private var isUserTouching = false

    /**
     * When this is true, retry clicks are ignored whatever canRetry holds.
     */
    var isLimitRequests = false

    init {
        // The listener is registered at construction so that touch tracking is active before the
        // first streamed update. It replaces any touch listener already set on recyclerView.
        setupTouchListener()
    }

    override fun getItemCount(): Int {
        // One extra slot is kept for the anchor: with 3 messages the count is 4, and position 3 is
        // the anchor.
        return messages.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // This check must come before indexing, because messages[messages.size] would be out of
        // range.
        if (position == messages.size) {
            return VIEW_TYPE_ANCHOR
        }
        val isUserMessage = messages[position].message.isUserMessage
        return if (isUserMessage) VIEW_TYPE_USER else VIEW_TYPE_BOT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == messages.size) {
            return
        }
        val messageWithAttachments = messages[position]
        val message = messageWithAttachments.message
        val attachments = messageWithAttachments.attachments

        if (holder is BotViewHolder) {
            // A transparent highlight hides the selection highlight on the bot text.
            holder.messageText.setHighlightColor(ContextCompat.getColor(context, R.color.transparent))

            // Holders are recycled between placeholder and real replies, so each branch must set
            // every visibility and start or stop the dots.
            if (message.content == "Typing...") {
                holder.typingDots.visibility = View.VISIBLE
                holder.messageText.visibility = View.GONE
                holder.bottomLayout.visibility = View.GONE
                holder.typingDots.startAnimation()
            } else {
                holder.typingDots.visibility = View.GONE
                holder.messageText.visibility = View.VISIBLE
                holder.messageText.text = message.content
                holder.bottomLayout.visibility = View.VISIBLE
                holder.typingDots.stopAnimation()
            }

            // The copy handler captures the content as it was at bind time.
            holder.copyLayout.setOnClickListener { handleCopyAction(message.content) }
            holder.retryLayout.setOnClickListener {
                if(canRetry && !isLimitRequests) {
                    // canRetry is cleared before the callback, so repeated taps send one retry
                    // until the owner re-enables it.
                    canRetry = false
                    // The retry uses the row just above the reply: for a bot reply at position 5,
                    // the message at position 4 is passed on.
                    handleRetryAction(messages[position - 1])
                }
            }

            // Kinds 0 and 1 mark which thumbs button was hit. Both listeners carry the holder so
            // the companion handlers can reach both buttons.
            holder.thumbsUpButton.setOnClickListener(ChatActionClickListener(this, holder, 0))
            holder.thumbsDownButton.setOnClickListener(ChatActionClickListener(this, holder, 1))
        } else if (holder is UserViewHolder) {
            holder.messageText.text = message.content

            // A new AttachmentsAdapter is built on every bind. The strip is hidden when the list
            // is empty so a recycled holder does not show another message's attachments.
            if (attachments.isNotEmpty()) {
                holder.attachmentsRecyclerView.visibility = View.VISIBLE
                val adapter = AttachmentsAdapter(
                    { path -> FullScreenImageDialogFragment.newInstance(path).show(fragmentManager, "fullscreen_image") },
                    onAttachmentDeleted = { },
                    isCloseAttachments = false
                )
                holder.attachmentsRecyclerView.adapter = adapter
                adapter.setAttachments(attachments)
            } else {
                holder.attachmentsRecyclerView.visibility = View.GONE
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_BOT -> {
                // Inflating with attachToRoot false leaves attaching to RecyclerView.
                BotViewHolder(inflater.inflate(R.layout.layout_bot_message, parent, false))
            }
            VIEW_TYPE_ANCHOR -> {
                // Creates a tiny invisible View for the anchor
                val anchorView = View(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(1, 1) // Takes nearly 0 height
                    // GONE takes no space, yet the row still gives scrollToPosition(itemCount - 1)
                    // a target past the last message.
                    visibility = View.GONE
                }
                AnchorViewHolder(anchorView)
            }
            else -> {
                UserViewHolder(inflater.inflate(R.layout.layout_user_message, parent, false))
            }
        }
    }

    fun setSmartLayoutManager(layoutManager: SmartScrollingLayoutManager) {
        smartLayoutManager = layoutManager
    }

    /**
     * This changes only a row whose holder is currently laid out. For an off-screen row
     * findViewHolderForAdapterPosition returns null, and only the scroll runs. The text is not
     * written into messages, so a later rebind shows whatever the list holds.
     */
    fun updateMessage(position: Int, text: String, showLayout: Boolean) {
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        if (holder is BotViewHolder) {
            holder.bottomLayout.visibility = if (showLayout) View.VISIBLE else View.GONE
            holder.messageText.text = text
            // The holder was bound to the "Typing..." placeholder: the text takes the dots' place.
            holder.typingDots.stopAnimation()
            holder.typingDots.visibility = View.GONE
            holder.messageText.visibility = View.VISIBLE
        }
        // Auto-scroll to the end only while the user is not touching the list
        if (!isUserTouching) {
            // itemCount - 1 is the anchor, so the list lands below the last message.
            recyclerView.scrollToPosition(itemCount - 1)
        }
    }

    private fun setupTouchListener() {
        recyclerView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> isUserTouching = true
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isUserTouching = false
            }
            // Returning false leaves the event unconsumed, so normal scrolling and child clicks
            // still work.
            false
        }
    }

    private fun handleCopyAction(message: String) {
        val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clipData = ClipData.newPlainText("Copied Text", message)
        // If the clipboard service is null, nothing is copied but the toast still shows.
        clipboard?.setPrimaryClip(clipData)
        Toast.makeText(context, "Text copied to clipboard", Toast.LENGTH_SHORT).show()
    }

    private fun handleRetryAction(messageWithAttachments: MessageWithAttachments) {
        retryCallback?.onRetry(messageWithAttachments)
    }

    /**
     * A highlighted button gets the theme color through SRC_IN, and an unhighlighted one loses its
     * tint. Views that are not an ImageView are left as they are.
     */
    private fun handleLikeAction(button: View, highlighted: Boolean) {
        if (button is ImageView) {
            if (highlighted) {
                button.setColorFilter(
                    ContextCompat.getColor(context, R.color.theme_color),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                button.clearColorFilter()
            }
        }
    }

    /**
     * This behaves exactly like handleLikeAction, and onThumbsDownClick calls it for both buttons.
     */
    private fun handleDislikeAction(button: View, highlighted: Boolean) {
        if (button is ImageView) {
            if (highlighted) {
                button.setColorFilter(
                    ContextCompat.getColor(context, R.color.theme_color),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                button.clearColorFilter()
            }
        }
    }

    fun setAttachments(attachments: List<AttachmentEntity>) {

    }

    fun setAttachments(attachment: AttachmentEntity) {

    }

    /**
     * The owner implements this, and it receives the message just before the bot reply whose retry
     * was tapped.
     */
    interface RetryCallback {
        fun onRetry(messageWithAttachments: MessageWithAttachments)
    }

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageText: TextView = itemView.findViewById(R.id.userMessageText)
        val attachmentsRecyclerView: RecyclerView = itemView.findViewById(R.id.attachmentsRecyclerView)

        init {
            // The attachments strip scrolls horizontally, and it is set once per holder rather
            // than once per bind.
            attachmentsRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    inner class BotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageText: TextView = itemView.findViewById(R.id.botMessageText)
        val typingDots: TypingDotsAnimation = itemView.findViewById(R.id.typingDots)
        val bottomLayout: LinearLayout = itemView.findViewById(R.id.bottomLayout)
        val copyLayout: LinearLayout = itemView.findViewById(R.id.copyLayout)
        val retryLayout: LinearLayout = itemView.findViewById(R.id.retryLayout)
        val thumbsUpButton: View = itemView.findViewById(R.id.thumbsUpButton)
        val thumbsDownButton: View = itemView.findViewById(R.id.thumbsDownButton)
    }

    inner class AnchorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
