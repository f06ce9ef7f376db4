// Stand-in for the Calldorado SDK's background-work handle: a Handler on the main looper (the
// call-log observer runs on it) carrying the callback that receives the work's result.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ThreadWorkRunnable extends Handler {

    private final ThreadWorkCallback callback;

    public ThreadWorkRunnable(ThreadWorkCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    public ThreadWorkCallback getCallLogCallback() {
        return callback;
    }
}
