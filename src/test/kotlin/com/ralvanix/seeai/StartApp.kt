/*
 * Runs LoginActivity in Robolectric with native rendering on a fixed 360x640dp xhdpi screen and
 * lets the main looper settle. It then walks the decor view's tree to print what is visible, draws
 * that tree into a bitmap of the same size and writes it as a PNG. The final check only confirms
 * that a file of some size was written.
 */
package com.ralvanix.seeai

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvanix.seeai.activities.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): launches the launcher activity, prints the texts on screen and saves
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        Robolectric.buildActivity(LoginActivity::class.java).setup().use { controller ->
            shadowOf(Looper.getMainLooper()).idle()
            val root = controller.get().window.decorView
            printTexts(root)
            // The decor view must already be laid out. A zero width or height would make
            // createBitmap throw. At xhdpi (2x), the 360x640dp qualifier gives about 720x1280
            // pixels.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen ${root.width}x${root.height} saved to ${out.absolutePath}")
            // The 1000-byte floor only rules out an empty or near-empty PNG. It does not compare
            // pixels.
            assertTrue(out.length() > 1000)
        }
    }

    /**
     * Depth-first walk that stops at any view not VISIBLE, so hidden or gone subtrees print
     * nothing. A TextView with empty text and no hint is skipped. An empty field with a hint
     * prints the hint in brackets, such as "[Email]".
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || view.hint != null)) {
            println("${view.javaClass.simpleName}: ${view.text.ifEmpty { "[${view.hint}]" }}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
