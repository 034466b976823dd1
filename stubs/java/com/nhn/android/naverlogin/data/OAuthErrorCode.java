/* Stand-in for the Naver login library's OAuthErrorCode: the code and text of the last login error. */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE("none", "no error"),
    CLIENT_ERROR_NO_CLIENTID("no_client_id", "login is not initialised with a client id"),
    CLIENT_USER_CANCEL("user_cancel", "user canceled");

    private final String code;
    private final String desc;

    OAuthErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
