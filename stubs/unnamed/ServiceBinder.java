// Stand-in for the Calldorado SDK's binder of WicForegroundService: hands bound clients the running
// service.
package unnamed;

import android.os.Binder;

import com.calldorado.receivers.WicForegroundService;

public class ServiceBinder extends Binder {

    private WicForegroundService service;

    public void setService(WicForegroundService service) {
        this.service = service;
    }

    public WicForegroundService getService() {
        return service;
    }
}
