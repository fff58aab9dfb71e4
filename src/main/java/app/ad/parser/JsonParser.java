/*
 * Lookup helpers for JSON parsers that turn absent or JSON-null values into defaults instead of
 * exceptions. hasKey and isNotNull each log and return false when the check fails. The getters
 * combine them, so a value is read only when the key exists and is not null.
 */
package app.ad.parser;

import android.content.Context;

import ad.sdk.core.AdLog;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser extends ResponseParser {
	@Override
	public abstract boolean doParser(Context context, InputStream response) throws Exception;
	@Override
	public abstract Object getResult();
	
	protected boolean hasKey(JSONObject jo, String key) {
		if (jo.has(key)) {
			return true;
		} else {
			AdLog.d( key + " : don't has");
		}
		return false;
	}
	
	protected boolean isNotNull(JSONObject jo, String key) {
		if (!jo.isNull(key)) {
			return true;
		} else {
			AdLog.d( key + " : is null");
		}
		return false;
	}
	
	/**
	 * jsonobject 데이터의 default value는 "" 이다.
	 */
	protected String getStringOrEmpty(JSONObject jo, String key) throws JSONException {
		// A present non-string value such as 5 comes back as its string form "5", since getString
		// coerces it.
		if (hasKey(jo, key) && isNotNull(jo, key)) {
			return jo.getString(key);
		}
		return "";
	}
	
	/**
	 * jsonobject 데이터가 null일땐 결과값을 null를 리턴한다.
	 */
	protected JSONObject getJsonObjectOrNull(JSONObject jo, String key) throws JSONException {
		if (hasKey(jo, key) && isNotNull(jo, key)) {
			return jo.getJSONObject(key);
		}
		return null;
	}
	
	/**
	 * jsonobject 데이터가 null일땐 결과값을 null를 리턴한다.
	 */
	protected JSONArray getJsonArrayOrNull(JSONObject jo, String key) throws JSONException {
		if (hasKey(jo, key) && isNotNull(jo, key)) {
			return jo.getJSONArray(key);
		}
		return null;
	}
	
	/**
	 * jsonobject 데이터가 null일땐 결과값을 null를 리턴한다.
	 */
	protected JSONObject getJsonObjectAt(JSONArray ja, int index) throws JSONException {
		// Returns null both for a null array and for an index at or past the end, e.g. index 3 of
		// a 3-element array. A present element that is not an object still throws.
		if(ja == null){
			AdLog.d( "item : is null");
		} else if( ja.length() > index){
			return ja.getJSONObject(index);
		} else
			AdLog.d( "item : don't has.");
		return null;
	}
	
	/**
	 * jsonobject 데이터의 default value는 -1 이다.
	 */
	protected int getIntOrDefault(JSONObject jo, String key) throws JSONException {
		int value = -1;
		if (hasKey(jo, key) && isNotNull(jo, key)) {
			value = jo.getInt(key);
		}
		return value ;
	}
}
