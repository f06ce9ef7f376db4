// Callback interface of the Calldorado SDK's OptinDialogs (stand-in): told when the privacy dialog's confirm button is pressed.
package unnamed;

public interface ActionListener {
    void onAction();
}
