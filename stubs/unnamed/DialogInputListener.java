// Callback interface of the Calldorado SDK's OptinDialogs (stand-in): handed the input dialog and its text when OK is pressed; it closes the dialog itself.
package unnamed;

public interface DialogInputListener {
    void onInput(android.app.Dialog dialog, String text);
}
