// Stand-in for the Calldorado SDK's work callback: receives the result of background work. The
// call-log reader delivers its row through onCallLogRead, the same result under its own name.
package unnamed;

public abstract class ThreadWorkCallback {

    public abstract void onThreadWorkFinished(Object result);

    public void onCallLogRead(CallLogEntry entry) {
        onThreadWorkFinished(entry);
    }
}
