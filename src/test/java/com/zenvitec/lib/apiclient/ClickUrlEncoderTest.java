/*
 * Checks that ClickUrlEncoder fills a click URL's placeholders and signs it. The slot is a time
 * rounded to the hour, reward and base reward come from the arguments, and the user token is
 * form-encoded. The extra map becomes JSON, an empty payload leaves its placeholder, and the check
 * is the MD5 hex of fields joined with colons.
 */
package com.zenvitec.lib.apiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickUrlEncoderTest {

    @Test
    public void fillsThePlaceholdersAndSignsTheClick() throws Exception {
        String raw = "https://ads.example/click?device_id=7&ifa=f&unit_id=u1&campaign_id=c9&campaign_type=cpc"
                + "&campaign_name=n&campaign_owner_id=o&campaign_is_media=0"
                + "&slot=__slot__&reward=__reward__&base=__base_reward__&token=__unit_device_token__"
                + "&extra=__campaign_extra__&payload=__campaign_payload__&check=__check__&sid=__session_id__";

        String url = new ClickUrlEncoder(new Gson()).encode(raw, 3, 5, "user 1",
                Collections.singletonMap("k", "v"), "", "s1");

        // Pulls out the digits after slot=; being divisible by 3600 means a whole hour's worth of
        // seconds.
        String slot = url.replaceAll(".*&slot=(\\d+)&.*", "$1");
        assertEquals(0, Long.parseLong(slot) % 3600);
        // Argument 5 goes to reward and 3 to base. The space in "user 1" becomes +, and the map
        // {k=v} is written as JSON and percent-encoded.
        assertTrue(url.contains("&reward=5&base=3&token=user+1&extra=%7B%22k%22%3A%22v%22%7D"));
        // an empty payload leaves its placeholder as it is
        assertTrue(url.contains("&payload=__campaign_payload__&"));
        assertTrue(url.endsWith("&sid=s1"));

        // The signature joins, in this order, a prefix, the URL's device id and ifa, the raw
        // unencoded user, the unit id, the campaign fields, the slot, the reward and the base
        // reward.
        String signature = "buz:7:f:user 1:u1:c9:cpc:n:o:0:" + slot + ":5:3";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signature.getBytes());
        // %032x pads the unsigned digest to 32 hex digits, so leading zeros are kept.
        String check = String.format(Locale.US, "%032x", new BigInteger(1, md5));
        assertTrue(url.contains("&check=" + check + "&"));
    }
}
