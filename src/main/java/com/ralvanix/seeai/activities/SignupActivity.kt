/*
 * Runs the sign-up screen. It reads the email or phone, the password, its confirmation and the
 * terms box, checks them locally, then passes them to FirebaseAuthManager. The result comes back
 * through the callback set in setupAuthCallback, which re-enables the button and shows the
 * outcome. Errors appear either inline on an input layout or in a snackbar, and
 * handleValidationError decides which. onCreate must inflate the binding and build the auth
 * manager before it sets the callback and listeners, because every later step uses both.
 */
package com.ralvanix.seeai.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralvanix.seeai.R
import com.ralvanix.seeai.auth.FirebaseAuthManager
import com.ralvanix.seeai.databinding.ActivitySignupBinding
import com.google.firebase.auth.FirebaseUser
import com.google.android.material.snackbar.Snackbar

class SignupActivity : AppCompatActivity() {
    /**
     * Inflated in onCreate before any view is touched. All view access goes through it except the
     * terms checkbox, which is looked up by id but is the same view.
     */
    private lateinit var binding: ActivitySignupBinding
    // The snackbar manager holds a snackbar that waits behind another only weakly: keep it until it shows.
    private var errorSnackbar: Snackbar? = null
    /**
     * Built in onCreate and given its callback right away, so a result from signUpWithEmail always
     * has somewhere to go.
     */
    private lateinit var authManager: FirebaseAuthManager

    /**
     * Static entry points that take the activity explicitly and forward to the same handlers the
     * listeners in onCreate use.
     */
    companion object {
        @JvmStatic
        fun ignoreSnackbarAction(view: View) {}

        @JvmStatic
        fun onSignupClick(activity: SignupActivity, view: View) = activity.handleSignUp()

        @JvmStatic
        fun navigateToLogin(activity: SignupActivity, view: View) = activity.startActivity(Intent(activity, LoginActivity::class.java))

        @JvmStatic
        fun onContactUsClick(activity: SignupActivity, view: View) = activity.onContactUsClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        authManager = FirebaseAuthManager(this, "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
        // The callback is registered before any click listener exists, so no sign-up can start
        // without it.
        setupAuthCallback()
        setUpTermsCheckbox()

        // Setup sign up button click listener
        binding.signupButton.setOnClickListener {
            handleSignUp()
        }

        // Setup login button click listener
        binding.loginTextView.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }

        binding.contactUsTextView.setOnClickListener { onContactUsClick() }
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
     */
    private fun onContactUsClick() {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:support@devteam.example")
        }
        startActivity(intent)
    }

    private fun handleSignUp() {
        val usernameOrEmail = binding.emailPhoneEditText.text.toString()
        val password = binding.passwordEditText.text.toString()
        val confirmPassword = binding.confirmPasswordEditText.text.toString()
        val termsAccepted = binding.termsCheckbox.isChecked
        // Errors of an earlier attempt are cleared before checking again.
        binding.emailPhoneLayout.error = null
        binding.passwordLayout.error = null
        binding.confirmPasswordLayout.error = null

        // Validation logic
        when {
            // The checks run in this order and stop at the first failure, so one tap shows one
            // error. For example, with matching passwords, an empty email and the box unchecked,
            // only the terms snackbar appears and the email field stays clear.
            password != confirmPassword -> {
                handleValidationError("confirmPassword", "Passwords do not match")
                return
            }
            !termsAccepted -> {
                handleValidationError("terms", "Please accept the terms and conditions")
                return
            }
            usernameOrEmail.isEmpty() -> {
                handleValidationError("email", "Email cannot be empty")
                return
            }
        }

        // Disabling the button stops a second tap from starting a second request. Each of the
        // three callback methods re-enables it.
        showLoadingState()
        // termsAccepted is always true here, because an unchecked box returned earlier.
        authManager.signUpWithEmail(usernameOrEmail, password, termsAccepted)
    }

    /**
     * Both local validation and the auth manager's onValidationError call this method, so field
     * keys from either side must match these four strings. Any other key ends in a generic
     * snackbar naming that key.
     */
    private fun handleValidationError(field: String, error: String) {
        when (field) {
            "email" -> {
                binding.emailPhoneLayout.error = error
                binding.emailPhoneEditText.requestFocus()
            }
            "password" -> {
                binding.passwordLayout.error = error
                binding.passwordEditText.requestFocus()
            }
            "confirmPassword" -> {
                binding.confirmPasswordLayout.error = error
                binding.confirmPasswordEditText.requestFocus()
            }
            "terms" -> {
                // The checkbox has no input layout to hold an error, so the message goes to a
                // snackbar instead.
                showError(error)
                binding.termsCheckbox.requestFocus()
            }
            else -> showError("Invalid field: $field")
        }
    }

    private fun showLoadingState() {
        binding.signupButton.isEnabled = false
        binding.signupButton.text = "Signing up..."
    }

    private fun hideLoadingState() {
        binding.signupButton.isEnabled = true
        binding.signupButton.text = "Sign up"
    }

    private fun setUpTermsCheckbox() {
        val termsCheckbox: CheckBox = findViewById(R.id.termsCheckbox)

        // Create a SpannableString with the full text
        val fullText = "I confirm that I have read, consent and agree to DeepSeeAI's Terms of Use and Privacy Policy"
        val spannableString = SpannableString(fullText)

        // Define clickable spans for "Terms of Use" and "Privacy Policy"
        val termsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.devteam.example/deepseeai_terms.html"))
                startActivity(intent)
            }

            // The super call applies the default link colour and underline, and the lines below
            // then replace the colour with orange.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Set the link's color
                ds.color = resources.getColor(R.color.orange)
                ds.isUnderlineText = true // Underline the link
            }
        }

        val privacyPolicyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://devteam.example/deepseeai_privacy.html"))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Set the link's color
                ds.color = resources.getColor(R.color.orange)
                ds.isUnderlineText = true // Underline the link
            }
        }

        // Find the positions of "Terms of Use" and "Privacy Policy" in the string
        val termsStart = fullText.indexOf("Terms of Use")
        val privacyStart = fullText.indexOf("Privacy Policy")
        // End offsets are exclusive. "Terms of Use" has 12 characters, so the span covers
        // termsStart up to termsStart + 12.
        val termsEnd = termsStart + "Terms of Use".length
        val privacyEnd = privacyStart + "Privacy Policy".length

        // Apply clickable spans
        spannableString.setSpan(termsClickableSpan, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacyPolicyClickableSpan, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Make sure the LinkMovementMethod is set to enable clicks
        termsCheckbox.movementMethod = LinkMovementMethod.getInstance()

        // Set the modified text to the CheckBox
        termsCheckbox.text = spannableString
    }



    private fun setupAuthCallback() {
        authManager.setCallback(object : FirebaseAuthManager.AuthCallback {
            override fun onSuccess(user: FirebaseUser) {
                // Each callback restores the button first, whatever the outcome.
                hideLoadingState()
                Toast.makeText(this@SignupActivity, "Welcome ${user.email}", Toast.LENGTH_SHORT).show()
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

    private fun showError(message: String) {
        // Each call replaces the stored snackbar. The OK action does nothing itself, and tapping
        // it just dismisses the snackbar.
        errorSnackbar = Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG).apply {
            setAction("OK") { }
            show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, and the auth manager decides by requestCode whether it
        // concerns it.
        authManager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
