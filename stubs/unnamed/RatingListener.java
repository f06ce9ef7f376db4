// Callback interface of the Calldorado SDK's OptinDialogs (stand-in): told when the user changes the rating bar's score.
package unnamed;

public interface RatingListener {
    void onRatingChanged(float rating);
}
