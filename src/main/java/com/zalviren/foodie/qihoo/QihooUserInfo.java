/*
 * Turns the app server's JSON reply into a user with an id and a name. QihooUserInfoTask passes it
 * to its listener this way.
 */
package com.zalviren.foodie.qihoo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用服务器返回的用户信息
 */
public class QihooUserInfo {

	private String id;
	private String name;

	/** 由应用服务器的JSON应答生成，不是JSON时为null */
	public static QihooUserInfo parseJson(String jsonString) {
		QihooUserInfo userInfo = null;
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				// Null, empty or unparseable input gives null. Valid JSON without the keys gives a
				// user whose fields are "", because optString returns "" for missing keys. For
				// example, {"id":"1"} gives id "1" and name "".
				JSONObject jsonObj = new JSONObject(jsonString);
				userInfo = new QihooUserInfo();
				userInfo.id = jsonObj.optString("id");
				userInfo.name = jsonObj.optString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userInfo;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * 有id才是有效用户
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}
}
