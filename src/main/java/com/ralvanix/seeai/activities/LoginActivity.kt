/*
 * Sign-in screen offering email/password and Google sign-in through a FirebaseAuthManager.
 * onCreate builds the binding and the manager, registers the auth callback, wires the clicks and
 * turns the terms checkbox label into two tappable links. It then goes straight to the main screen
 * if the manager reports a signed-in user whose email is verified. A login tap collects the email,
 * password and checkbox state, locks both sign-in buttons and calls the manager. The callback
 * unlocks them, then greets the user and moves on, shows a snackbar, or marks the failing field.
 */
package com.ralvanix.seeai.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralvanix.seeai.R
import com.ralvanix.seeai.auth.FirebaseAuthManager
import com.ralvanix.seeai.databinding.ActivityLoginBinding
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseUser

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    // The snackbar manager holds a snackbar that waits behind another only weakly: keep it until it shows.
    private var errorSnackbar: Snackbar? = null
    private lateinit var authManager: FirebaseAuthManager

    /**
     * Static entry points that forward to the private handlers of the given activity without
     * reading the view. Both contactSupport and openSupportEmail reach the same handler.
     */
    companion object {
        @JvmStatic
        fun ignoreSnackbarAction(view: View) {}

        @JvmStatic
        fun emailLoginClick(activity: LoginActivity, view: View) = activity.handleEmailLogin()

        @JvmStatic
        fun googleSignInClick(activity: LoginActivity, view: View) = activity.googleSignInClick()

        @JvmStatic
        fun openForgetScreen(activity: LoginActivity, view: View) = activity.openForgetScreen()

        @JvmStatic
        fun openSignupScreen(activity: LoginActivity, view: View) = activity.openSignupScreen()

        @JvmStatic
        fun contactSupport(activity: LoginActivity, view: View) = activity.contactSupport()

        @JvmStatic
        fun openSupportEmail(activity: LoginActivity, view: View) = activity.contactSupport()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // setupClickListeners sets the same listener on this view again, and that later one
        // replaces this one.
        binding.contactUsTextView.setOnClickListener { contactSupport() }

        // Initialize Firebase Auth Manager
        authManager = FirebaseAuthManager(
            this,
            "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
        )

        // The callback is set before any click listener, so every sign-in request already has a
        // listener for its outcome.
        setupAuthCallback()
        setupClickListeners()
        setUpTermsCheckbox()

        // Check if user is already signed in
        if (authManager.isUserSignedIn) {
            val currentUser = authManager.currentUser
            if (currentUser != null && currentUser.isEmailVerified) {
                navigateToMain()
            }
        }
    }

    private fun setUpTermsCheckbox() {
        // The checkbox is looked up by ID and handled as a TextView, since only its text and
        // movement method are changed.
        val textView: TextView = findViewById<CheckBox>(R.id.termsCheckbox)
        val spannableString = SpannableString("I confirm that I have read, consent and agree to DeepSeeAI's Terms of Use and Privacy Policy")

        // Each span opens its page through ACTION_VIEW and is drawn underlined in the blue color
        // resource.
        val termsClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/app_terms.html"))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.blue)
                ds.isUnderlineText = true // Underline the text
            }
        }

        val privacyClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/app_privacy.html"))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.blue)
                ds.isUnderlineText = true // Underline the text
            }
        }

        // These are the start offsets of the two phrases. The spans end at start plus 12 and start
        // plus 14, the lengths of "Terms of Use" and "Privacy Policy".
        val termsStart = spannableString.toString().indexOf("Terms of Use")
        val privacyStart = spannableString.toString().indexOf("Privacy Policy")

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is inserted at either of
        // its edges.
        spannableString.setSpan(termsClickableSpan, termsStart, termsStart + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacyClickableSpan, privacyStart, privacyStart + 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod routes taps inside the text to the spans' onClick. Without it, the
        // spans would only be styled.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString
    }

    private fun setupAuthCallback() {
        authManager.setCallback(object : FirebaseAuthManager.AuthCallback {
            // On success the user is greeted and sent to the main screen, which also finishes this
            // activity.
            override fun onSuccess(user: FirebaseUser) {
                hideLoadingState()
                Toast.makeText(
                    this@LoginActivity,
                    "Welcome ${user.email}",
                    Toast.LENGTH_SHORT
                ).show()
                navigateToMain()
            }

            override fun onError(error: String) {
                hideLoadingState()
                showError(error)
            }

            override fun onValidationError(field: String, error: String) {
                hideLoadingState()
                handleValidationError(field, error)
            }
        })
    }

    private fun setupClickListeners() {
        binding.loginButton.setOnClickListener { handleEmailLogin() }
        binding.googleSignInButton.setOnClickListener { googleSignInClick() }
        binding.forgotPasswordTextView.setOnClickListener { openForgetScreen() }
        binding.signUpTextView.setOnClickListener { openSignupScreen() }
        binding.contactUsTextView.setOnClickListener { contactSupport() }
    }

    private fun handleValidationError(field: String, error: String) {
        // Each field name maps to the email layout, the password field or a snackbar for terms.
        // Any other name gets no message here, though the callback has already unlocked the
        // buttons.
        when (field) {
            "email" -> {
                binding.emailPhoneLayout.error = error
                binding.emailPhoneEditText.requestFocus()
            }
            "password" -> {
                binding.passwordEditText.error = error
                binding.passwordEditText.requestFocus()
            }
            "terms" -> {
                showError(error)
                binding.termsCheckbox.requestFocus()
            }
        }
    }

    private fun handleEmailLogin() {
        // Unlike the reset screen, neither value is trimmed. The terms flag is passed to the
        // manager together with them.
        val email = binding.emailPhoneEditText.text.toString()
        val password = binding.passwordEditText.text.toString()
        val termsAccepted = binding.termsCheckbox.isChecked

        showLoadingState()
        authManager.signInWithEmail(email, password, termsAccepted)
    }

    private fun googleSignInClick() {
        // The buttons stay locked until one of the callback methods runs.
        showLoadingState()
        authManager.signInWithGoogle()
    }

    private fun openForgetScreen() {
        val intent = Intent(this, ForgetActivity::class.java)
        startActivity(intent)
    }

    private fun openSignupScreen() {
        val intent = Intent(this, SignupActivity::class.java)
        startActivity(intent)
    }

    private fun contactSupport() {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.setData(Uri.parse("mailto:support@vendor.example"))
        startActivity(intent)
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // finish() removes the login screen from the back stack, so Back from the main screen does
        // not return here.
        finish()
    }

    private fun showError(error: String) {
        val snackbar = Snackbar.make(binding.root, error, Snackbar.LENGTH_LONG)
        // The OK action has an empty listener, so tapping it only dismisses the bar.
        snackbar.setAction("OK") {  }
        snackbar.show()
        errorSnackbar = snackbar
    }

    private fun showLoadingState() {
        // Both buttons are locked so that email and Google sign-in cannot be started while a
        // request is pending.
        binding.loginButton.isEnabled = false
        binding.loginButton.text = "Logging in..."
        binding.googleSignInButton.isEnabled = false
    }

    private fun hideLoadingState() {
        binding.loginButton.isEnabled = true
        binding.loginButton.text = "Log in"
        binding.googleSignInButton.isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go to the manager unchanged, leaving it to pick out those from its own requests.
        super.onActivityResult(requestCode, resultCode, data)
        authManager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
