package com.test.sdk.appserver;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A token as the app server answers it: access_token, expires_in, refresh_token and scope.
 */
public class TokenInfo {

    private static final String KEY_USER = "user";

    private String accessToken;
    private long expiresIn;
    private String refreshToken;
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    /**
     * Null when the answer is not JSON or holds no access_token.
     */
    public static TokenInfo parseJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            if (TextUtils.isEmpty(json.optString("access_token"))) {
                return null;
            }
            TokenInfo info = new TokenInfo();
            info.accessToken = json.optString("access_token");
            info.expiresIn = json.optLong("expires_in");
            info.refreshToken = json.optString("refresh_token");
            info.scope = json.optString("scope");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits the combined answer into the token part (the answer without its "user" object) and
     * the user part. An answer that is not JSON gives the text itself and no user.
     */
    public static String[] parse2Jason(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            Object user = json.remove(KEY_USER);
            return new String[] { json.toString(), user == null ? null : user.toString() };
        } catch (Exception e) {
            return new String[] { jsonString, null };
        }
    }
}
