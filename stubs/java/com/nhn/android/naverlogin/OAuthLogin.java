/*
 * Stand-in for the Naver login library's OAuthLogin. There is no Naver login screen: after init with a
 * client id, startOauthLoginActivity logs in at once and answers the handler with success; the access
 * token is made from the device and the client id (the same device gets the same token). Without a
 * client id the login fails.
 * requestApi answers the profile API (/v1/nid/me) for a token this stand-in handed out, with an id made
 * from the token; other URLs or tokens get an error answer.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLogin {

    private static OAuthLogin instance;

    private String clientId;
    private String accessToken;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;

    private OAuthLogin() {
    }

    public static synchronized OAuthLogin getInstance() {
        if (instance == null) {
            instance = new OAuthLogin();
        }
        return instance;
    }

    /** The secret and name are checked by Naver's server, which the stand-in does not reach. */
    public boolean init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        return clientId != null && clientId.length() > 0;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        if (clientId == null || clientId.length() == 0) {
            lastErrorCode = OAuthErrorCode.CLIENT_ERROR_NO_CLIENTID;
            handler.sendEmptyMessage(0);
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = activity.getPackageName() + ":" + device + ":" + clientId;
        accessToken = "AAAA" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        lastErrorCode = OAuthErrorCode.NONE;
        handler.sendEmptyMessage(1);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorCode.getDesc();
    }

    /** Blocking call to a Naver open API with the access token; the answer's JSON text. */
    public String requestApi(Context context, String accessToken, String url) {
        try {
            JSONObject answer = new JSONObject();
            if (accessToken == null || !accessToken.equals(this.accessToken)) {
                answer.put("resultcode", "024");
                answer.put("message", "Authentication failed");
                return answer.toString();
            }
            if (url == null || !url.endsWith("/v1/nid/me")) {
                answer.put("resultcode", "404");
                answer.put("message", "Not found");
                return answer.toString();
            }
            String id = Long.toString(UUID.nameUUIDFromBytes(accessToken.getBytes(StandardCharsets.UTF_8))
                    .getMostSignificantBits() & Long.MAX_VALUE, 36);
            JSONObject response = new JSONObject();
            response.put("id", id);
            response.put("email", "user" + id + "@example.com");
            answer.put("resultcode", "00");
            answer.put("message", "success");
            answer.put("response", response);
            return answer.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void logout(Context context) {
        accessToken = null;
        lastErrorCode = OAuthErrorCode.NONE;
    }
}
