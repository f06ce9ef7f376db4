// Stand-in for the Calldorado SDK's text sizes of its dialogs (sp): buttons and labels.
package unnamed;

public final class TextSizes {

    private TextSizes() {
    }

    public static float getButtonSize() { return 14f; }

    public static float getLabelSize() { return 18f; }
}
