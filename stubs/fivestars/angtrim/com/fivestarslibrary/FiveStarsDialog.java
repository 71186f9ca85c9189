/*
 * Stand-in for the five-stars rating library (not served by any registry): a small rating dialog.
 * showAfter(n) counts the starts in SharedPreferences and, from the n-th start on and until the
 * user has answered once, shows an AlertDialog with the title, the text and a 5-star RatingBar.
 * On OK the stars go to the ReviewListener and, at or below the upper bound, also to the
 * NegativeReviewListener.
 */
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RatingBar;

public class FiveStarsDialog {
    private static final String PREFS = "fivestars";
    private final Context context;
    private final String supportEmail;
    private String title;
    private String rateText;
    private boolean forceMode;
    private int upperBound = 4;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        this.negativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        this.reviewListener = listener;
        return this;
    }

    public void showAfter(int numberOfAccess) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int starts = prefs.getInt("numOfAccess", 0) + 1;
        prefs.edit().putInt("numOfAccess", starts).apply();
        if (starts >= numberOfAccess && !prefs.getBoolean("disabled", false)) {
            show(prefs);
        }
    }

    private void show(final SharedPreferences prefs) {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rateText)
                .setView(ratingBar)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int stars = (int) ratingBar.getRating();
                    prefs.edit().putBoolean("disabled", true).apply();
                    if (reviewListener != null) {
                        reviewListener.onReview(stars);
                    }
                    if (stars <= upperBound && negativeReviewListener != null) {
                        negativeReviewListener.onNegativeReview(stars);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
