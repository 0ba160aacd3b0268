// Stand-in for Firebase Auth: one in-process account (e-mail, password and/or Google, verified flag, last sign-in).
package com.google.firebase.auth;

import android.os.SystemClock;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Account state that FirebaseAuth sets directly; it keeps no photo URL or phone number and has no
 * reload(), all of which Firebase's user has.
 */
public class FirebaseUser {
    // delete() needs a sign-in or reauthenticate() this recent, measured on SystemClock.elapsedRealtime().
    private static final long RECENT_LOGIN_MILLIS = 5 * 60 * 1000;

    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private final String email;
    private String displayName;
    String password;
    boolean google;
    boolean verified;
    long signedInAt;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return verified;
    }

    public List<UserInfo> getProviderData() {
        List<UserInfo> providers = new ArrayList<>();
        if (password != null) {
            providers.add(() -> EmailAuthProvider.PROVIDER_ID);
        }
        if (google) {
            providers.add(() -> GoogleAuthProvider.PROVIDER_ID);
        }
        return providers;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // A request that never called setDisplayName clears the name here; Firebase leaves the
        // name as it was and clears it only for setDisplayName(null).
        displayName = request.displayName;
        return Tasks.forResult(null);
    }

    public Task<Void> sendEmailVerification() {
        System.out.println("Mail to " + email + ": verify your email address");
        verified = true;
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        try {
            if (FirebaseAuth.getInstance().verify(credential) != this) {
                throw new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH",
                        "The supplied credentials do not correspond to the previously signed in user.");
            }
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        signedInAt = SystemClock.elapsedRealtime();
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        if (SystemClock.elapsedRealtime() - signedInAt > RECENT_LOGIN_MILLIS) {
            return Tasks.forException(new FirebaseAuthRecentLoginRequiredException("ERROR_REQUIRES_RECENT_LOGIN",
                    "This operation is sensitive and requires recent authentication. Log in again before retrying this request."));
        }
        FirebaseAuth.getInstance().remove(this);
        return Tasks.forResult(null);
    }
}
