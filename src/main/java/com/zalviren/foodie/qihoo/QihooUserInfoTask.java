/*
 * Fetches the user from the app server on a new background thread, then passes the parsed result,
 * or null, to the listener on the main thread. doCancel and the main-thread post share state: the
 * cancel flag and the connection are volatile, and the flag is checked only when the result is
 * delivered. A cancelled request therefore reports null even after a response has arrived.
 */
package com.zalviren.foodie.qihoo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalviren.foodie.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 利用access_token从应用服务器获取用户信息
 */
public class QihooUserInfoTask {

	private volatile boolean mCancelled = false;
	private volatile HttpURLConnection mConnection;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	/** 在后台请求应用服务器，在主线程回调解析出的用户或null */
	public void doRequest(Context context, String accessToken, String appKey, final QihooUserInfoListener listener) {
		// Both query values are URL-encoded. The base URL comes from the app_server_url string
		// resource.
		final String url = context.getString(R.string.app_server_url) + "?access_token=" + Uri.encode(accessToken)
				+ "&app_key=" + Uri.encode(appKey);
		final SdkHttpListener httpListener = new SdkHttpListener() {

			@Override
			public void onResponse(String response) {
				listener.onGotUserInfo(QihooUserInfo.parseJson(response));
			}

			@Override
			public void onCancelled() {
				listener.onGotUserInfo(null);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					mConnection = connection;
					// The \A delimiter makes next() return the whole body as one token. Any
					// failure leaves the response null, and parseJson then gives null. This
					// includes the 400 status, for which getInputStream throws.
					response = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mCancelled) {
							httpListener.onCancelled();
						} else {
							httpListener.onResponse(result);
						}
					}
				});
			}
		}).start();
	}

	public void doCancel() {
		mCancelled = true;
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}
}
