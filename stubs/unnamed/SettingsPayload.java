// Stand-in for the Calldorado SDK's settings payload: the client settings the server sync sends
// while its settings version differs from the server's, in JSON ("version", "clid", "enabled",
// "branding").
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPayload {

    private int version;
    private String clid;
    private boolean enabled;
    private boolean branding;

    public void setVersion(int version) { this.version = version; }

    public void setClid(String clid) { this.clid = clid; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setBranding(boolean branding) { this.branding = branding; }

    public static JSONObject toJson(SettingsPayload s) {
        try {
            return new JSONObject().put("version", s.version).put("clid", s.clid)
                    .put("enabled", s.enabled).put("branding", s.branding);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
