// Stand-in for the Calldorado SDK's follow-up reply: the raw "follow-up" object the SDK's server
// sends, kept for the feature config.
package unnamed;

import org.json.JSONObject;

public class FollowUpData {

    private final JSONObject json;

    public FollowUpData(JSONObject json) {
        this.json = json;
    }

    public static FollowUpData fromJson(JSONObject json) {
        return new FollowUpData(json);
    }
}
