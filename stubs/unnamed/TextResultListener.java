// Callback interface of the Calldorado SDK's OptinDialogs (stand-in): handed the text typed into the text input dialog when OK is pressed.
package unnamed;

public interface TextResultListener {
    void onTextEntered(String text);
}
