// Stand-in for the Calldorado SDK's event-parameter helper: builds the parameter map a stats event
// is dispatched with (one key and its value).
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EventParamsUtil {

    private EventParamsUtil() {
    }

    public static Map<String, Object> createParams(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }
}
