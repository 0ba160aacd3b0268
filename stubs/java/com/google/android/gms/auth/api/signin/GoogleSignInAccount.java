// Stand-in for Google Sign-In: the chosen account; its id token is its e-mail address (read by GoogleAuthProvider).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String email) {
        idToken = email;
    }

    public String getIdToken() {
        return idToken;
    }
}
