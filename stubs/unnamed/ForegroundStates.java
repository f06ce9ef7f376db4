// Stand-in for the Calldorado SDK's foreground-service states: the call events a start intent of
// WicForegroundService carries in its "foreground_state_extra".
package unnamed;

public final class ForegroundStates {

    private ForegroundStates() {
    }

    public enum CallEvent {
        ON_CALL_START("on_call_start"),
        ON_CALL_END("on_call_end");

        private final String value;

        CallEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
