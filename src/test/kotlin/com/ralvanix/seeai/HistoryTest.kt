package com.ralvanix.seeai

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ralvanix.seeai.activities.MainActivity
import com.ralvanix.seeai.adapter.ChatHistoryAdapter
import com.ralvanix.seeai.fragments.BotFragment
import com.ralvanix.seeai.interfaces.OnDiscussionClickListener
import com.ralvanix.seeai.models.db.AppDatabase
import com.ralvanix.seeai.models.entities.AttachmentEntity
import com.ralvanix.seeai.models.entities.DiscussionEntity
import com.ralvanix.seeai.models.entities.MessageEntity
import com.ralvanix.seeai.models.repository.ChatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.gemini.GeminiStubServer
import java.text.SimpleDateFormat
import java.util.Locale

/** Discussions stored in Room, listed in the drawer, opened, renamed and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class HistoryTest {
    private val server = GeminiStubServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private val repo get() = ChatRepository.getInstance(app)
    private val day = 24 * 3600_000L

    @Before fun setUp() {
        TestApp.reset()
        server.start()
    }
    @After fun tearDown() = server.stop()

    private fun waitFor(condition: () -> Boolean) = TestApp.waitUntil(condition = condition)

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun bot(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.main_fragment) as BotFragment

    private fun start(email: String): MainActivity {
        TestApp.signIn(email)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun drawer(activity: MainActivity) = activity.binding.chatHistoryRecyclerView

    private fun row(activity: MainActivity, title: String) =
        drawer(activity).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it) == listOf(title) } }

    private fun popup(activity: MainActivity, title: String): View {
        row(activity, title).performLongClick()
        return shadowOf(app).latestPopupWindow!!.contentView
    }

    /** Sends [text] from the chat pane and waits until the question and the reply are stored. */
    private fun send(activity: MainActivity, text: String): BotFragment {
        waitFor { bot(activity).view != null }
        val fragment = bot(activity)
        fragment.binding.messageInput.setText(text)
        fragment.binding.sendButton.performClick()
        waitFor { fragment.discussionID != 0L && runBlocking { repo.getMessagesWithAttachmentsForDiscussion(fragment.discussionID) }.size == 2 }
        return fragment
    }

    private fun discussion(title: String, daysAgo: Long = 0, vararg messages: MessageEntity): Long = runBlocking {
        val id = repo.insertDiscussionAsync(DiscussionEntity(previewText = title, createdAt = System.currentTimeMillis() - daysAgo * day - 60_000))
        messages.forEach { repo.insertMessageWithAttachmentsAndGetId(it.copy(discussionId = id), null) }
        id
    }

    @Test
    fun sentDiscussionIsStoredAndSurvivesReopening() {
        TestApp.signIn("history-store@example.com")
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = send(first.get(), "hello there")
        val reply = fragment.messagesList[1].message.content
        assertTrue(reply, reply.endsWith("hello there. History turns: 0. Files: 0."))
        first.pause().stop().destroy()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.binding.menuButton.performClick())
        // The drawer slides in from computeScroll, which runs when the window is drawn.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        waitFor { activity.window.decorView.draw(canvas); activity.binding.drawerLayout.isDrawerOpen(activity.binding.navigationView) }
        waitFor { texts(drawer(activity)) == listOf("Today", "hello there") }
        row(activity, "hello there").performClick()
        waitFor { texts(bot(activity).binding.chatRecyclerView).containsAll(listOf("hello there", reply)) }
    }

    @Test
    fun aFailedStoreLeavesTheRepositoryWorking() = runBlocking {
        // A message of a discussion that doesn't exist breaks the foreign key.
        assertTrue(runCatching { repo.insertMessageWithAttachmentsAndGetId(MessageEntity(content = "lost", discussionId = 999), null) }.isFailure)
        val id = discussion("after", 0, MessageEntity(content = "kept"))
        assertEquals(listOf("kept"), repo.getMessagesWithAttachmentsForDiscussion(id).map { it.message.content })
    }

    @Test
    fun deletingTheDiscussionJustSentResetsTheChat() {
        val activity = start("history-sent-delete@example.com")
        val id = send(activity, "short lived").discussionID
        waitFor { texts(drawer(activity)) == listOf("Today", "short lived") }
        popup(activity, "short lived").findViewById<View>(R.id.deleteOption)!!.performClick()
        waitFor { texts(drawer(activity)).isEmpty() && bot(activity).discussionID == 0L && bot(activity).view != null }
        assertTrue(runBlocking { repo.getMessagesWithAttachmentsForDiscussion(id) }.isEmpty())
    }

    @Test
    fun drawerListsNewestFirstAndHighlightsClickedRow() {
        discussion("old", 40)
        discussion("new", 0)
        discussion("mid", 1)
        val activity = start("history-drawer@example.com")
        val month = SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(System.currentTimeMillis() - 40 * day)
        waitFor { texts(drawer(activity)) == listOf("Today", "new", "Yesterday", "mid", month, "old") }

        val selected = activity.getColor(R.color.selected_item_bg)
        fun color(title: String) = (row(activity, title).background as ColorDrawable).color
        row(activity, "mid").performClick()
        waitFor { color("mid") == selected }
        row(activity, "old").performClick()
        waitFor { color("old") == selected && color("mid") == 0 && color("new") == 0 }
    }

    @Test
    fun groupsByWholeDaysWithMonthHeadersPastThirty() {
        val adapter = ChatHistoryAdapter(app, object : OnDiscussionClickListener {
            override fun onDiscussionClick(discussionEntity: DiscussionEntity) {}
            override fun onDiscussionLongClick(view: View, discussionEntity: DiscussionEntity) {}
        })
        val now = System.currentTimeMillis()
        val ages = listOf(0L, 1, 2, 7, 8, 30, 31, 400)
        adapter.setDiscussions(ages.map { DiscussionEntity(previewText = "d$it", createdAt = now - it * day - 60_000) })
        val shown = (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(FrameLayout(app), adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            (holder.itemView as TextView).text.toString()
        }
        fun month(days: Long) = SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(now - days * day - 60_000)
        assertEquals(listOf("Today", "d0", "Yesterday", "d1", "2 Days", "d2", "7 Days", "d7",
            "Previous 30 Days", "d8", "d30", month(31), "d31", month(400), "d400"), shown)
    }

    @Test
    fun clickingDiscussionShowsItsMessagesAndAttachmentsAndNewButtonShowsEmptyChat() {
        val id = discussion("trip", 0, MessageEntity(content = "question", isUserMessage = true, timestamp = 1),
            MessageEntity(content = "answer", timestamp = 2))
        runBlocking {
            repo.insertMessageWithAttachmentsAndGetId(MessageEntity(content = "see file", isUserMessage = true, timestamp = 3, discussionId = id),
                listOf(AttachmentEntity(filePath = "/data/notes.pdf", type = "DOCUMENT", fileName = "notes.pdf", size = "1 KB")))
        }
        discussion("other")
        val activity = start("history-open@example.com")
        waitFor { texts(drawer(activity)).contains("trip") }
        row(activity, "trip").performClick()
        waitFor { texts(bot(activity).binding.chatRecyclerView) == listOf("question", "answer", "Copy", "Retry", "notes.pdf", "1 KB", "see file") }
        assertEquals(View.GONE, bot(activity).binding.newDiscussionLayout.visibility)

        activity.binding.addButton.performClick()
        waitFor { bot(activity).discussionID == 0L && bot(activity).view != null }
        assertEquals(View.VISIBLE, bot(activity).binding.newDiscussionLayout.visibility)
        assertTrue(bot(activity).messagesList.isEmpty())
    }

    @Test
    fun longPressRenamesAndDeletesResettingTheOpenChat() {
        val openId = discussion("open one", 0, MessageEntity(content = "q", isUserMessage = true), MessageEntity(content = "a"))
        discussion("other one", 1)
        val activity = start("history-popup@example.com")
        waitFor { texts(drawer(activity)).containsAll(listOf("open one", "other one")) }
        row(activity, "open one").performClick()
        waitFor { bot(activity).discussionID == openId && bot(activity).messagesList.size == 2 }

        popup(activity, "other one").findViewById<View>(R.id.renameOption)!!.performClick()
        assertFalse(shadowOf(app).latestPopupWindow!!.isShowing)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.window!!.decorView as ViewGroup).let { custom ->
            fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
            edit(custom)!!.setText("renamed")
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { texts(drawer(activity)) == listOf("Today", "open one", "Yesterday", "renamed") }

        // Deleting another discussion leaves the open chat as it is.
        popup(activity, "renamed").findViewById<View>(R.id.deleteOption)!!.performClick()
        waitFor { texts(drawer(activity)) == listOf("Today", "open one") }
        assertEquals(openId, bot(activity).discussionID)

        popup(activity, "open one").findViewById<View>(R.id.deleteOption)!!.performClick()
        waitFor { texts(drawer(activity)).isEmpty() && bot(activity).discussionID == 0L && bot(activity).view != null }
        assertEquals(View.VISIBLE, bot(activity).binding.newDiscussionLayout.visibility)
        assertTrue(runBlocking { repo.getMessagesWithAttachmentsForDiscussion(openId) }.isEmpty())
    }

    @Test
    fun daoOrdersMessagesAndCascadesDeletes() = runBlocking(Dispatchers.IO) {
        val db = AppDatabase.getDatabase(app)
        val keep = db.discussionDao().insertDiscussion(DiscussionEntity(previewText = "keep"))
        val gone = db.discussionDao().insertDiscussion(DiscussionEntity(previewText = "gone"))
        db.chatDao().insertMessage(MessageEntity(content = "late", timestamp = 20, discussionId = gone))
        val first = repo.insertMessageWithAttachmentsAndGetId(MessageEntity(content = "early", timestamp = 10, discussionId = gone),
            listOf(AttachmentEntity(filePath = "/f/a.png", type = "IMAGE", fileName = "a.png", size = "1 B")))
        db.chatDao().insertMessage(MessageEntity(content = "tie", timestamp = 20, discussionId = gone))
        db.chatDao().insertMessage(MessageEntity(content = "kept", discussionId = keep))
        db.chatDao().updateServerUriAndMimeType(first.second[0].id, "uri://a", "image/png")

        val read = db.chatDao().getMessagesWithAttachmentsForDiscussion(gone)
        assertEquals(listOf("early", "late", "tie"), read.map { it.message.content })
        assertEquals(listOf("uri://a" to "image/png"), read[0].attachments.map { it.serverUri to it.serverMimeType })
        assertTrue(read[1].attachments.isEmpty())

        db.discussionDao().deleteDiscussion(DiscussionEntity(id = gone))
        assertTrue(db.chatDao().getMessagesWithAttachmentsForDiscussion(gone).isEmpty())
        db.query("SELECT COUNT(*) FROM attachments WHERE id = ?", arrayOf(first.second[0].id)).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        assertEquals(listOf("kept"), db.chatDao().getMessagesWithAttachmentsForDiscussion(keep).map { it.message.content })
    }
}
