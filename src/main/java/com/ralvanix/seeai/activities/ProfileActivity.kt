/*
 * Shows the signed-in user's account screen: email, whether a Google provider is linked,
 * subscription status and renewal, policy and contact links, sign-out and account deletion.
 * onCreate builds the view binding and a SubscriptionManager keyed by the current Firebase uid,
 * then creates the FirebaseAuthManager and registers the update listener before the UI,
 * subscription check and re-auth callback are wired, because setupUserInterface and
 * setupReAuthCallback both read authManager. Deletion runs through authManager, and the error
 * string it reports picks a password dialog, a Google re-sign-in whose result comes back through
 * onActivityResult with reAuthenticationInProgress, or a plain toast. Play in-app updates use the
 * flexible flow, driven by the install listener, onResume and a restart snackbar.
 */
package com.ralvanix.seeai.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import com.ralvanix.seeai.R
import com.ralvanix.seeai.auth.FirebaseAuthManager
import com.ralvanix.seeai.databinding.ActivityProfileBinding
import com.ralvanix.seeai.models.entities.SubscriptionInfo
import com.ralvanix.seeai.utils.SubscriptionManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProfileActivity : AppCompatActivity() {
    private lateinit var authManager: FirebaseAuthManager
    private lateinit var binding: ActivityProfileBinding
    private lateinit var subscriptionManager: SubscriptionManager
    /**
     * Set to true only when deletion fails with an error mentioning Google; it is handed to
     * authManager.handleActivityResult with the next activity result that is not a failed update
     * flow, then reset, so it applies to exactly one result.
     */
    private var reAuthenticationInProgress = false


    /**
     * Created on first use, which is the registerListener call in initializeComponents; the same
     * instance then serves unregister, update checks and completeUpdate, so the listener is
     * removed from the manager it was added to.
     */
    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(this) }
    /**
     * Install states other than DOWNLOADED, DOWNLOADING and FAILED fall into the empty else
     * branch. DOWNLOADED offers a restart, while DOWNLOADING only logs a percentage through
     * updateProgressBar.
     */
    private val installStateUpdatedListener =
        InstallStateUpdatedListener { state: InstallState ->
            when (state.installStatus()) {
                InstallStatus.DOWNLOADED -> popupSnackbarForCompleteUpdate()
                InstallStatus.DOWNLOADING -> updateProgressBar(
                    state.bytesDownloaded(),
                    state.totalBytesToDownload()
                )

                InstallStatus.FAILED -> Toast.makeText(
                    this,
                    "Update failed",
                    Toast.LENGTH_SHORT
                ).show()

                else -> {}
            }
        }

    /**
     * Static entry points that each take the activity or dialog explicitly and forward to its
     * private members; those returning Any carry the Unit of the forwarded call.
     */
    companion object {
        private const val TAG = "ProfileActivity"
        private const val UPDATE_REQUEST_CODE = 100

        @JvmStatic
        fun onPrivacyPolicyClick(activity: ProfileActivity, view: View) = activity.onPrivacyPolicyClick()

        @JvmStatic
        fun onTermsOfUseClick(activity: ProfileActivity, view: View) = activity.onTermsOfUseClick()

        @JvmStatic
        fun onContactUsClick(activity: ProfileActivity, view: View) = activity.onContactUsClick()

        @JvmStatic
        fun onCompleteUpdateClick(activity: ProfileActivity, view: View) {
            // completeUpdate installs the already downloaded flexible update and restarts the app.
            activity.appUpdateManager.completeUpdate()
        }

        @JvmStatic
        fun onLogOutClick(activity: ProfileActivity, view: View) = activity.onLogOutClick()

        @JvmStatic
        fun onDeleteAccountClick(activity: ProfileActivity, view: View) = activity.showDeleteAccountConfirmationDialog()

        @JvmStatic
        fun onBackClick(activity: ProfileActivity, view: View) {
            // Runs the default back handling and then finishes the activity, the same two steps as
            // the backbutton listener in setupUserInterface.
            activity.onBackPressed()
            activity.finish()
        }

        @JvmStatic
        fun onCheckUpdatesClick(activity: ProfileActivity, view: View) = activity.checkForUpdate()

        @JvmStatic
        fun onDeleteDialogCancel(dialog: AlertDialog, view: View) = dialog.dismiss()

        @JvmStatic
        fun onPasswordDialogCancel(dialog: AlertDialog, view: View) = dialog.dismiss()

        @JvmStatic
        fun onAccountDeletedSuccess(activity: ProfileActivity): Any = activity.onAccountDeletedSuccess()

        /**
         * Returns a new manager from the factory, not the activity's lazily created
         * appUpdateManager, so the listener registered in initializeComponents is not attached to
         * it.
         */
        @JvmStatic
        fun createAppUpdateManager(activity: ProfileActivity): Any = AppUpdateManagerFactory.create(activity)

        // Same steps as the re-auth success lambda in showPasswordReAuthDialog.
        @JvmStatic
        fun onPasswordReAuthSuccess(activity: ProfileActivity): Any = activity.onAccountDeletedSuccess()

        @JvmStatic
        fun onDeleteAccountError(activity: ProfileActivity, error: String): Any = activity.onDeleteAccountError(error)

        @JvmStatic
        fun onInstallStateChanged(activity: ProfileActivity, state: InstallState): Any =
            activity.installStateUpdatedListener.onStateUpdate(state)

        @JvmStatic
        fun onSubscriptionInfoLoaded(activity: ProfileActivity, info: SubscriptionInfo?): Any = activity.onSubscriptionInfoLoaded(info)

        @JvmStatic
        fun onSubscriptionChecked(activity: ProfileActivity, isSubscribed: Boolean): Any = activity.onSubscriptionChecked(isSubscribed)

        @JvmStatic
        fun onCheckForUpdateResult(activity: ProfileActivity, info: AppUpdateInfo): Any = activity.onCheckForUpdateResult(info)

        @JvmStatic
        fun onPasswordReAuthError(activity: ProfileActivity, error: String): Any {
            // Same steps as onReAuthError in setupReAuthCallback: the spinner is hidden and the
            // raw error text is toasted.
            activity.showLoading(false)
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
            return Unit
        }

        @JvmStatic
        fun onResumeUpdateState(activity: ProfileActivity, info: AppUpdateInfo): Any = activity.onResumeUpdateState(info)

        @JvmStatic
        fun onDeleteComplete(activity: ProfileActivity, task: Task<Void>) = activity.onDeleteComplete(task)

        @JvmStatic
        fun onCheckForUpdateFailed(activity: ProfileActivity, e: Exception) = activity.onCheckForUpdateFailed(e)

        // The Task listener form of addOnSuccessListener: a successful task's result goes to the callback.
        @JvmStatic
        fun handleTaskResult(callback: (Any?) -> Any?, task: Task<*>) {
            // A failed or cancelled task calls nothing, and task.result is read only after
            // isSuccessful is true.
            if (task.isSuccessful) callback(task.result)
        }

        @JvmStatic
        fun handleTaskCompletion(callback: (Any?) -> Any?, task: Task<*>) = handleTaskResult(callback, task)
    }

    /**
     * Receives both the update flow result and sign-in results; the update flow is started with
     * UPDATE_REQUEST_CODE in onCheckForUpdateResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an unsuccessful update flow is handled here; every other result goes to the auth manager
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            Log.d(TAG, "Update flow failed! Result code: $resultCode")
            Toast.makeText(this, "Update cancelled", Toast.LENGTH_SHORT).show()
            return
        }

        // Reached for every other result, including request code 100 with RESULT_OK, so
        // authManager sees successful update results too; the flag is cleared whatever request
        // this was.
        authManager.handleActivityResult(requestCode, resultCode, data, reAuthenticationInProgress)
        reAuthenticationInProgress = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars, so the layout itself must handle insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With nobody signed in the uid falls back to an empty string and the SubscriptionManager
        // is still built with it.
        val userId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
        subscriptionManager = SubscriptionManager(userId)

        // initializeComponents must run first: it assigns authManager, which setupUserInterface
        // and setupReAuthCallback read.
        initializeComponents()
        setupUserInterface()
        updateSubscriptionUI()
        setupReAuthCallback()
        setVersionText()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in initializeComponents so the manager no longer calls into
        // this finished activity.
        appUpdateManager.unregisterListener(installStateUpdatedListener)
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen re-reads the update state, which catches a download that
        // finished while the activity was paused.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { onResumeUpdateState(it) }
    }

    private fun onResumeUpdateState(appUpdateInfo: AppUpdateInfo) {
        // Statuses other than DOWNLOADED and FAILED are ignored; FAILED starts a fresh check,
        // which can launch the update flow again.
        when (appUpdateInfo.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                popupSnackbarForCompleteUpdate()
            }

            InstallStatus.FAILED -> {
                checkForUpdate()
            }
        }
    }

    private fun initializeComponents() {
        authManager =
            FirebaseAuthManager(
                this,
                "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
            )
        appUpdateManager.registerListener(installStateUpdatedListener)
    }

    private fun checkForUpdate() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { onCheckForUpdateResult(it) }.addOnFailureListener { onCheckForUpdateFailed(it) }
    }

    private fun onCheckForUpdateResult(appUpdateInfo: AppUpdateInfo) {
        // Both conditions must hold; an update that allows only the immediate type falls to the
        // else branch and shows the same latest-version toast as no update at all.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            // Any exception thrown while launching the update flow is logged and shown as a toast
            // instead of propagating out of the success listener.
            try {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    this,
                    UPDATE_REQUEST_CODE
                )
            } catch (e: Exception) {
                Log.e(TAG, "Error starting update flow", e)
                Toast.makeText(this, "Error starting update", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "You're on the latest version: 21.0.0", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun onCheckForUpdateFailed(exception: Exception) {
        Log.e(TAG, "Error checking for update", exception)
        Toast.makeText(this, "Error checking for update", Toast.LENGTH_SHORT).show()
    }

    private fun popupSnackbarForCompleteUpdate() {
        // LENGTH_INDEFINITE keeps the prompt on screen until the user taps the action or it is
        // dismissed.
        val snackbar = Snackbar.make(
            findViewById(android.R.id.content),
            getString(R.string.update_ready),
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction("RESTART") {
            appUpdateManager.completeUpdate()
        }

        val snackbarView = snackbar.view as ViewGroup
        // Relies on the snackbar view's first child being a SnackbarContentLayout; its actionView
        // is the button filled in by setAction above, whose text is recolored here.
        val actionButton = (snackbarView.getChildAt(0) as SnackbarContentLayout).actionView
        val actionTextColor = resources.getColor(R.color.material_dynamic_neutral99)
        actionButton.setTextColor(actionTextColor)

        snackbar.show()
    }

    private fun updateProgressBar(bytesDownloaded: Long, totalBytesToDownload: Long) {
        if (totalBytesToDownload > 0) {
            // Multiplying before dividing keeps the fraction from truncating to zero: 3,000,000 of
            // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. A zero total skips the
            // division altogether.
            val progress = (100 * bytesDownloaded / totalBytesToDownload).toInt()
            Log.d(TAG, "Download progress: $progress%")
        }
    }

    private fun setVersionText() {
        // setupUserInterface writes the same text earlier in onCreate; this call runs last.
        binding.versionText.text = "21.0.0"
    }

    private fun setupReAuthCallback() {
        authManager.setReAuthCallback(object : FirebaseAuthManager.ReAuthCallback {
            // On a credential from authManager the current user is re-authenticated and then
            // deleted, with the deletion result going to onDeleteComplete; a null currentUser
            // skips the let body.
            override fun onReAuthSuccess(credential: AuthCredential) {
                showLoading(true)
                val user = authManager.currentUser
                user?.let {
                    it.reauthenticate(credential).addOnCompleteListener { reAuthTask ->
                        if (reAuthTask.isSuccessful) {
                            // Inside this listener, it is the delete task, not the user captured
                            // by the outer let.
                            it.delete().addOnCompleteListener { onDeleteComplete(it) }
                        } else {
                            showLoading(false)
                            Toast.makeText(
                                this@ProfileActivity,
                                "Re-authentication failed: ${reAuthTask.exception?.message}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }

            override fun onReAuthError(error: String) {
                showLoading(false)
                Toast.makeText(this@ProfileActivity, error, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Success opens LoginActivity with NEW_TASK and CLEAR_TASK, which empties the back stack so
     * the user cannot navigate back to this screen; failure leaves the user here with the error
     * message.
     */
    private fun onDeleteComplete(deleteTask: Task<Void>) {
        showLoading(false)
        if (deleteTask.isSuccessful) {
            Toast.makeText(
                this,
                "Account deleted successfully",
                Toast.LENGTH_SHORT
            ).show()
            val intent =
                Intent(this, LoginActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        } else {
            Toast.makeText(
                this,
                "Failed to delete account: ${deleteTask.exception?.message}",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun setupUserInterface() {
        val currentUser = authManager.currentUser
        // The !! below relies on currentUser being non-null whenever isUserSignedIn is true; when
        // not signed in, the email text and Google container keep their layout defaults.
        if (authManager.isUserSignedIn) {
            binding.emailText.text = currentUser?.email
            binding.googleContainer.visibility =
                if (hasGoogleProvider(currentUser!!)) View.VISIBLE else View.GONE
        }

        binding.logOut.setOnClickListener { onLogOutClick() }

        binding.deleteAccount.setOnClickListener { showDeleteAccountConfirmationDialog() }
        binding.backbutton.setOnClickListener {
            onBackPressed()
            finish()
        }

        binding.versionText.text = "21.0.0"

        binding.checkUpdates.setOnClickListener { checkForUpdate() }
        binding.privacyPolicy.setOnClickListener { onPrivacyPolicyClick() }
        binding.contactUs.setOnClickListener { onContactUsClick() }
        binding.termsOfUse.setOnClickListener { onTermsOfUseClick() }
    }

    /**
     * Unlike deletion, LoginActivity is started without clear-task flags, and finish removes only
     * this screen from the stack.
     */
    private fun onLogOutClick() {
        authManager.signOut()
        Toast.makeText(this, "Logged out", Toast.LENGTH_SHORT).show()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    private fun onPrivacyPolicyClick() {
        val url = "https://www.devstudio.example/deepseeai_privacy.html"
        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
        startActivity(intent)
    }

    private fun onContactUsClick() {
        // ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle email.
        val intent =
            Intent(Intent.ACTION_SENDTO).apply { data = "mailto:support@devstudio.example".toUri() }
        startActivity(intent)
    }

    private fun onTermsOfUseClick() {
        val termsOfUseUrl = "https://www.devstudio.example/deepseeai_terms.html"
        val intent = Intent(Intent.ACTION_VIEW, termsOfUseUrl.toUri())
        startActivity(intent)
    }

    private fun updateSubscriptionUI() {
        // The answer arrives asynchronously through the callback, after onCreate has returned.
        subscriptionManager.isUserSubscribed { onSubscriptionChecked(it) }
    }

    private fun onSubscriptionChecked(isSubscribed: Boolean) {
        // Subscription details are fetched only for subscribed users; otherwise the container is
        // hidden and no second request is made.
        if (isSubscribed) {
            binding.subscriptionContainer.visibility = View.VISIBLE
            subscriptionManager.getSubscriptionInfo { onSubscriptionInfoLoaded(it) }
        } else {
            binding.subscriptionContainer.visibility = View.GONE
        }
    }

    private fun onSubscriptionInfoLoaded(subscriptionInfo: SubscriptionInfo?) {
        // A null info leaves both subscription texts as the layout set them.
        subscriptionInfo?.let {
            // The plan's first character is title-cased, so a plan of premium shows as Premium
            // Active; a null plan is written into the template as the text null.
            binding.subscriptionStatusText.text =
                "${it.plan?.replaceFirstChar { char -> if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString() }} Active"
            // subscriptionExpiryDate is read as epoch milliseconds by Date and formatted as
            // abbreviated month, two-digit day and four-digit year in the default locale.
            val renewalDate = SimpleDateFormat(
                "MMM dd, yyyy",
                Locale.getDefault()
            )
                .format(Date(it.subscriptionExpiryDate))
            binding.subscriptionRenewal.text = "Renews on $renewalDate"
        }
    }

    private fun showDeleteAccountConfirmationDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_delete_account_confirmation, null)
        val cancelButton = dialogView.findViewById<Button>(R.id.cancelButton)
        val confirmButton = dialogView.findViewById<Button>(R.id.confirmButton)

        val dialog = MaterialAlertDialogBuilder(this, R.style.RoundedCornersDialog)
            .setView(dialogView)
            .create()

        // A transparent window background lets the dialog layout's own rounded background show
        // instead of the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        confirmButton.setOnClickListener {
            // The dialog closes before the deletion request starts, so only the progress bar shows
            // while it runs.
            dialog.dismiss()
            deleteUserAccount()
        }

        dialog.show()
    }

    private fun deleteUserAccount() {
        showLoading(true)
        // The first lambda handles success and the trailing lambda receives the error string that
        // onDeleteAccountError dispatches on.
        authManager.deleteUserAccount({ onAccountDeletedSuccess() }) { onDeleteAccountError(it) }
    }

    private fun onAccountDeletedSuccess() {
        showLoading(false)
        Toast.makeText(this, "Account deleted successfully", Toast.LENGTH_SHORT).show()
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * The spinner is hidden first in every branch; the exact string PASSWORD_REAUTH_REQUIRED opens
     * the password dialog, any text containing Google asks for a new Google sign-in, and anything
     * else is toasted as is.
     */
    private fun onDeleteAccountError(error: String) {
        showLoading(false)
        when {
            error == "PASSWORD_REAUTH_REQUIRED" -> {
                showPasswordReAuthDialog()
            }

            error.contains("Google") -> {
                // Read in onActivityResult so authManager treats the next sign-in result as a
                // re-authentication.
                reAuthenticationInProgress = true
                Toast.makeText(
                    this,
                    "Please sign in with Google again to confirm",
                    Toast.LENGTH_LONG
                )
                    .show()
            }

            else -> {
                Toast.makeText(this, error, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showPasswordReAuthDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_password_reauth, null)
        val passwordInput = dialogView.findViewById<TextInputEditText>(R.id.password_input)
        val cancelButton = dialogView.findViewById<Button>(R.id.cancelButton)
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
        val textInputLayout = dialogView.findViewById<TextInputLayout>(R.id.password_input_layout)

        val dialog = MaterialAlertDialogBuilder(this, R.style.RoundedCornersDialog)
            .setView(dialogView)
            .create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        cancelButton.setOnClickListener { dialog.dismiss() }

        confirmButton.setOnClickListener {
            val password = passwordInput.text.toString()
            // A blank password sets the field error and returns without dismissing, so the user
            // can correct it in place.
            if (password.isBlank()) {
                textInputLayout.error = "Password cannot be empty"
                return@setOnClickListener
            }
            dialog.dismiss()
            showLoading(true)

            // The success lambda repeats onAccountDeletedSuccess: it hides the spinner, toasts and
            // opens LoginActivity with a cleared task; the error lambda hides the spinner and
            // toasts the message.
            authManager.reAuthWithPassword(
                password,
                {
                    showLoading(false)
                    Toast.makeText(this, "Account deleted successfully", Toast.LENGTH_SHORT).show()
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                },
                { error ->
                    showLoading(false)
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show()
                }
            )
        }
        dialog.show()
    }

    private fun hasGoogleProvider(user: FirebaseUser): Boolean {
        // Returns true whenever any provider entry is Google, even if an email provider is also
        // linked; the email check only decides which log line is written before returning false.
        val isSignedInWithGoogle =
            user.providerData.any { it.providerId == GoogleAuthProvider.PROVIDER_ID }
        val isSignedInWithEmailPassword =
            user.providerData.any { it.providerId == EmailAuthProvider.PROVIDER_ID }

        if (isSignedInWithGoogle) {
            Log.d("AuthProvider", "User is signed in with Google.")
            return true
        }

        if (isSignedInWithEmailPassword) {
            Log.d("AuthProvider", "User is signed in with Email/Password.")
            return false
        }
        return false
    }

    private fun showLoading(show: Boolean) {
        // One progress bar is shared by every deletion and re-authentication path, so each success
        // or error path hides it again.
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }
}
