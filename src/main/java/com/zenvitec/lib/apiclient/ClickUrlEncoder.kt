/*
 * Fills placeholder tokens in a click URL. encode reads device and campaign query parameters from
 * the raw URL and joins them with the user id, the current hour slot and both rewards. It hashes
 * the result with MD5 for __check__. It also fills the URL-encoded user id, payload,
 * Gson-serialized extras and session id. On any exception it returns the raw URL unchanged.
 */
package com.zenvitec.lib.apiclient

import android.net.Uri
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

internal class ClickUrlEncoder(private val gson: Gson) {
    /**
     * Returns the start of the current hour in epoch seconds, shifted by sec hours; 7,250 s gives
     * 2 h, so sec 0 yields 7,200.
     */
    private fun getSlotTime(sec: Int): Int {
        return ((System.currentTimeMillis() / 1000 / 3600 + sec) * 3600).toInt()
    }

    private fun md5(s: String): String {
        val m: String
        m = try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()

            val number = BigInteger(1, messageDigest)
            // Signum 1 keeps the 16-byte digest positive, and the width 16 shl 1 = 32 zero-pads
            // the hex so it is always 32 characters.
            String.format(Locale.US, "%0" + (messageDigest.size shl 1) + "x", number)
        } catch (e: NoSuchAlgorithmException) {
            ""
        }

        return m
    }

    /**
     * An empty replacement leaves the token in the URL, which also happens when urlEncode fails
     * and returns an empty string.
     */
    private fun replaceIfNotEmpty(origin: String, target: String, replacement: String, ignoreCase: Boolean = false): String {
        if (replacement.isNotEmpty()) {
            return origin.replace(target, replacement, ignoreCase)
        }
        return origin
    }

    @Suppress("SameParameterValue")
    private fun urlEncode(value: String): String {
        return try {
            URLEncoder.encode(value, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    fun encode(rawClickUrl: String, baseReward: Int, reward: Int, userId: String, campaignExtra: Map<String, String>, campaignPayload: String, sessionId: String): String {
        return try {
            val slot = getSlotTime(0)
            val parse: Uri = Uri.parse(rawClickUrl)

            val deviceId: String? = parse.getQueryParameter("device_id")
            val ifa: String? = parse.getQueryParameter("ifa")
            val unitId: String? = parse.getQueryParameter("unit_id")
            val campaignId: String? = parse.getQueryParameter("campaign_id")
            val campaignType: String? = parse.getQueryParameter("campaign_type")
            val campaignName: String? = parse.getQueryParameter("campaign_name")
            val campaignOwnerId: String? = parse.getQueryParameter("campaign_owner_id")
            val campaignIsMedia: String? = parse.getQueryParameter("campaign_is_media")

            // A missing query parameter is formatted as the text null, so the string keeps a fixed
            // field count.
            val signature = String.format(Locale.US, "buz:%s:%s:%s:%s:%s:%s:%s:%s:%s:%d:%d:%d",
                    deviceId,
                    ifa,
                    userId,
                    unitId,
                    campaignId,
                    campaignType,
                    campaignName,
                    campaignOwnerId,
                    campaignIsMedia,
                    slot,
                    reward,
                    baseReward)
            val check = md5(signature)
            val extraJson = gson.toJson(campaignExtra)
            // The same slot value goes into both the hash and the URL, so the two agree.
            var encodedClickUrl = rawClickUrl.replace("__slot__", slot.toString())
                    .replace("__base_reward__", baseReward.toString())
                    .replace("__reward__", reward.toString())
            encodedClickUrl = replaceIfNotEmpty(encodedClickUrl, "__unit_device_token__", urlEncode(userId))
            encodedClickUrl = replaceIfNotEmpty(encodedClickUrl, "__campaign_payload__", urlEncode(campaignPayload))
            encodedClickUrl = replaceIfNotEmpty(encodedClickUrl, "__campaign_extra__", urlEncode(extraJson))
            encodedClickUrl = encodedClickUrl.replace("__check__", check)
            encodedClickUrl = replaceIfNotEmpty(encodedClickUrl, "__session_id__", urlEncode(sessionId))
            encodedClickUrl
        } catch (t: Throwable) {
            t.printStackTrace()
            return rawClickUrl
        }
    }
}
