/*
 * Stand-in for the five-stars rating library (not served by any registry): told the stars given
 * when they are at or below the dialog's upper bound.
 */
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
