// Stand-in for the bundled SDK's default-value helper: the value itself, or the default when the
// value is null.
package unnamed;

public final class DefaultValues {
    private DefaultValues() {
    }

    public static <T> T valueOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
