/*
 * Video ad whose tracking data arrives as flat camel-case JSON fields read by Gson. It exposes a
 * fixed minimum watch time, a play-time tracking URL with its parameter map, and a postback URL
 * with video and session ids. It can be written to and rebuilt from a Parcel through its ten own
 * fields.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DirectVideoAd extends VideoAd {

	@SerializedName("rawDataClickId")
	private String rawDataClickId;

	@SerializedName("lineitemId")
	private String lineItemId;

	@SerializedName("unitId")
	private String unitId;

	@SerializedName("playtimeUrl")
	private String playTimeUrl;

	@SerializedName("landingUrl")
	private String landingUrl;

	@SerializedName("postbackUrl")
	private String postbackUrl;

	@SerializedName("videoId")
	private String videoId;

	@SerializedName("sessionId")
	private String sessionId;

	/**
	 * Seconds, used as-is: getMinimumTimeInSecond ignores the video duration it is given.
	 */
	@SerializedName("minimumTime")
	private int minimumTime;

	@SerializedName("visible_final")
	private boolean visibleFinal;

	public String getLandingUrl() {
		return landingUrl;
	}

	@Override
	public int getMinimumTimeInSecond(long videoDuration) {
		return minimumTime;
	}

	/**
	 * Keys use snake_case names; a field missing from the JSON goes in as a null value, which
	 * HashMap accepts.
	 */
	public Map<String, String> getPlayTimeParams() {
		final Map<String, String> params = new HashMap<>();

		params.put("raw_data_click_id", rawDataClickId);
		params.put("lineitem_id", lineItemId);
		params.put("unit_id", unitId);

		return params;
	}

	public String getPlayTimeTrackingUrl() {
		return playTimeUrl;
	}

	@Override
	public Map<String, String> getPostbackParams() {
		final Map<String, String> postbackParams = new HashMap<>();

		postbackParams.put("cpy_video_id", videoId);
		postbackParams.put("session_id", sessionId);

		return postbackParams;
	}

	@Override
	public String getPostbackUrl() {
		return postbackUrl;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public boolean isShowLandingPageOnOverlay() {
		return visibleFinal;
	}

	// Parcelable Implementation

	public static final Parcelable.Creator<DirectVideoAd> CREATOR = new Parcelable.Creator<DirectVideoAd>() {
		// Rebuilds through the private constructor, which reads fields in the order writeToParcel
		// wrote them.
		@Override
		public DirectVideoAd createFromParcel(Parcel source) {
			return new DirectVideoAd(source);
		}

		@Override
		public DirectVideoAd[] newArray(int size) {
			return new DirectVideoAd[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match the private Parcel constructor exactly, since Parcel values are read
	 * back by position; the boolean travels as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(rawDataClickId);
		dest.writeString(lineItemId);
		dest.writeString(unitId);
		dest.writeString(playTimeUrl);
		dest.writeString(landingUrl);
		dest.writeString(postbackUrl);
		dest.writeString(videoId);
		dest.writeString(sessionId);
		dest.writeInt(minimumTime);
		dest.writeInt(visibleFinal? 1: 0);
	}

	private DirectVideoAd(Parcel source) {
		rawDataClickId = source.readString();
		lineItemId = source.readString();
		unitId = source.readString();
		playTimeUrl = source.readString();
		landingUrl = source.readString();
		postbackUrl = source.readString();
		videoId = source.readString();
		sessionId = source.readString();
		minimumTime = source.readInt();
		// Any int other than 1 reads back as false.
		visibleFinal = source.readInt()==1;
	}
}
