// Stand-in for the Kakao AdFit native ad SDK, which no registry serves.
package com.kakao.adfit.ads.na;

public enum AdFitVideoAutoPlayPolicy { NONE, WIFI_ONLY, ALWAYS }
