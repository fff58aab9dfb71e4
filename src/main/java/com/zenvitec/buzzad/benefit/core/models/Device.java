/*
 * Gson-filled holder for the session key and numeric device id read from the session_key and
 * device_id fields.
 */
package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

public class Device {
	@SerializedName("session_key")
	protected String sessionKey;

	@SerializedName("device_id")
	protected int id;

	public int getId() {
		return id;
	}

	public String getSessionKey() {
		return sessionKey;
	}
}
