package com.zenvitec.adnadloader;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The AdFit and Outbrain stand-ins have no ads, so each load fails with the message of the
// loader that ran it.
@RunWith(RobolectricTestRunner.class)
public class SdkRendererFactoryTest {

    @Test
    public void eachNetworkLoadsThroughItsOwnLoader() {
        assertTrue(loadError(AdnAdLoadData.AdnNetwork.ADFIT_NATIVE).startsWith("Failure to load AdFit Ad"));
        assertTrue(loadError(AdnAdLoadData.AdnNetwork.OUTBRAIN).startsWith("Failure to load Outbrain Ad"));
    }

    private static String loadError(AdnAdLoadData.AdnNetwork network) {
        AdnAdLoadData data = new AdnAdLoadData.Builder(network, "placement1")
                .setPublisherId("publisher1").setReferralUrl("https://example.com/").build();
        return new SdkRendererFactory().create(RuntimeEnvironment.getApplication(), data)
                .test().assertNoValues().errors().get(0).getMessage();
    }
}
