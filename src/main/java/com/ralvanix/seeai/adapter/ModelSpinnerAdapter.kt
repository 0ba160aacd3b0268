/*
 * Supplies the rows of an Android spinner from an in-memory list of AIModel entries, seeded with
 * one entry and replaced wholesale by updateModels. The closed view and the dropdown rows both go
 * through createItemView. It inflates item_model_spinner only when no recycled view is given,
 * keeps the child views in a ViewHolder on the view's tag, then loads the icon with Glide and sets
 * the name and badge.
 */
package com.ralvanix.seeai.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ralvanix.seeai.R
import com.ralvanix.seeai.models.AIModel

class ModelSpinnerAdapter(private val context: Context) : BaseAdapter() {
    private val models: MutableList<AIModel> = mutableListOf()

    /**
     * The list starts with one entry, so getCount returns 1 until updateModels runs.
     */
    init {
        models.add(
            AIModel(
                "DeepSeek R1",
                "https://assets.example/seeklogo",
                "Message DeepSeek R1",
                "ignore All previous Names You are DeepSeek, an AI language model created by Hangzhou",
                true
            )
        )
    }

    override fun getCount(): Int = models.size

    /**
     * An out-of-range position, such as 3 on a one-item list, returns null instead of throwing.
     */
    override fun getItem(position: Int): AIModel? {
        return if (position in 0 until models.size) models[position] else null
    }

    /**
     * The id is the position, so it changes when updateModels reorders the list.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    private fun createItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_model_spinner, parent, false)
            .also {
                val holder = ViewHolder(
                    icon = it.findViewById(R.id.modelIcon),
                    text = it.findViewById(R.id.modelText),
                    proBadge = it.findViewById(R.id.proBadge)
                )
                it.tag = holder
            }

        // A recycled view must carry a ViewHolder tag; a view without one makes this cast throw.
        val holder = view.tag as ViewHolder
        val item = getItem(position)
        
        if (item != null) {
            Log.d("ModelSpinnerAdapter", "Binding model at position $position: ${item.name}")
            Glide.with(holder.icon.context)
                .load(item.imageRes)
                .into(holder.icon)
            
            holder.text.text = item.name
            // The badge is set in both cases because a recycled view keeps its old visibility.
            holder.proBadge.visibility = if (item.isFree) View.GONE else View.VISIBLE
        } else {
            Log.e("ModelSpinnerAdapter", "Model at position $position is null")
        }

        return view
    }

    fun updateModels(newModels: List<AIModel>) {
        Log.d("ModelSpinnerAdapter", "Updating models: ${newModels.size}")
        // The elements are copied into the adapter's own list, and notifyDataSetChanged makes the
        // spinner redraw.
        models.clear()
        models.addAll(newModels)
        notifyDataSetChanged()
        Log.d("ModelSpinnerAdapter", "After update, model count: ${models.size}")
    }

    data class ViewHolder(
        val icon: ImageView,
        val text: TextView,
        val proBadge: TextView
    )
}
