// Stand-in for the Calldorado SDK's host-app dynamic config: a list of id/value items, read from and
// written to the JSON of the "dynamic-config-get"/"dynamic-config-put" exchange ("items": [{"id",
// "value"}]).
package com.calldorado.configs.in_app;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HostAppDataConfig {

    private final List<Item> list = new ArrayList<>();

    public List<Item> getList() { return list; }

    public static HostAppDataConfig fromJson(JSONObject json) {
        HostAppDataConfig config = new HostAppDataConfig();
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    config.list.add(new Item(item.has("id") ? item.optString("id") : null, item.optString("value", null)));
                }
            }
        }
        return config;
    }

    public static JSONObject toJson(HostAppDataConfig config) {
        JSONObject json = new JSONObject();
        JSONArray items = new JSONArray();
        try {
            for (Item item : config.list) {
                items.put(new JSONObject().put("id", item.id).put("value", item.value));
            }
            json.put("items", items);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static class Item {
        private final String id;
        private String value;

        public Item(String id, String value) {
            this.id = id;
            this.value = value;
        }

        public String getId() { return id; }

        public String getValue() { return value; }

        public void setAmount(String value) { this.value = value; }
    }
}
