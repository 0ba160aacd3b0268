// Stand-in for Firebase Auth: a credential naming an account by e-mail, with a password or from a Google id token.
package com.google.firebase.auth;

import java.util.Locale;

public class AuthCredential {
    final String provider;
    final String email;
    final String password;

    AuthCredential(String provider, String email, String password) {
        this.provider = provider;
        this.email = email.toLowerCase(Locale.ROOT);
        this.password = password;
    }
}
