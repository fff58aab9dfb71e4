/*
 * Video ad whose minimum watch time arrives as a rule rather than a fixed number. MinimumTime
 * turns that rule into whole seconds for a given video length. The ad also exposes a final landing
 * beacon and a postback URL with the session id, and supports Parcel by carrying the rule as a
 * Serializable.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VastVideoAd extends VideoAd {

	public class MinimumTime implements Serializable {

		private static final long serialVersionUID = 3567879956093139766L;

		@SerializedName("value")
		public int value;

		@SerializedName("type")
		public String type;

		/**
		 * Duration is in milliseconds and truncated to whole seconds: 30500 ms with type
		 * percentage and value 50 gives 30 s, then 50*30/100 = 15.
		 */
		public int makeMinimumTimeInSecond(long videoDuration) {
			final int videoDurationInSecond = (int) (adjustDuration(videoDuration)/1000L);

			int timeInSecond;

			// Unknown types fall through to play_end, which requires the whole video.
			switch (type) {
				case "percentage":
					timeInSecond = value * videoDurationInSecond / 100;
					break;
				case "time":
					timeInSecond = value;
					break;
				case "play_start":
					timeInSecond = 1;
					break;
				case "play_end":
				default:
					timeInSecond = videoDurationInSecond;
			}

			// The result is clamped into 1..duration seconds, with 1 winning: a negative or zero
			// duration gives 0 s, so type time with value 10 becomes 0 and then 1.
			timeInSecond = timeInSecond > videoDurationInSecond? videoDurationInSecond: timeInSecond;
			timeInSecond = timeInSecond <= 0? 1: timeInSecond;

			return timeInSecond;
		}

		private long adjustDuration(long duration) {
			return duration < 0L? 0L: duration;
		}
	}


	public static final Parcelable.Creator<VastVideoAd> CREATOR = new Parcelable.Creator<VastVideoAd>() {
		@Override
		public VastVideoAd createFromParcel(Parcel source) {
			return new VastVideoAd(source);
		}

		@Override
		public VastVideoAd[] newArray(int size) {
			return new VastVideoAd[size];
		}
	};

	/**
	 * Gson builds this from the minimum_time object, with value and type.
	 */
	@SerializedName("minimum_time")
	private MinimumTime minimumTime;

	@SerializedName("final_landing_beacon")
	private String finalLandingBeacon;

	@SerializedName("postback_url")
	private String postbackUrl;

	@SerializedName("session_id")
	private String sessionId;

	@SerializedName("visible_final")
	private boolean visibleFinal;

	/**
	 * Reads in the same order writeToParcel writes; the boolean comes back true only for 1.
	 */
	protected VastVideoAd(Parcel in) {
		minimumTime = (MinimumTime) in.readSerializable();
		finalLandingBeacon = in.readString();
		postbackUrl = in.readString();
		sessionId = in.readString();
		visibleFinal = in.readInt() == 1;
	}

	public String getFinalLandingBeacon() {
		return finalLandingBeacon;
	}

	@Override
	public int getMinimumTimeInSecond(long videoDuration) {
		return minimumTime.makeMinimumTimeInSecond(videoDuration);
	}

	@Override
	public Map<String, String> getPostbackParams() {
		final Map<String, String> postbackParams = new HashMap<>();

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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(minimumTime);
		dest.writeString(finalLandingBeacon);
		dest.writeString(postbackUrl);
		dest.writeString(sessionId);
		dest.writeInt(visibleFinal ? 1 : 0);
	}
}
