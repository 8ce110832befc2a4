/*
 * Builds a user from the app server's JSON and counts it as valid when its id is non-empty.
 * parseJson turns the text into a JSONObject and hands it to parseUserInfo, which is the only
 * place a missing id is rejected.
 */
package com.test.sdk.appserver;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A user as the app server answers it: {"id":"...","name":"..."}.
 */
public class QihooUserInfo {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    /**
     * Null when the answer is not JSON or holds no user.
     */
    public static QihooUserInfo parseJson(String jsonString) {
        try {
            return parseUserInfo(new JSONObject(jsonString));
        } catch (Exception e) {
            return null;
        }
    }

    public static QihooUserInfo parseUserInfo(JSONObject json) {
        // optString gives "" for a missing key, so a missing id and an empty one both give null; a
        // numeric id such as 42 becomes "42".
        if (json == null || TextUtils.isEmpty(json.optString("id"))) {
            return null;
        }
        QihooUserInfo info = new QihooUserInfo();
        info.setId(json.optString("id"));
        // A missing name becomes "", not null.
        info.setName(json.optString("name"));
        return info;
    }
}
