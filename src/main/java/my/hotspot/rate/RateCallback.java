package my.hotspot.rate;

/**
 * Told the number of stars, 1 to 5, that the user chose in the rating dialog.
 */
public interface RateCallback {
    void onRateResult(int rating);
}
