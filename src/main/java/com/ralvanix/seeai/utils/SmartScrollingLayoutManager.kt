package com.ralvanix.seeai.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The chat list's layout manager; ChatAdapter decides when to follow new items.
 */
class SmartScrollingLayoutManager(context: Context) : LinearLayoutManager(context)
