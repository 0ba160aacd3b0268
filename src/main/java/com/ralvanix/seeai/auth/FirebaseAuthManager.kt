/*
 * Wraps Firebase Authentication and Google Sign-In for one Activity. It checks email sign-up and
 * sign-in input, runs the Firebase calls, and turns each outcome into calls on an AuthCallback
 * that the caller sets. Google sign-in takes two steps: signInWithGoogle opens the chooser, and
 * the host Activity passes the result back through handleActivityResult, which exchanges the ID
 * token for a Firebase credential. Account deletion is a chain of asynchronous steps: delete, and
 * if Firebase demands a recent login, re-authenticate by password or by a Google credential
 * delivered through ReAuthCallback, then delete again, sign out and call onSuccess. Sign-up also
 * seeds subscription records through SubscriptionManager and sends a verification email.
 */
package com.ralvanix.seeai.auth

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.util.Patterns
import com.ralvanix.seeai.activities.MainActivity
import com.ralvanix.seeai.utils.SubscriptionManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.database.DatabaseError

/**
 * mActivity is the Activity that activity-scoped listeners are tied to, and it must be the host
 * whose onActivityResult forwards to handleActivityResult. webClientId is given to requestIdToken,
 * so the Google account comes back with an ID token that Firebase can exchange for a credential.
 */
class FirebaseAuthManager(
    private val mActivity: Activity,
    webClientId: String = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
) {
    companion object {
        /**
         * Request code shared by startActivityForResult in signInWithGoogle and the check in both
         * handleActivityResult overloads; results with any other code are ignored there.
         */
        private const val RC_SIGN_IN = 9001

        @JvmStatic
        fun onSignUpComplete(manager: FirebaseAuthManager, task: Task<AuthResult>) = manager.onSignUpComplete(task)

        @JvmStatic
        fun onSignInWithEmailComplete(manager: FirebaseAuthManager, task: Task<AuthResult>) = manager.onSignInWithEmailComplete(task)

        @JvmStatic
        fun onGoogleSignInComplete(manager: FirebaseAuthManager, task: Task<AuthResult>) = manager.onGoogleSignInComplete(task)

        /**
         * Logs the outcome of subscription setup and returns Unit typed as Any; it repeats the
         * logging that onSignUpComplete and onGoogleSignInComplete do inline.
         */
        @JvmStatic
        fun onSignUpSubscriptionResult(success: Boolean, error: DatabaseError?): Any {
            Log.d("SignUp", if (success) "Subscription info initialized successfully" else "Failed to initialize subscription info: ${error?.message}")
            return Unit
        }

        /**
         * Same logging as the sign-up variant, under the Google name.
         */
        @JvmStatic
        fun onGoogleSubscriptionResult(success: Boolean, error: DatabaseError?): Any = onSignUpSubscriptionResult(success, error)

        @JvmStatic
        fun onDeleteAccountComplete(manager: FirebaseAuthManager, onSuccess: () -> Unit, user: FirebaseUser, onError: (String) -> Unit, task: Task<Void>) =
            manager.onDeleteAccountComplete(onSuccess, user, onError, task)

        @JvmStatic
        fun onReAuthWithPasswordComplete(manager: FirebaseAuthManager, onSuccess: () -> Unit, user: FirebaseUser, onError: (String) -> Unit, task: Task<Void>) =
            manager.onReAuthWithPasswordComplete(onSuccess, user, onError, task)

        @JvmStatic
        fun onPasswordDeleteComplete(manager: FirebaseAuthManager, onSuccess: () -> Unit, onError: (String) -> Unit, task: Task<Void>) =
            manager.onPasswordDeleteComplete(onSuccess, onError, task)

        @JvmStatic
        fun onReAuthForDeleteComplete(manager: FirebaseAuthManager, onSuccess: () -> Unit, user: FirebaseUser, onError: (String) -> Unit, task: Task<Void>) =
            manager.onReAuthForDeleteComplete(onSuccess, user, onError, task)

        @JvmStatic
        fun onDeleteAfterReAuthComplete(manager: FirebaseAuthManager, onSuccess: () -> Unit, onError: (String) -> Unit, task: Task<Void>) =
            manager.onDeleteAfterReAuthComplete(onSuccess, onError, task)
    }

    /**
     * FirebaseAuth.getInstance() returns the app's default instance, so currentUser here reflects
     * sign-ins made anywhere in the app.
     */
    private val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
    private val mGoogleSignInClient: GoogleSignInClient
    /**
     * Receives sign-in, sign-up, reset and validation results. While it is null every such result
     * is dropped, because all calls on it use the safe-call operator.
     */
    private var mCallback: AuthCallback? = null
    /**
     * Holds at most one pending re-authentication; only the isReAuth branch of the four-argument
     * handleActivityResult calls it.
     */
    private var reAuthCallback: ReAuthCallback? = null

    /**
     * onError carries both failures and notices such as "Password reset email sent", so an
     * implementation cannot treat every onError as a failure.
     */
    interface AuthCallback {
        fun onSuccess(user: FirebaseUser)
        fun onError(message: String)
        fun onValidationError(field: String, message: String)
    }

    fun setCallback(callback: AuthCallback) {
        mCallback = callback
    }

    interface ReAuthCallback {
        fun onReAuthSuccess(credential: AuthCredential)
        fun onReAuthError(error: String)
    }

    /**
     * Set the callback for re-authentication
     */
    fun setReAuthCallback(callback: ReAuthCallback) {
        // Replaces any earlier callback; nothing here clears it after it fires, so it stays set
        // until the next call.
        reAuthCallback = callback
    }

    init {
        // Initialize Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(webClientId)
            .requestEmail()
            .build()
        // Assigned in init because the val has no initializer; this makes the client ready before
        // signInWithGoogle or signOut can run.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso)
    }

    /**
     * Validate user input
     * @return true if valid, false otherwise. Will call onValidationError if invalid
     */
    private fun validateInput(email: String, password: String, termsAccepted: Boolean): Boolean {
        // Validate email
        if (email.isBlank()) {
            // Checks run in a fixed order and stop at the first failure, so each call reports only
            // one field; a blank email with a 3-character password reports only "email".
            mCallback?.onValidationError("email", "Email cannot be empty")
            return false
        }

        // matches() requires Patterns.EMAIL_ADDRESS to cover the whole string, not just a part of
        // it.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mCallback?.onValidationError("email", "Please enter a valid email address")
            return false
        }

        // Validate password
        if (password.isBlank()) {
            mCallback?.onValidationError("password", "Password cannot be empty")
            return false
        }

        // Length counts UTF-16 chars: "abc12" (5) fails here, "abc123" (6) passes.
        if (password.length < 6) {
            mCallback?.onValidationError("password", "Password must be at least 6 characters")
            return false
        }

        // Validate terms
        if (!termsAccepted) {
            // Sign-in goes through this check too, so callers of signInWithEmail must pass true
            // for termsAccepted or the sign-in never starts.
            mCallback?.onValidationError("terms", "Please accept the terms and conditions")
            return false
        }

        return true
    }

    /**
     * Sign up with email and password
     */
    fun signUpWithEmail(email: String, password: String, termsAccepted: Boolean) {
        // On invalid input nothing reaches Firebase; the reason has already gone to
        // onValidationError.
        if (!validateInput(email, password, termsAccepted)) return

        // Registering with mActivity scopes the listener to the Activity: the Tasks API removes it
        // when the Activity stops, so a result that arrives later is not delivered.
        mAuth.createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener(mActivity) { onSignUpComplete(it) }
    }

    private fun onSignUpComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            // After a successful createUser the new account is the current user; if it were null,
            // nothing would be reported to the callback.
            val user = mAuth.currentUser
            // The display name is the part of the email before the first "@", so "abc@host"
            // becomes "abc"; with no email it becomes the empty string.
            user?.let {
                // Update user profile with name derived from the account's email
                val profileUpdates = UserProfileChangeRequest.Builder()
                    .setDisplayName(it.email?.split("@")?.get(0) ?: "")
                    .build()

                // The profile update, subscription setup and verification email start without
                // waiting on each other; only the verification email result reaches mCallback.
                it.updateProfile(profileUpdates)
                    .addOnCompleteListener { profileTask ->
                        if (!profileTask.isSuccessful) {
                            Log.d("SignUp", "Profile update failed")
                        }
                    }

                // Initialize subscription info
                val subscriptionManager = SubscriptionManager(it.uid)
                subscriptionManager.initializeSubscriptionInfo { success, error ->
                    if (success) {
                        Log.d("SignUp", "Subscription info initialized successfully")
                    } else {
                        Log.d("SignUp", "Failed to initialize subscription info: ${error?.message}")
                    }
                }

                // Send verification email
                sendVerificationEmail(it)
            }
        } else {
            // A collision is matched by exception type first; other exceptions fall through to the
            // substring matching in getFirebaseErrorMessage.
            val exception = task.exception
            val message = if (exception is FirebaseAuthUserCollisionException) {
                "An account with this email already exists."
            } else {
                // The !! relies on a failed Task carrying an exception.
                getFirebaseErrorMessage(exception!!)
            }
            mCallback?.onError(message)
        }
    }

    /**
     * Sign in with email and password
     */
    fun signInWithEmail(email: String, password: String, termsAccepted: Boolean) {
        // Validate input
        if (!validateInput(email, password, termsAccepted)) return

        mAuth.signInWithEmailAndPassword(email, password)
            .addOnCompleteListener(mActivity) { onSignInWithEmailComplete(it) }
    }

    /**
     * A sign-in with an unverified email is reported as an error even though Firebase has already
     * signed the user in, so mAuth.currentUser stays set afterwards.
     */
    private fun onSignInWithEmailComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            val user = mAuth.currentUser
            // Check if email is verified
            if (user != null && !user.isEmailVerified) {
                mCallback?.onError("Please verify your email first.")
            } else {
                // Reached for a verified user, who is handed to the callback.
                mCallback?.onSuccess(user!!)
            }
        } else {
            // Provide better error messages based on exception type
            mCallback?.onError(getFriendlySignInErrorMessage(task.exception))
        }
    }

    /**
     * Send verification email
     */
    private fun sendVerificationEmail(user: FirebaseUser) {
        // On success the callback gets onSuccess with the user, then onError with the notice text,
        // and the Activity is finished. On failure only onError runs and the Activity stays open.
        user.sendEmailVerification()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    mCallback?.onSuccess(user)
                    mCallback?.onError("Verification email sent to ${user.email}")
                    mActivity.finish()
                } else {
                    mCallback?.onError("Failed to send verification email: ${task.exception?.message}")
                }
            }
    }

    /**
     * Reset password
     */
    fun resetPassword(email: String) {
        // Validate email
        if (email.isBlank()) {
            mCallback?.onValidationError("email", "Email cannot be empty")
            return
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mCallback?.onValidationError("email", "Please enter a valid email address")
            return
        }

        // The checks above repeat the email checks of validateInput, without password or terms.
        // Both outcomes go to onError; the success case carries the notice "Password reset email
        // sent to ...".
        mAuth.sendPasswordResetEmail(email)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    mCallback?.onError("Password reset email sent to $email")
                } else {
                    mCallback?.onError(getFirebaseErrorMessage(task.exception!!))
                }
            }
    }

    /**
     * Sign out
     */
    fun signOut() {
        // Signs out of both Firebase and the Google client. Without the second call, the Google
        // client would still hold the last account for the next signInWithGoogle.
        mAuth.signOut()
        mGoogleSignInClient.signOut()
    }

    /**
     * Get current user
     */
    val currentUser: FirebaseUser?
        get() = mAuth.currentUser

    /**
     * Check if user is signed in
     */
    val isUserSignedIn: Boolean
        get() = mAuth.currentUser != null

    /**
     * Check if user's email is verified
     */
    val isEmailVerified: Boolean
        get() {
            val user = currentUser
            return user != null && user.isEmailVerified
        }

    /**
     * Show the signed-in user's name (display name, else e-mail) in MainActivity's drawer profile
     */
    fun updateNavigationViewProfile() {
        // Returns quietly when no one is signed in. Otherwise mActivity must be a MainActivity, or
        // the cast throws ClassCastException. A null or empty display name falls back to the
        // email.
        val user = currentUser ?: return
        (mActivity as MainActivity).binding.profileName.text = user.displayName.takeUnless { it.isNullOrEmpty() } ?: user.email
    }

    /**
     * Start Google Sign In flow
     */
    fun signInWithGoogle() {
        val signInIntent = mGoogleSignInClient.signInIntent
        // The result arrives in the host Activity's onActivityResult, which must pass it to
        // handleActivityResult together with the request code.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Handle activity result for Google Sign In
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A call with three arguments resolves to this overload, because Kotlin prefers a
        // candidate that needs no default argument; the overload below runs only when isReAuth is
        // written out.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                // getResult throws ApiException when the chooser fails or is cancelled, and the
                // status code is reported. The ID token is requested through requestIdToken in
                // init.
                firebaseAuthWithGoogle(account.idToken!!)
            } catch (e: ApiException) {
                mCallback?.onError("Google sign in failed: ${e.statusCode}")
            }
        }
    }

    /**
     * Handle activity result for Google Sign In, either as a normal sign-in
     * or as a re-authentication reported to the re-auth callback
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, isReAuth: Boolean = false) {
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                val idToken = account.idToken!!
                // In re-auth mode the token becomes a credential handed to reAuthCallback instead
                // of signing in, which lets the deletion flow re-authenticate the existing user.
                if (isReAuth) {
                    val credential = GoogleAuthProvider.getCredential(idToken, null)
                    reAuthCallback?.onReAuthSuccess(credential)
                } else {
                    firebaseAuthWithGoogle(idToken)
                }
            } catch (e: ApiException) {
                val message = "Google sign in failed: ${e.statusCode}"
                if (isReAuth) {
                    reAuthCallback?.onReAuthError(message)
                } else {
                    mCallback?.onError(message)
                }
            }
        }
    }

    /**
     * Authenticate with Firebase using Google credentials
     */
    private fun firebaseAuthWithGoogle(idToken: String) {
        // The null second argument is the access token; the ID token alone is enough for Firebase
        // to build the credential.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(mActivity) { onGoogleSignInComplete(it) }
    }

    private fun onGoogleSignInComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            val user = mAuth.currentUser
            Log.d("logingoogle", "signInWithCredential: success, user: ${user?.email}")
            // Comparing to true treats a missing result or missing additional info as not new, so
            // subscription setup runs only when Firebase reports a first sign-in.
            val isNewUser = task.result?.additionalUserInfo?.isNewUser == true
            if (isNewUser) {
                // Initialize subscription info for new user
                val subscriptionManager = SubscriptionManager(user!!.uid)
                subscriptionManager.initializeSubscriptionInfo { success, error ->
                    if (success) {
                        Log.d("SignUp", "Subscription info initialized successfully")
                    } else {
                        Log.d("SignUp", "Failed to initialize subscription info: ${error?.message}")
                    }
                }
            }

            // onSuccess fires without waiting for subscription setup, which finishes later and
            // only logs.
            mCallback?.onSuccess(user!!)
        } else {
            Log.e("logingoogle", "signInWithCredential: failure", task.exception)
            mCallback?.onError("Authentication failed: ${task.exception?.message}")
        }
    }

    /**
     * Convert Firebase exceptions to user-friendly error messages
     */
    private fun getFirebaseErrorMessage(e: Exception): String {
        // Matches substrings of the exception message in order and returns the first hit; a
        // message containing "no user record" yields "No account found with this email". Anything
        // unmatched, including a null message, gives "Authentication failed: " plus the raw
        // message.
        return when {
            e.message?.contains("password is invalid") == true -> "Incorrect password"
            e.message?.contains("no user record") == true -> "No account found with this email"
            e.message?.contains("email address is already in use") == true -> "This email is already registered"
            e.message?.contains("email address is badly formatted") == true -> "Please enter a valid email address"
            e.message?.contains("blocked all requests") == true -> "Too many failed attempts. Please try again later"
            else -> "Authentication failed: ${e.message}"
        }
    }

    /**
     * Friendly error message specifically for sign-in failures
     */
    private fun getFriendlySignInErrorMessage(e: Exception?): String {
        // Chooses by exception type rather than message text; a null exception or any other type
        // gives the generic retry text.
        return when (e) {
            is FirebaseAuthInvalidCredentialsException ->
                "The password is incorrect. Please try again."

            is FirebaseAuthInvalidUserException ->
                "This account doesn't exist or has been disabled."

            is FirebaseNetworkException ->
                "Network error. Please check your connection."

            else -> "Sign-in failed. Please try again later."
        }
    }

    /**
     * Delete the current user's account
     */
    fun deleteUserAccount(onSuccess: () -> Unit, onError: (String) -> Unit) {
        val user = mAuth.currentUser

        if (user == null) {
            onError("No user is currently signed in")
            return
        }

        // Delete the user
        user.delete()
            .addOnCompleteListener { onDeleteAccountComplete(onSuccess, user, onError, it) }
    }

    /**
     * On success it signs out before calling onSuccess, since the deleted account would otherwise
     * stay current. Only FirebaseAuthRecentLoginRequiredException leads into re-authentication;
     * every other failure ends in onError.
     */
    private fun onDeleteAccountComplete(onSuccess: () -> Unit, user: FirebaseUser, onError: (String) -> Unit, task: Task<Void>) {
        if (task.isSuccessful) {
            Log.d("AccountDeletion", "User account deleted successfully")

            // Sign out after successful deletion
            signOut()

            onSuccess()
        } else {
            // If the error is due to recent login requirement, handle re-auth
            val exception = task.exception
            if (exception is FirebaseAuthRecentLoginRequiredException) {
                // Re-authentication required
                handleReAuthForDeletion(user, onSuccess, onError)
            } else {
                // Some other error occurred
                Log.e("AccountDeletion", "Failed to delete account", exception)
                onError("Failed to delete account: ${exception?.message ?: "Unknown error"}")
            }
        }
    }

    /**
     * Handle re-authentication for account deletion
     */
    private fun handleReAuthForDeletion(
        user: FirebaseUser,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Check what provider was used to sign in
        val providers = user.providerData

        // "PASSWORD_REAUTH_REQUIRED" is a marker string for the caller rather than a message: on
        // seeing it, the caller should ask for the password and call reAuthWithPassword. It is
        // also sent when providerData is empty.
        if (providers.isEmpty()) {
            onError("PASSWORD_REAUTH_REQUIRED")
            return
        }

        // Check if user signed in with Google
        val isGoogleSignIn = providers.any {
            // If any linked provider is Google, the Google route is chosen, even when a password
            // provider is also linked.
            it.providerId == GoogleAuthProvider.PROVIDER_ID
        }

        // Here onError is only a notice: the caller's onError runs first, then the chooser opens,
        // and onSuccess or onError may follow later through reAuthCallback.
        if (isGoogleSignIn) {
            // For Google Sign-In users, we need to re-authenticate with Google
            onError("Please sign in again with Google to delete your account")

            // Set up a special callback for this case
            setReAuthCallback(object : ReAuthCallback {
                // Reached only if the host passes the chooser result to handleActivityResult with
                // isReAuth = true. With the three-argument overload the user is signed in normally
                // and this callback never runs.
                override fun onReAuthSuccess(credential: AuthCredential) {
                    // Now try to delete with the new credential
                    reAuthenticateAndDelete(user, credential, onSuccess, onError)
                }

                override fun onReAuthError(error: String) {
                    onError(error)
                }
            })

            // Launch Google sign-in
            signInWithGoogle()
        } else {
            // For email/password users, we need their password
            onError("PASSWORD_REAUTH_REQUIRED")
        }
    }

    /**
     * Re-authenticate user with password and then delete
     */
    fun reAuthWithPassword(password: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // Unlike deleteUserAccount, this path re-authenticates before its first delete attempt, so
        // it fits after the "PASSWORD_REAUTH_REQUIRED" marker.
        val user = mAuth.currentUser

        if (user == null) {
            onError("No user is currently signed in")
            return
        }

        val email = user.email
        // A password credential cannot be built without an email, so an account with none stops
        // here.
        if (email.isNullOrEmpty()) {
            onError("User email not available")
            return
        }

        // Create credential with email and password
        val credential = EmailAuthProvider.getCredential(email, password)

        // Re-authenticate then delete
        user.reauthenticate(credential)
            .addOnCompleteListener { onReAuthWithPasswordComplete(onSuccess, user, onError, it) }
    }

    /**
     * The delete runs only after re-authentication succeeds; a wrong password ends here with
     * Firebase's message.
     */
    private fun onReAuthWithPasswordComplete(onSuccess: () -> Unit, user: FirebaseUser, onError: (String) -> Unit, task: Task<Void>) {
        if (task.isSuccessful) {
            // Now delete the user
            user.delete()
                .addOnCompleteListener { onPasswordDeleteComplete(onSuccess, onError, it) }
        } else {
            Log.e("AccountDeletion", "Re-authentication failed", task.exception)
            onError("Re-authentication failed: ${task.exception?.message ?: "Unknown error"}")
        }
    }

    /**
     * Same ending as onDeleteAccountComplete: sign out, then onSuccess. A second recent-login
     * failure is not retried; it simply goes to onError.
     */
    private fun onPasswordDeleteComplete(onSuccess: () -> Unit, onError: (String) -> Unit, deleteTask: Task<Void>) {
        if (deleteTask.isSuccessful) {
            Log.d("AccountDeletion", "User account deleted successfully after re-auth")
            signOut()
            onSuccess()
        } else {
            Log.e("AccountDeletion", "Failed to delete account after re-auth", deleteTask.exception)
            onError("Failed to delete account: ${deleteTask.exception?.message ?: "Unknown error"}")
        }
    }

    /**
     * Re-authenticate with Google credential and delete the account
     */
    private fun reAuthenticateAndDelete(
        user: FirebaseUser,
        credential: AuthCredential,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Re-authenticate
        user.reauthenticate(credential)
            .addOnCompleteListener { onReAuthForDeleteComplete(onSuccess, user, onError, it) }
    }

    /**
     * The Google branch mirrors the password branch: re-authenticate, then delete, with the
     * failure of each step reported separately.
     */
    private fun onReAuthForDeleteComplete(onSuccess: () -> Unit, user: FirebaseUser, onError: (String) -> Unit, task: Task<Void>) {
        if (task.isSuccessful) {
            // Now delete
            user.delete()
                .addOnCompleteListener { onDeleteAfterReAuthComplete(onSuccess, onError, it) }
        } else {
            Log.e("AccountDeletion", "Re-authentication failed", task.exception)
            onError("Re-authentication failed: ${task.exception?.message ?: "Unknown error"}")
        }
    }

    /**
     * Final step of the Google re-auth deletion: success signs out and calls onSuccess; failure
     * logs and reports the exception message, or "Unknown error" when there is none.
     */
    private fun onDeleteAfterReAuthComplete(onSuccess: () -> Unit, onError: (String) -> Unit, deleteTask: Task<Void>) {
        if (deleteTask.isSuccessful) {
            Log.d("AccountDeletion", "User account deleted successfully after re-auth")
            signOut()
            onSuccess()
        } else {
            Log.e("AccountDeletion", "Failed to delete account after re-auth", deleteTask.exception)
            onError("Failed to delete account: ${deleteTask.exception?.message ?: "Unknown error"}")
        }
    }
}
