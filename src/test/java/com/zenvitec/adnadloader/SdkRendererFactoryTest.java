/*
 * Checks SdkRendererFactory.create for two ad networks using the same placement, publisher and
 * referral data. Each outcome is read from an RxJava TestObserver after the main looper has run.
 */
package com.zenvitec.adnadloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvitec.adnadloader.adfit.AdFitRenderer;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Each network loads through its own loader: AdFit's ad becomes its renderer, and Outbrain's
// loader refuses a request that has no image loader for the recommendation's picture.
@RunWith(RobolectricTestRunner.class)
public class SdkRendererFactoryTest {

    @Test
    public void eachNetworkLoadsThroughItsOwnLoader() {
        assertTrue(load(AdnAdLoadData.AdnNetwork.ADFIT_NATIVE).values().get(0) instanceof AdFitRenderer);
        assertEquals("Failure to load Outbrain Ad, requires image loader",
                load(AdnAdLoadData.AdnNetwork.OUTBRAIN).errors().get(0).getMessage());
    }

    /**
     * Builds the load data for the given network and subscribes through test(). It then idles the
     * main looper so results posted there are already in the observer; without this, values and
     * errors could still be empty when asserted.
     */
    private static TestObserver<SdkRenderer> load(AdnAdLoadData.AdnNetwork network) {
        AdnAdLoadData data = new AdnAdLoadData.Builder(network, "placement1")
                .setPublisherId("publisher1").setReferralUrl("https://example.com/").build();
        TestObserver<SdkRenderer> observer = new SdkRendererFactory().create(RuntimeEnvironment.getApplication(), data).test();
        shadowOf(Looper.getMainLooper()).idle();
        return observer;
    }
}
