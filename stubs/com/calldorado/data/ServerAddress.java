// Stand-in for the Calldorado SDK's server address list: an id, a version and the list of server
// base addresses the SDK rotates through, with its JSON form ("said", "version", "addresses").
package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ServerAddress {

    public final String id;
    public final String version;
    public final List<String> data;

    public ServerAddress(String id, String version, List<String> data) {
        this.id = id;
        this.version = version;
        this.data = data;
    }

    public String getId() { return id; }

    public String getVersion() { return version; }

    public List<String> getAddresses() { return data; }

    public static ServerAddress fromJson(JSONObject json) throws JSONException {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("addresses");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        }
        return new ServerAddress(json.optString("said", "0"), json.optString("version", "0"), list);
    }

    public static JSONObject toJson(ServerAddress address) {
        JSONObject json = new JSONObject();
        try {
            json.put("said", address.id);
            json.put("version", address.version);
            json.put("addresses", new JSONArray(address.data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
