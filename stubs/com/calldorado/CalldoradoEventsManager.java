// Stand-in for the Calldorado SDK's events manager: it tells its listeners (the SDK's host
// callbacks) when the server sync failed or finished loading; this build has no listeners, so it
// only logs.
package com.calldorado;

import com.pelririx.logging.sdk.ALog;

public class CalldoradoEventsManager {

    private static final CalldoradoEventsManager INSTANCE = new CalldoradoEventsManager();

    public static CalldoradoEventsManager getInstance() {
        return INSTANCE;
    }

    public void onLoadingError(String error) {
        ALog.INSTANCE.d("CalldoradoEventsManager", "loading error: " + error);
    }

    public void dispatchEvents() {
        ALog.INSTANCE.d("CalldoradoEventsManager", "loading finished");
    }
}
