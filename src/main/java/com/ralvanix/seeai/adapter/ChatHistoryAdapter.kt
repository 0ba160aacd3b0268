/*
 * Shows the discussion history under time-bucket headers and highlights one selected row.
 * setDiscussions buckets each discussion by its age relative to now. It then flattens the buckets
 * into one list of header strings, each followed by its discussions, and redraws everything. The
 * view type of a position depends only on whether its item is a String. A row click moves the
 * highlight through the companion handler and reports the discussion to the listener, while a long
 * click goes to the listener directly.
 */
package com.ralvanix.seeai.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvanix.seeai.R
import com.ralvanix.seeai.interfaces.OnDiscussionClickListener
import com.ralvanix.seeai.models.entities.DiscussionEntity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class ChatHistoryAdapter(
    private val context: Context,
    private val listener: OnDiscussionClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This mixed list holds String headers and DiscussionEntity rows, and its indices are the
     * adapter positions.
     */
    private val items = mutableListOf<Any>()
    /**
     * mutableMapOf keeps insertion order, so headers follow the order in which each group is first
     * met in the input. Input sorted newest first gives "Today" before "Yesterday".
     */
    private val groupedDiscussions = mutableMapOf<String, MutableList<DiscussionEntity>>()
    /**
     * This stores a position, not a discussion, so setDiscussions does not adjust it when the list
     * is rebuilt. It is NO_POSITION until the first click.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    private fun flattenGroupedDiscussions() {
        items.clear()
        for ((header, discussions) in groupedDiscussions) {
            items.add(header)
            items.addAll(discussions)
        }
    }

    private fun groupDiscussionsByTime(discussions: List<DiscussionEntity>) {
        groupedDiscussions.clear()
        // One timestamp is taken for the whole pass so that every discussion is measured against
        // the same moment.
        val currentTime = System.currentTimeMillis()

        discussions.forEach { discussion ->
            val timeDifference = currentTime - discussion.createdAt
            val group = getTimeGroup(timeDifference)
            groupedDiscussions.getOrPut(group) { mutableListOf() }.add(discussion)
        }
    }

    private fun getTimeGroup(timeDifference: Long): String {
        // Days are truncated: 47 hours is 1 day, giving "Yesterday", and 23 hours gives "Today".
        val days = TimeUnit.MILLISECONDS.toDays(timeDifference)
        return when {
            days == 0L -> "Today"
            days == 1L -> "Yesterday"
            // Ages of 2 to 7 days each get their own header, such as "5 Days".
            days <= 7L -> "$days Days"
            days <= 30L -> "Previous 30 Days"
            else -> {
                val calendar = Calendar.getInstance()
                // The creation time is rebuilt and labelled by month and year in the device
                // locale, so discussions older than 30 days from the same month share a header.
                calendar.timeInMillis = System.currentTimeMillis() - timeDifference
                val dateFormat = SimpleDateFormat("MMM yyyy", Locale.getDefault())
                dateFormat.format(calendar.time)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is String -> TYPE_HEADER
            else -> TYPE_DISCUSSION
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.item_discussion_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_discussion_message, parent, false)
            DiscussionViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.headerText.text = items[position] as String
        } else if (holder is DiscussionViewHolder) {
            val discussion = items[position] as DiscussionEntity

            holder.messageText.text = discussion.previewText

            // The highlight is decided on every bind, because holders are reused across positions.
            val isSelected = position == selectedPosition
            holder.itemView.setBackgroundColor(
                if (isSelected) ContextCompat.getColor(context, R.color.selected_item_bg)
                else Color.TRANSPARENT
            )

            // The position captured at bind time is the one kind 1 hands to onDiscussionItemClick.
            holder.itemView.setOnClickListener(ItemClickListener(this, position, discussion, 1))
            holder.itemView.setOnLongClickListener {
                listener.onDiscussionLongClick(it, discussion)
                // Returning true consumes the long press, so no regular click follows.
                true
            }
        }
    }

    override fun getItemCount(): Int = items.size

    fun setDiscussions(discussions: List<DiscussionEntity>) {
        groupDiscussionsByTime(discussions)
        flattenGroupedDiscussions()
        // A full refresh is used because regrouping can move every position.
        notifyDataSetChanged()
    }

    class DiscussionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageText: TextView = itemView.findViewById(R.id.discussionMessage)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(R.id.headerText)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_DISCUSSION = 1

        // Entry point of ItemClickListener (any kind but 0): a click on a discussion row.
        @JvmStatic fun onDiscussionItemClick(adapter: ChatHistoryAdapter, position: Int, discussion: DiscussionEntity, view: View) {
            val previousPosition = adapter.selectedPosition
            adapter.selectedPosition = position
            // Rebinding both the old and new positions removes the old background and paints the
            // new one.
            adapter.notifyItemChanged(previousPosition)
            adapter.notifyItemChanged(adapter.selectedPosition)

            adapter.listener.onDiscussionClick(discussion)
        }
    }
}
