/*
 * Shows one image, loaded with Glide from a URL passed through the fragment's arguments, in a
 * dialog stretched to the full screen, with a close button that dismisses it.
 */
package com.ralvanix.seeai.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.ralvanix.seeai.R

class FullScreenImageDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_IMAGE_URL = "image_url"

        /**
         * The URL is stored in the arguments Bundle rather than a field, so Android can restore it
         * when it recreates the fragment.
         */
        fun newInstance(imageUrl: String): FullScreenImageDialogFragment {
            val fragment = FullScreenImageDialogFragment()
            val args = Bundle().apply {
                putString(ARG_IMAGE_URL, imageUrl)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_fullscreen_image, container, false)
        val imageView = view.findViewById<ImageView>(R.id.fullscreenImage)
        val btnClose = view.findViewById<ImageButton>(R.id.closeButton)

        // With no URL, nothing is loaded and the ImageView keeps whatever the layout gives it.
        val imageUrl = arguments?.getString(ARG_IMAGE_URL)
        imageUrl?.let {
            Glide.with(requireContext())
                .load(it)
                .into(imageView)
        }

        btnClose.setOnClickListener {
            dismiss() // Close dialog
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, when the dialog's window already exists; MATCH_PARENT on both axes
        // and a transparent background let the inflated layout cover the whole screen instead of a
        // framed dialog box.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
