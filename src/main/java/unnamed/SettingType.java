/*
 * Wraps one "type" string that can be read from and written back to a JSONObject.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingType implements Serializable {
    public final String type;

    public SettingType(String type) {
        this.type = type;
    }

    public static SettingType fromJson(JSONObject jsonObject) {
        String type = null;
        try {
            // A missing key or a JSON null gives null instead of an instance, so callers must
            // check the result.
            type = jsonObject.isNull("type") ? null : jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type != null) {
            return new SettingType(type);
        }
        return null;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null type, possible only through the constructor, leaves the key out because
            // JSONObject.put removes the mapping for null.
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SettingType{" +
                "type='" + type + '\'' +
                '}';
    }
}
