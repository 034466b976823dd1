package com.solnomex.u8sdk.manlingsdk.util;

import java.util.HashMap;

/**
 * Result listener shared by the login wrappers (Google, Facebook, Naver, the account screens) and
 * the Google billing wrapper. Login results arrive as string maps; billing reports a verified
 * purchase through onPaySuccess and a refused one through onFailure.
 */
public interface OnLoginListener {

    void onSuccess(HashMap<String, String> map);

    void onFailure(HashMap<String, String> map);

    void onPaySuccess();
}
