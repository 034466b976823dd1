/* Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in account's id, ID token and e-mail. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;

    public GoogleSignInAccount(String id, String idToken, String email) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    /** Null unless the sign-in options asked for an ID token. */
    public String getIdToken() {
        return idToken;
    }

    /** Null unless the sign-in options asked for the e-mail. */
    public String getEmail() {
        return email;
    }
}
