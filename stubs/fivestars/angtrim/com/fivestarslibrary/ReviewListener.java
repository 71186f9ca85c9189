/*
 * Stand-in for the five-stars rating library (not served by any registry): told the stars given.
 */
package angtrim.com.fivestarslibrary;

public interface ReviewListener {
    void onReview(int stars);
}
