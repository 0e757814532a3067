/*
 * Shows AdMob banners and interstitials, with banners gated by whether server parameters enable
 * ads.
 */
package com.zenvovo.fotochat.helpers;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvovo.fotochat.R;

public class HAds {

    /**
     * Static, so the value read by the latest constructor call applies to every instance.
     */
    private static boolean ADSENABLED;

    private AdView mBanner;
    private InterstitialAd mInterstitial;

    public HAds() {
        // HParams reports false until its params are set, so building an HAds before then turns
        // ads off for all instances until another is built.
        ADSENABLED = HParams.instance().isShowingAds();
    }

    public void prepareBanner(View v) {
        if (v == null) {
            return;
        }
        // A view without an ad_banner_view child is left untouched.
        mBanner = (AdView) v.findViewById(R.id.ad_banner_view);
        if (mBanner != null) {
            if (ADSENABLED) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mBanner.loadAd(adRequest);
            } else {
                mBanner.setVisibility(View.GONE);
            }
        }
    }


    public boolean isADSENABLED() {
        return ADSENABLED;
    }

    public void showAdMobInterstitial(Context context) {
        // Every call creates and loads a new interstitial, replacing the reference kept for
        // destroyInterstitial.
        mInterstitial = new InterstitialAd(context);

        mInterstitial.setAdUnitId(context.getString(R.string.admob_id_interstitial));

        final AdRequest areq = new AdRequest.Builder().build();
        mInterstitial.loadAd(areq);

        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown as soon as it finishes loading.
                mInterstitial.show();
            }
        });

    }

    public void destroyInterstitial() {
        // Removing the listener keeps a load that finishes later from showing the ad.
        if (mInterstitial != null)
            mInterstitial.setAdListener(null);
    }
}
