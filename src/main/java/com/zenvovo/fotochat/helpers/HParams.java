/*
 * Singleton holding the server's application parameters; the feature flags read them through
 * TEnabled and report false until setParams supplies a non-null value.
 */
package com.zenvovo.fotochat.helpers;

import com.zenvovo.fotochat.types.TEnabled;
import com.zenvovo.fotochat.ws.entities.params.EParamsAppli;

public class HParams {

    private EParamsAppli mParams;
    private static HParams mInstance;

    private HParams() {

    }

    public static final HParams instance() {
        if (mInstance == null) {
            mInstance = new HParams();
        }
        return mInstance;
    }

    public void setParams(EParamsAppli params) {
        this.mParams = params;
    }

    public boolean isUsingPrivatePhoto() {
        return mParams == null ? false : TEnabled.isOn(mParams.getUsing_private_photo());
    }

    public boolean isShowingAds() {
        return mParams == null ? false : TEnabled.isOn(mParams.getPrint_pub());
    }

    public boolean isUsingGifts() {
        return mParams == null ? false : TEnabled.isOn(mParams.getUsing_gifts());
    }

    public int getBoosterCount() {
        // Has no null check, so calling it before setParams supplies a non-null value throws
        // NullPointerException.
        return mParams.getBooster_messages();
    }

    public long delayInterval() {
        // Converts seconds to milliseconds: a server value of 3 gives 3000, and the long literal
        // makes the product long; 5000 ms applies while params are unset.
        return mParams != null ? mParams.getDelay_refresh_ajax() * 1000l : 5000L;
    }

}
