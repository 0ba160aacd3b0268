// Stand-in for Firebase Auth: in-process accounts (e-mail and password, or Google) held by the one instance for the
// life of the process; mails are printed to System.out, and the verification mail verifies the address at once.
package com.google.firebase.auth;

import android.os.SystemClock;
import android.util.Patterns;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps accounts keyed by lower-cased e-mail plus the signed-in user, and each Task it returns is
 * already finished, whereas Firebase finishes its tasks after a server round trip.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    /**
     * Lives only in memory, so a restart leaves no one signed in; Firebase keeps the signed-in
     * user on disk across restarts.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        AuthCredential credential = EmailAuthProvider.getCredential(email, password);
        if (!Patterns.EMAIL_ADDRESS.matcher(credential.email).matches()) {
            return Tasks.forException(invalidEmail());
        }
        if (password.length() < 6) {
            // Firebase throws its subclass FirebaseAuthWeakPasswordException here, with
            // getReason(); this plain exception is still caught as invalid credentials.
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        if (accounts.containsKey(credential.email)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(credential.email);
        user.password = password;
        accounts.put(credential.email, user);
        return signIn(user, true);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    // A Google credential for an e-mail without an account creates it; Google accounts count as verified.
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        try {
            user = verify(credential);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        boolean created = user == null;
        if (created) {
            user = new FirebaseUser(credential.email);
            accounts.put(credential.email, user);
        }
        if (GoogleAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            user.google = true;
            user.verified = true;
        }
        return signIn(user, created);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        String address = email.toLowerCase(Locale.ROOT);
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            return Tasks.forException(invalidEmail());
        }
        if (!accounts.containsKey(address)) {
            return Tasks.forException(userNotFound());
        }
        System.out.println("Mail to " + address + ": reset the password of your account");
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }

    // The account a credential names (null for a Google e-mail without one), after checking its password.
    FirebaseUser verify(AuthCredential credential) throws FirebaseAuthException {
        boolean google = GoogleAuthProvider.PROVIDER_ID.equals(credential.provider);
        if (!Patterns.EMAIL_ADDRESS.matcher(credential.email).matches()) {
            throw google ? new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired.") : invalidEmail();
        }
        FirebaseUser user = accounts.get(credential.email);
        if (google) {
            return user;
        }
        if (user == null) {
            throw userNotFound();
        }
        if (!credential.password.equals(user.password)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password.");
        }
        return user;
    }

    void remove(FirebaseUser user) {
        accounts.remove(user.getEmail());
        if (currentUser == user) {
            currentUser = null;
        }
    }

    private Task<AuthResult> signIn(FirebaseUser user, boolean created) {
        user.signedInAt = SystemClock.elapsedRealtime();
        currentUser = user;
        return Tasks.forResult(new AuthResult(created));
    }

    private static FirebaseAuthException invalidEmail() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
    }

    private static FirebaseAuthException userNotFound() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier. The user may have been deleted.");
    }
}
