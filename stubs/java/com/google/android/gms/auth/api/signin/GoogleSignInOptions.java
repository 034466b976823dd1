/* Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for (e-mail, profile, an ID token for a web client id). */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

public class GoogleSignInOptions implements Api.ApiOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null);

    private final boolean emailRequested;
    private final boolean profileRequested;
    private final String serverClientId;

    private GoogleSignInOptions(boolean emailRequested, boolean profileRequested, String serverClientId) {
        this.emailRequested = emailRequested;
        this.profileRequested = profileRequested;
        this.serverClientId = serverClientId;
    }

    public boolean isEmailRequested() {
        return emailRequested;
    }

    /** The web client id an ID token is asked for; null when requestIdToken was not called. */
    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private boolean emailRequested;
        private boolean profileRequested;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            this.emailRequested = options.emailRequested;
            this.profileRequested = options.profileRequested;
            this.serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public Builder requestProfile() {
            profileRequested = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested, profileRequested, serverClientId);
        }
    }
}
