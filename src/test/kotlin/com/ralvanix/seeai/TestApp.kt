package com.ralvanix.seeai

import android.os.Looper
import java.time.Duration
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.ralvanix.seeai.models.AIModelProvider
import com.ralvanix.seeai.models.db.AppDatabase
import com.ralvanix.seeai.models.repository.ChatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Shared test helpers. Robolectric keeps the app's singletons (database, repository, model cache,
 * the stand-ins' data) across tests in one sandbox, so each test starts from [reset].
 */
object TestApp {
    fun reset() {
        for ((owner, name) in listOf(
            AppDatabase::class.java to "instance", ChatRepository::class.java to "instance",
            AIModelProvider::class.java to "INSTANCE", FirebaseDatabase::class.java to "instance"
        )) {
            owner.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        FirebaseAuth.getInstance().signOut()
        // The database file outlives a test; dropping the singletons does not empty it.
        runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables() }
    }

    /** Signs [email] in with a fresh account, verified unless told otherwise. */
    fun signIn(email: String, password: String = "secret1", verified: Boolean = true) {
        val auth = FirebaseAuth.getInstance()
        // The stand-in's tasks are complete when returned.
        auth.createUserWithEmailAndPassword(email, password).result
        if (verified) auth.currentUser!!.sendEmailVerification()
    }

    /**
     * Runs the main looper until [condition] holds, letting background threads (Room, OkHttp) work;
     * the looper's clock moves on, since replies stream word by word with delay().
     */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            assertTrue("condition not met in time", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }
}
