/*
 * Robolectric tests that drive the account screens end to end: sign-up, log-in, Google sign-in,
 * password reset, profile and account deletion. Each test starts activities with start, fills
 * views with type and presses buttons with click. It then reads the outcome from field errors,
 * snackbars, toasts, the next started intent, or the subscription record read through
 * SubscriptionManager. Main-looper work is flushed with idle after clicks and results, since the
 * assertions read state that those posted tasks set. TestApp supplies the reset before each test,
 * signed-in users and polling.
 */
package com.ralvanix.seeai

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.ralvanix.seeai.activities.ForgetActivity
import com.ralvanix.seeai.activities.LoginActivity
import com.ralvanix.seeai.activities.MainActivity
import com.ralvanix.seeai.activities.ProfileActivity
import com.ralvanix.seeai.activities.SignupActivity
import com.ralvanix.seeai.models.entities.SubscriptionInfo
import com.ralvanix.seeai.utils.SubscriptionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Robolectric runs the activities on the JVM with a controlled main looper, which is why the
 * helpers call idle explicitly.
 */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    /**
     * A getter, so every use calls FirebaseAuth.getInstance() again instead of keeping one
     * reference.
     */
    private val auth get() = FirebaseAuth.getInstance()

    @Before
    fun setUp() = TestApp.reset()

    /**
     * Runs every task queued on the main looper, so completion callbacks posted there have run
     * before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * setup() carries the activity through creation to a resumed, visible state; the optional
     * intent becomes the activity's launch intent.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Idles after the click so the work the click posts has finished before the caller checks
     * results.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    /**
     * Null when the layout shows no error.
     */
    private fun Activity.fieldError(id: Int) = findViewById<TextInputLayout>(id).error?.toString()
    // A snackbar still up from an earlier screen (the manager is a singleton) first animates out.
    private fun Activity.snack(): String {
        // A lambda, so each call looks the view up again; the snackbar may not exist on the first
        // look.
        val text = { window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        TestApp.waitUntil { text() != null }
        return text()!!.text.toString()
    }
    /**
     * Robolectric removes the intent it returns, so a second call gives the next started activity
     * or null; passwordReset relies on this to check two separate starts.
     */
    private fun Activity.next(): Intent? = shadowOf(this).nextStartedActivity
    private fun Activity.nextClass() = next()?.component?.className
    /**
     * The read's callback sets info during idle. Null comes back both when no record exists and
     * when the read failed.
     */
    private fun subscription(uid: String): SubscriptionInfo? {
        var info: SubscriptionInfo? = null
        SubscriptionManager(uid).getSubscriptionInfo { info = it }
        idle()
        return info
    }

    /**
     * confirm defaults to password, so only the mismatch case has to pass it.
     */
    private fun signUp(email: String, password: String, confirm: String = password, terms: Boolean = true) =
        start(SignupActivity::class.java).apply {
            type(R.id.emailPhoneEditText, email); type(R.id.passwordEditText, password)
            type(R.id.confirmPasswordEditText, confirm); findViewById<CheckBox>(R.id.termsCheckbox).isChecked = terms
            click(R.id.signupButton)
        }

    private fun logIn(email: String, password: String, terms: Boolean = true) =
        start(LoginActivity::class.java).apply {
            type(R.id.emailPhoneEditText, email); type(R.id.passwordEditText, password)
            findViewById<CheckBox>(R.id.termsCheckbox).isChecked = terms
            click(R.id.loginButton)
        }

    @Test
    fun signUpCreatesAccountWithSubscriptionRecordAndClosesScreen() {
        val a = signUp("new.user@acc.test", "secret1")
        val user = auth.currentUser!!
        assertEquals("new.user@acc.test", user.email)
        assertEquals("new.user", user.displayName)
        assertTrue(user.isEmailVerified)
        assertFalse(subscription(user.uid)!!.isSubscribed)
        assertEquals("Welcome new.user@acc.test", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        // A second sign-up with the same address is refused with a snackbar instead of creating
        // another account.
        assertEquals("An account with this email already exists.", signUp("new.user@acc.test", "secret2").snack())
    }

    @Test
    fun signUpRejectsBadInput() {
        // Each call starts a fresh SignupActivity, so every check sees only its own bad input.
        assertEquals("Passwords do not match", signUp("a@acc.test", "secret1", "secret2").fieldError(R.id.confirmPasswordLayout))
        assertEquals("Please accept the terms and conditions", signUp("a@acc.test", "secret1", terms = false).snack())
        assertEquals("Email cannot be empty", signUp("", "secret1").fieldError(R.id.emailPhoneLayout))
        assertEquals("Please enter a valid email address", signUp("bad-mail", "secret1").fieldError(R.id.emailPhoneLayout))
        assertEquals("Password must be at least 6 characters", signUp("a@acc.test", "12345").fieldError(R.id.passwordLayout))
        // None of the rejected inputs signed anyone in.
        assertNull(auth.currentUser)
    }

    @Test
    fun logInReachesMainOnlyWhenVerified() {
        // Two accounts are set up, one unverified, and then signed out so LoginActivity starts
        // with no user.
        TestApp.signIn("unverified@acc.test", verified = false)
        TestApp.signIn("verified@acc.test")
        auth.signOut()
        assertEquals("Please accept the terms and conditions", logIn("verified@acc.test", "secret1", terms = false).snack())
        assertEquals("Please verify your email first.", logIn("unverified@acc.test", "secret1").snack())
        assertEquals("The password is incorrect. Please try again.", logIn("verified@acc.test", "wrong12").snack())
        assertEquals("This account doesn't exist or has been disabled.", logIn("nobody@acc.test", "secret1").snack())
        val a = logIn("verified@acc.test", "secret1")
        assertEquals(MainActivity::class.java.name, a.nextClass())
        assertTrue(a.isFinishing)
        // Opening the app again while signed in goes straight on.
        val again = start(LoginActivity::class.java)
        assertEquals(MainActivity::class.java.name, again.nextClass())
        assertTrue(again.isFinishing)
    }

    @Test
    fun googleSignIn() {
        val a = start(LoginActivity::class.java)
        a.click(R.id.google_sign_in_button)
        // The sign-in intent captured here is reused for the second attempt below.
        val request = shadowOf(a).nextStartedActivityForResult.intent
        // A cancelled result with an empty intent has to produce the snackbar text asserted next.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, Intent())
        assertEquals("Google sign in failed: 12501", a.snack())

        a.click(R.id.google_sign_in_button)
        // The chosen account is passed as an "email" extra, and the assertions below expect that
        // address as the signed-in user.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("email", "g.user@acc.test"))
        idle()
        assertEquals(MainActivity::class.java.name, a.nextClass())
        assertEquals("g.user@acc.test", auth.currentUser!!.email)
        // Google sign-in also leaves a subscription record that is not subscribed.
        assertFalse(subscription(auth.currentUser!!.uid)!!.isSubscribed)
    }

    @Test
    fun passwordReset() {
        TestApp.signIn("reset@acc.test")
        val a = start(ForgetActivity::class.java)
        a.click(R.id.restButton)
        // Clicking with the field empty sets the error on the layout, not on the EditText.
        assertEquals("Email cannot be empty", a.fieldError(R.id.emailLayout))
        a.type(R.id.emailEditText, "not-an-email")
        a.click(R.id.restButton)
        assertEquals("Please enter a valid email address", a.fieldError(R.id.emailLayout))
        a.type(R.id.emailEditText, "reset@acc.test")
        a.click(R.id.restButton)
        assertEquals("Password reset email sent to reset@acc.test", a.snack())
        a.click(R.id.loginTextView)
        assertEquals(LoginActivity::class.java.name, a.nextClass())
        // Back press also opens LoginActivity, consuming a second started intent, and finishes the
        // screen.
        a.onBackPressed()
        assertEquals(LoginActivity::class.java.name, a.nextClass())
        assertTrue(a.isFinishing)
    }

    @Test
    fun mainDrawerAndProfileShowTheUser() {
        TestApp.signIn("profile@acc.test")
        // The display name is set before MainActivity starts, so its drawer header shows it.
        auth.currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName("Pro").build())
        val main = start(MainActivity::class.java)
        assertEquals("Pro", main.findViewById<TextView>(R.id.profileName).text.toString())
        main.click(R.id.bottomProfileSection)
        // The intent started by the profile click is used to build ProfileActivity, as the app
        // would have launched it.
        val p = start(ProfileActivity::class.java, main.next()!!)
        assertEquals("profile@acc.test", p.findViewById<TextView>(R.id.emailText).text.toString())
        // Hidden for an email account; the Google test below expects it visible.
        assertEquals(View.GONE, p.findViewById<View>(R.id.googleContainer).visibility)
        assertEquals("21.0.0", p.findViewById<TextView>(R.id.versionText).text.toString())
        // Each row's click must start an intent whose data string is the given URI.
        for ((id, data) in listOf(R.id.privacyPolicy to "https://www.devstudio.example/deepseeai_privacy.html",
            R.id.termsOfUse to "https://www.devstudio.example/deepseeai_terms.html",
            R.id.contactUs to "mailto:support@devstudio.example")) {
            p.click(id)
            assertEquals(data, p.next()!!.dataString)
        }
        p.click(R.id.checkUpdates)
        // Under Robolectric the real Play Core manager fails or answers "no update".
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() in
            setOf("Error checking for update", "You're on the latest version: 21.0.0") }
        p.click(R.id.logOut)
        assertEquals(LoginActivity::class.java.name, p.nextClass())
        assertNull(auth.currentUser)
    }

    @Test
    fun googleAccountProfileAndDeleteAfterGoogleReSignIn() {
        val login = start(LoginActivity::class.java)
        login.click(R.id.google_sign_in_button)
        val request = shadowOf(login).nextStartedActivityForResult.intent
        val chosen = Intent().putExtra("email", "g.profile@acc.test")
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, chosen)
        idle()
        // Six minutes pass between sign-in and deletion; the test then expects deletion to ask for
        // Google sign-in again.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6))
        val p = start(ProfileActivity::class.java)
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.googleContainer).visibility)
        p.confirmDelete()
        assertEquals("Please sign in with Google again to confirm", ShadowToast.getTextOfLatestToast())
        // Feeding the same chosen account back through the new sign-in request completes the
        // deletion.
        shadowOf(p).receiveResult(shadowOf(p).nextStartedActivityForResult.intent, Activity.RESULT_OK, chosen)
        idle()
        assertEquals("Account deleted successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, p.nextClass())
        assertNull(auth.currentUser)
    }

    /**
     * Opens the delete dialog, confirms it, and flushes the work that follows.
     */
    private fun ProfileActivity.confirmDelete() {
        click(R.id.deleteAccount)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
        idle()
    }

    @Test
    fun deleteAccount() {
        // Deleting right after sign-in needs no further prompt, and a later log-in with the same
        // address is refused.
        TestApp.signIn("delete@acc.test")
        val p = start(ProfileActivity::class.java)
        p.confirmDelete()
        assertEquals("Account deleted successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, p.nextClass())
        assertNull(auth.currentUser)
        assertEquals("This account doesn't exist or has been disabled.", logIn("delete@acc.test", "secret1").snack())
    }

    @Test
    fun deleteAfterOldLogInAsksForPassword() {
        TestApp.signIn("old@acc.test")
        // After the same six-minute gap, deletion asks for the password in a dialog instead.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6))
        val p = start(ProfileActivity::class.java)
        p.confirmDelete()
        var dialog = ShadowDialog.getLatestDialog()
        // Clicked with the field still empty: the error is checked at once, with no idle in
        // between.
        dialog.findViewById<View>(R.id.confirm_button).performClick()
        assertEquals("Password cannot be empty", dialog.findViewById<TextInputLayout>(R.id.password_input_layout).error)
        dialog.findViewById<EditText>(R.id.password_input).setText("wrong12")
        dialog.findViewById<View>(R.id.confirm_button).performClick()
        idle()
        assertEquals("Re-authentication failed: The password is invalid or the user does not have a password.",
            ShadowToast.getTextOfLatestToast())
        // A failed re-authentication leaves the user signed in, so deletion can be tried again.
        assertTrue(auth.currentUser != null)
        p.confirmDelete()
        // The second attempt opens a new dialog, so the latest one is fetched again.
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.password_input).setText("secret1")
        dialog.findViewById<View>(R.id.confirm_button).performClick()
        idle()
        assertEquals("Account deleted successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, p.nextClass())
        assertNull(auth.currentUser)
    }
}
