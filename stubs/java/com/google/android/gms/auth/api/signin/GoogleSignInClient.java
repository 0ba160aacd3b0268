// Stand-in for Google Sign-In: the client that starts the sign-in screen (answered by a result intent, see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {}

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    // No Google session is kept between sign-ins, so there is nothing to end.
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
