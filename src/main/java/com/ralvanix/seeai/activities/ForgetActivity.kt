/*
 * Screen for requesting a password-reset email. onCreate inflates the view binding, builds a
 * FirebaseAuthManager and registers its callback before wiring the clicks. A tap on the send
 * button reads the trimmed email, locks the button and hands the address to the manager. The
 * manager answers through one of three callback methods, each of which unlocks the button and
 * shows a toast, a snackbar or a field error. Other links open the login screen or a support email
 * draft, and activity results are passed on to the manager.
 */
package com.ralvanix.seeai.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralvanix.seeai.auth.FirebaseAuthManager
import com.ralvanix.seeai.databinding.ActivityForgetBinding
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseUser

class ForgetActivity : AppCompatActivity() {

    private lateinit var binding: ActivityForgetBinding
    // The snackbar manager holds a snackbar that waits behind another only weakly: keep it until it shows.
    private var errorSnackbar: Snackbar? = null
    private lateinit var authManager: FirebaseAuthManager

    /**
     * Static entry points that forward to the activity's private handlers. The view argument is
     * never read, and ignoreSnackbarAction does nothing.
     */
    companion object {
        @JvmStatic
        fun ignoreSnackbarAction(view: View) {}

        @JvmStatic
        fun resetPasswordClick(activity: ForgetActivity, view: View) = activity.handleResetPassword()

        @JvmStatic
        fun openLoginScreen(activity: ForgetActivity, view: View) = activity.openLoginScreen()

        @JvmStatic
        fun openSupportEmail(activity: ForgetActivity, view: View) = activity.openSupportEmail()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityForgetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The manager is given this activity and a client ID string.
        authManager = FirebaseAuthManager(this, "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")

        // The callback is registered before the click listeners, so a reset started by the first
        // tap already has a listener to report to.
        setupAuthCallback()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.restButton.setOnClickListener { handleResetPassword() }
        binding.loginTextView.setOnClickListener { openLoginScreen() }
        binding.contactUsTextView.setOnClickListener { openSupportEmail() }
    }

    private fun handleResetPassword() {
        // Only surrounding whitespace is removed. No emptiness or format check is made here, and
        // the string is passed to the manager as is.
        val email: String = binding.emailEditText.text.toString().trim()
        // The button stays disabled until a callback of the auth manager re-enables it.
        showLoadingState()
        authManager.resetPassword(email)
    }

    private fun setupAuthCallback() {
        authManager.setCallback(object : FirebaseAuthManager.AuthCallback {
            override fun onSuccess(user: FirebaseUser) {
                hideLoadingState()
                Toast.makeText(this@ForgetActivity, "Email sent ${user.email}", Toast.LENGTH_SHORT).show()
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

    private fun handleValidationError(field: String, error: String) {
        // Only an "email" field error is shown on the email layout and takes focus. Any other
        // field name falls back to a snackbar.
        when (field) {
            "email" -> {
                binding.emailLayout.error = error
                binding.emailEditText.requestFocus()
            }
            else -> showError(error)
        }
        // The callback has already restored the button, so this second call leaves it in the same
        // enabled state with the "Send" label.
        hideLoadingState()
    }

    private fun openLoginScreen() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
    }

    private fun openSupportEmail() {
        // ACTION_SENDTO with a mailto URI opens a draft addressed to support in an email app.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.setData(Uri.parse("mailto:support@vendor.example"))
        startActivity(intent)
    }

    private fun showError(error: String) {
        // The OK action has an empty listener, so tapping it only dismisses the bar early.
        val snackbar = Snackbar.make(binding.root, error, Snackbar.LENGTH_LONG)
        snackbar.setAction("OK") { _: View? -> }
        snackbar.show()
        errorSnackbar = snackbar
    }

    private fun showLoadingState() {
        // Disabling the button blocks a second reset request while one is pending.
        binding.restButton.isEnabled = false
        binding.restButton.text = "Sending reset email..."
    }

    private fun hideLoadingState() {
        binding.restButton.isEnabled = true
        binding.restButton.text = "Send"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the manager with their codes unchanged, leaving it to match
        // them to its own requests.
        authManager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back starts a new login screen first, and super then finishes this one.
        val intent = Intent(this@ForgetActivity, LoginActivity::class.java)
        startActivity(intent)
        super.onBackPressed()
    }
}
