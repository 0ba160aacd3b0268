// Stand-in for the renamed view-binding helper the binding classes call: ViewBindings.findChildViewById.
package com.bumptech.glide;

import android.view.View;
import androidx.viewbinding.ViewBindings;

public final class c_2 {
    private c_2() {}

    public static <T extends View> T o(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
