/*
 * Builds a mock ads response from the sample DSL configurer and checks what it yields. That is the
 * message and paging key, then two ads in order: a native creative first, then a video ad. The
 * video ad's top-level call to action differs from the one in its raw creative, and it carries a
 * two-entry creative pool.
 */
package com.zenvitec.lib.mock.builder;

import static org.junit.Assert.assertEquals;

import com.zenvitec.lib.apiclient.feature.ad.AdEntity;
import com.zenvitec.lib.apiclient.feature.ad.AdsResponse;
import com.zenvitec.lib.apiclient.model.ResponseRaw;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class AdsResponseBuilderTest {

    @Test
    public void theSampleDslGivesANativeAndAVideoAd() {
        ResponseRaw<AdsResponse> raw = AdsResponseBuilderKt.adsResponseRaw(ResponseRawConfigurer.responseRawConfigurer);

        assertEquals("mock", raw.getMessage());
        assertEquals("pagingKey", raw.getResult().getPagingKey());
        // Copied into a list so the ads can be read by position.
        List<AdEntity> ads = new ArrayList<>(raw.getResult().getAds());
        assertEquals(2, ads.size());

        AdEntity nativeAd = ads.get(0);
        assertEquals("dsl test", nativeAd.getName());
        assertEquals(1, nativeAd.getLandingReward());
        assertEquals("NATIVE", nativeAd.getRawCreative().get("type"));
        assertEquals("Mock", nativeAd.getRawCreative().get("title"));

        AdEntity videoAd = ads.get(1);
        assertEquals("Click Me", videoAd.getCallToAction());
        // The DSL sets the entity's call to action and the raw creative's field apart, so both
        // values are checked.
        assertEquals("Real Click Me", videoAd.getRawCreative().get("call_to_action"));
        List<Map<String, Object>> pool = videoAd.getCreativePool();
        assertEquals(2, pool.size());
        assertEquals("NATIVE", pool.get(1).get("type"));
    }
}
