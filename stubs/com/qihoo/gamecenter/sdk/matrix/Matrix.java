package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

/**
 * 替身：360游戏SDK（登录与支付服务，不在此重建）。打开所给的意图，再在主线程回调：
 * 登录返回新的access_token，支付返回未支付。测试可改这两个结果。
 */
public class Matrix {

	public static String loginAnswer = null;
	public static String payAnswer = "{\"error_code\":1}";

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		open(context, intent, callback, loginAnswer != null ? loginAnswer
				: "{\"errno\":0,\"data\":{\"access_token\":\"" + UUID.randomUUID() + "\"}}");
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		open(context, intent, callback, payAnswer);
	}

	/** 应用在manifest中声明的app key */
	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("qihoo_app_key");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static void open(Context context, Intent intent, final IDispatcherCallback callback, final String answer) {
		context.startActivity(intent);
		// The callback is posted right after the activity starts, without waiting for it to finish
		// as the real SDK does.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(answer);
			}
		});
	}
}
