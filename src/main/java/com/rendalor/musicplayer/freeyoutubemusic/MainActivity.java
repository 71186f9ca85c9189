/*
 * Main screen that sets up the toolbar, a rating prompt and Facebook Audience Network ads: a
 * banner in a layout container and a full-screen interstitial. The banner container and the
 * interstitial are held in static fields so other code can hide or show the banner and show the
 * interstitial without a reference to the activity. Those static helpers need onCreate to have run
 * first, because until then the fields are null. After each interstitial is closed, its listener
 * starts loading the next one, so a later show call has an ad ready.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MainActivity extends AppCompatActivity implements NegativeReviewListener, ReviewListener {

    private AppBarConfiguration mAppBarConfiguration;
    private Toolbar toolbar;
    private AdView adView;
    /**
     * Static so HideBanner and ShowBanner can reach it; set in onCreate and replaced each time the
     * activity is created again.
     */
    public static LinearLayout adContainer;
    /**
     * Static so ShowTamekran can reach it; created and first loaded in onCreate.
     */
    public static InterstitialAd interstitialAd;


    /**
     * GONE also frees the space the banner took in the layout, whereas INVISIBLE would keep it.
     */
    public static void HideBanner() {
        adContainer.setVisibility(View.GONE);
    }

    public static void ShowBanner() {
        adContainer.setVisibility(View.VISIBLE);
    }

    public static void ShowTamekran() {

        // When no ad has loaded yet, the call does nothing and does not start a load; loads start
        // only in onCreate and after a dismissal.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The chained settings configure when and how the rating prompt appears; this activity is
        // registered as both review listeners, and both of its callbacks do nothing.
        FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, "feedback@musicapp.example");
        fiveStarsDialog.setRateText("If you enjoy playing this app, would you mind taking a moment to rate it?")
                .setTitle("Rate Us").setForceMode(false).setUpperBound(3)
                .setNegativeReviewListener(this).setReviewListener(this).showAfter(7);

        // The Audience Network SDK is set up before either ad object is created and loaded below.
        AudienceNetworkAds.initialize(this);

        // The placement id comes from a string resource, and the banner is 50 dp high.
        adView = new AdView(this, getResources().getString(R.string.reklam_facebook_banner), AdSize.BANNER_HEIGHT_50);
        adContainer = findViewById(R.id.banner_container);
        // The view is placed in the container before loading, so it appears there once the ad
        // arrives.
        adContainer.addView(adView);
        adView.loadAd();

        // The placement id for the full-screen ad also comes from a string resource.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.reklam_facebook_tamekran));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Load the next ad once the current one is dismissed
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // The listener is attached before the first load, so the dismissal callback is in place
        // for the first ad shown.
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();

    }

    @Override
    protected void onDestroy() {
        // The ads are released with the activity that made them.
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Uses the navigation host fragment in this activity's layout; when NavigationUI cannot go
        // up, the default up behaviour of the superclass is used.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onNegativeReview(int i) {

    }

    @Override
    public void onReview(int i) {

    }
}
