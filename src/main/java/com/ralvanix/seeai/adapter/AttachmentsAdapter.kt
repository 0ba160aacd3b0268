package com.ralvanix.seeai.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvanix.seeai.R
import com.ralvanix.seeai.models.entities.AttachmentEntity
import java.io.File

/**
 * isCloseAttachments is fixed for the adapter's lifetime. attachments is only ever replaced with a
 * new list, never edited in place.
 */
class AttachmentsAdapter(
    private val onImageClicked: (String) -> Unit,
    private var attachments: List<AttachmentEntity> = listOf(),
    private val onAttachmentDeleted: (AttachmentEntity) -> Unit,
    private val isCloseAttachments: Boolean
) : RecyclerView.Adapter<AttachmentsAdapter.AttachmentViewHolder>() {

    inner class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileIcon: ImageView = itemView.findViewById(R.id.fileIcon)
        val fileName: TextView = itemView.findViewById(R.id.fileName)
        val fileSize: TextView = itemView.findViewById(R.id.fileSize)
        val closeButton: ImageView = itemView.findViewById(R.id.closeButton) // Reference to the close button
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_attachment, parent, false)
        return AttachmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        val attachment = attachments[position]
        holder.fileName.text = File(attachment.filePath).name
        holder.fileSize.text = attachment.size

        setFileIcon(holder.fileIcon, attachment.type)

        // If it's an image, set an OnClickListener
        if (attachment.type == "IMAGE") {
            // Set click listener on the root view to open the full-screen viewer
            holder.itemView.setOnClickListener {
                Log.d("AttachmentsAdapter", "onBindViewHolder: ${attachment.filePath}")
                onImageClicked(attachment.filePath)
            }
        } else {
            // A recycled row that showed an image must not open it for a document.
            holder.itemView.setOnClickListener(null)
        }

        // Show the close button based on the flag
        holder.closeButton.visibility = if (isCloseAttachments) View.VISIBLE else View.GONE

        // Handle the click on the close button
        holder.closeButton.setOnClickListener(ItemClickListener(this, position, attachment, 0))

    }

    override fun getItemCount() = attachments.size


    // Set file type icons based on attachment type; anything that is not an image gets the document icon
    private fun setFileIcon(imageView: ImageView, attachmentType: String) {
        // Lowercasing makes the icon match case-insensitive, so "IMAGE" and "image" get the same
        // icon.
        when (attachmentType.lowercase()) {
            "image" -> imageView.setImageResource(R.drawable.ic_image) // Icon for images
            "document" -> imageView.setImageResource(R.drawable.ic_doc) // Icon for documents
            else -> imageView.setImageResource(R.drawable.ic_doc)
        }
    }

    /**
     * Replaces the whole list and rebinds every row, with no item-level diffing.
     */
    fun setAttachments(newAttachments: List<AttachmentEntity>) {
        attachments = newAttachments
        notifyDataSetChanged()
    }
    
    companion object {
        // Entry point of ItemClickListener (kind 0): the close button of a row.
        @JvmStatic fun onAttachmentCloseClick(adapter: AttachmentsAdapter, position: Int, attachment: AttachmentEntity, view: View) {
            // Remove the item from the list
            adapter.removeAttachment(position)

            // Notify the listener
            adapter.onAttachmentDeleted(attachment)
        }
    }

    private fun removeAttachment(position: Int) {
        // Removal works on a copy, so a list passed to setAttachments is never mutated.
        val updatedList = attachments.toMutableList()
        updatedList.removeAt(position)
        attachments = updatedList
        notifyItemRemoved(position)
        // Rebinds the rows from the removed index onward, so their close-button listeners capture
        // their new positions.
        notifyItemRangeChanged(position, attachments.size)
    }


}
