// Callback interface of the Calldorado SDK's OptinDialogs (stand-in): told the rating dialog's score when it is confirmed or left through its secondary button.
package unnamed;

public interface RatingResultListener {
    void onRatingSubmitted(float score);

    void onSecondaryAction(float score);
}
