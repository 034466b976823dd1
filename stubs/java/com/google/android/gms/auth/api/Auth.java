/*
 * Stand-in for Google Play services' Auth entry points (GOOGLE_SIGN_IN_API, GoogleSignInApi). No Google
 * account screen exists: the sign-in intent already carries the account the device signs in with (id made
 * from the device, an ID token when the options asked for one, an e-mail when asked), and the stand-in
 * sign-in screen answers with that same intent as its result data. A test delivers it, e.g. with
 * Robolectric: shadowOf(activity).receiveResult(startedIntent, Activity.RESULT_OK, startedIntent).
 * Result data without an account reads as a cancelled sign-in; no data reads as no result (null).
 */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    private static final class SignInApi implements GoogleSignInApi {
        private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
        private static final String EXTRA_ID = "com.google.android.gms.auth.stand_in.id";
        private static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.stand_in.id_token";
        private static final String EXTRA_EMAIL = "com.google.android.gms.auth.stand_in.email";

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            Context context = client.getContext();
            GoogleSignInOptions options = client.getApiOptions(GOOGLE_SIGN_IN_API);
            if (options == null) {
                options = GoogleSignInOptions.DEFAULT_SIGN_IN;
            }
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            long bits = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + device).getBytes(StandardCharsets.UTF_8))
                    .getMostSignificantBits() & Long.MAX_VALUE;
            String id = String.format(Locale.US, "1%019d", bits);
            String email = "user" + id + "@example.com";

            Intent intent = new Intent(ACTION_SIGN_IN);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_ID, id);
            if (options.isEmailRequested()) {
                intent.putExtra(EXTRA_EMAIL, email);
            }
            if (options.getServerClientId() != null) {
                intent.putExtra(EXTRA_ID_TOKEN, idToken(id, email, options.getServerClientId()));
            }
            return intent;
        }

        /** An unsigned JWT (alg "none") naming the account (sub), the web client id (aud) and the e-mail. */
        private static String idToken(String id, String email, String clientId) {
            JSONObject payload = new JSONObject();
            try {
                payload.put("iss", "https://accounts.google.com");
                payload.put("aud", clientId);
                payload.put("sub", id);
                payload.put("email", email);
                payload.put("iat", System.currentTimeMillis() / 1000);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            return Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags)
                    + "." + Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String id = data.getStringExtra(EXTRA_ID);
            if (id == null) {
                return new GoogleSignInResult(null, new Status(Status.SIGN_IN_CANCELLED));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN),
                    data.getStringExtra(EXTRA_EMAIL));
            return new GoogleSignInResult(account, new Status(Status.SUCCESS));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<Status>(new Status(client.isConnected() ? Status.SUCCESS : Status.API_NOT_CONNECTED));
        }
    }
}
