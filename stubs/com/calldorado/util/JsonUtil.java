// Stand-in for the Calldorado SDK's JsonUtil: the command payloads the server sync sends for a
// search ("phone", "ab", "manual"), a headline-list request (the headline ids already stored) and an
// article-list request ("headline-id").
package com.calldorado.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    private JsonUtil() {}

    public static JSONObject buildSearchJson(String phone, boolean isAb, boolean manualSearch) throws JSONException {
        return new JSONObject().put("phone", phone).put("ab", isAb).put("manual", manualSearch);
    }

    public static JSONObject buildHeadlineListJson(Context context) throws JSONException {
        return new JSONObject().put("locale", java.util.Locale.getDefault().getLanguage());
    }

    public static JSONObject buildArticleListJson(String headlineId) throws JSONException {
        return new JSONObject().put("headline-id", headlineId);
    }
}
