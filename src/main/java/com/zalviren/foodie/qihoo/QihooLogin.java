/*
 * Drives the 360 game-center SDK login. doSdkLogin launches the SDK container, and mLoginCallback
 * parses data.access_token from the returned JSON. getUserInfo then has QihooUserInfoTask exchange
 * the token for user info behind a cancellable progress dialog. backTolua queues the result onto
 * the Cocos2d-x GL thread for the native layer. All state is static and shared: mAccessToken and
 * mQihooUserInfo hold the latest login, and the validity flags are reset here and cleared by
 * QihooSdkPay on token errors.
 */
package com.zalviren.foodie.qihoo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.zalviren.foodie.Foodie;
import com.zalviren.foodie.R;
import com.zalviren.foodie.jni.JniAndroid;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

/**
 * 360SDK登陆
 */
public class QihooLogin {

	/**
	 * Captured once at class initialisation, so Foodie.getActivity() must already return the
	 * activity when this class is first touched.
	 */
	private static Foodie mFoodie = Foodie.getActivity();
	private static boolean mIsInOffline = false;
	public static QihooUserInfo mQihooUserInfo = null;
	public static String mAccessToken = null;
	
	protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;
	

	/**
	 * 执行360SDK登陆操作
	 * @param isLandScape 横竖屏
	 */
	public static void doSdkLogin(boolean isLandScape) {
		mIsInOffline = false;
		Intent intent = getLoginIntent(isLandScape);
		Matrix.execute(mFoodie, intent, mLoginCallback);
	}

	
	/**
	 * 360SDK登陆操作
	 */
	private static IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		
		@Override
		public void onFinished(String data) {
			// A result whose errno is -1 or missing ends here, leaving the token and user from the
			// previous login untouched.
			if (isCancelLogin(data)) {
				return;
			}

			Toast.makeText(mFoodie, data, Toast.LENGTH_LONG).show();
			mIsInOffline = false;
			// The old user is cleared before the new fetch, so getUserInfos returns null until the
			// fetch succeeds.
			mQihooUserInfo = null;

			mAccessToken = parseAccessTokenFromLoginResult(data);

			// When no token is found, the user sees a toast but the native layer gets no result.
			if (!TextUtils.isEmpty(mAccessToken)) {
				// 利用AccessToken访问应用服务器，实现自定义登陆
				getUserInfo();
			} else {
				Toast.makeText(mFoodie, "get access_token failed!", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 登陆成功之后拿到用户信息
	 */
	private static void getUserInfo() {
		// A fresh login marks both flags valid again; QihooSdkPay's pay callback clears them on
		// token errors.
		isAccessTokenValid = true;
		isQTValid = true;
		
		final QihooUserInfoTask mUserInfoTask = QihooUserInfoTask.newInstance();
		
		// Cancelling the dialog cancels the request through the final task reference captured by
		// the listener.
		final ProgressDialog progress = ProgressUtil.show(mFoodie, R.string.get_user_title, R.string.get_user_message, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mUserInfoTask != null) {
					mUserInfoTask.doCancel();
				}
			}
		});

		mUserInfoTask.doRequest(mFoodie, mAccessToken, Matrix.getAppKey(mFoodie),
				new QihooUserInfoListener() {

					@Override
					public void onGotUserInfo(QihooUserInfo userInfo) {
						ProgressUtil.dismiss(progress);
						// A null or invalid user is reported as failure with id "-1" and an empty
						// name.
						if (userInfo != null && userInfo.isValid()) {
							//成功获得用户信息
							onGotUserInfos(userInfo);
							backTolua(true, userInfo.getId(), userInfo.getName());
						}
						else{
							Toast.makeText(mFoodie, "从应用服务器获取用户信息失败", Toast.LENGTH_LONG).show();
							backTolua(false, "-1", "");
						}
					}

				});
	}

	
	/**
	 * 返回登录状态到lua
	 * @param flag
	 * @param userId
	 * @param userName
	 */
	public static void backTolua(final boolean flag, final String userId, final String userName){
		// queueEvent defers the native call to the GL surface's render thread.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				//返回登录情况到lua层
				JniAndroid.loginGameResult(flag, userId, userName);
			}
		});
	}
	
	/**
	 * 得到360SDK返回到access_token
	 */
	private static String parseAccessTokenFromLoginResult(String loginRes) {
		// Expects JSON shaped like {"data":{"access_token":"..."}}; malformed text or a missing
		// key returns null.
		String accessToken = null;
		try {
			JSONObject jsonRes = new JSONObject(loginRes);
			JSONObject dataObj = jsonRes.getJSONObject("data");
			accessToken = dataObj.getString("access_token");
		} catch (Exception e) {
			accessToken = null;
			e.printStackTrace();
		}

		return accessToken;
	}

	/**
	 * 登陆取消
	 */
	private static boolean isCancelLogin(String data) {
		try {
			JSONObject jsonRes = new JSONObject(data);
			// optInt defaults to -1, so valid JSON without errno also counts as a cancel; non-JSON
			// text throws and falls through to false.
			int errno = jsonRes.optInt("errno", -1);
			if (-1 == errno) {
				Toast.makeText(mFoodie, data, Toast.LENGTH_LONG).show();
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 登陆意图
	 * @param isLandScape 横竖屏
	 */
	private static Intent getLoginIntent(boolean isLandScape) {
		// Builds the intent for the SDK's ContainerActivity: autologin has a switch and shows a
		// dialog if it fails, while offline support and the close icon are turned off.
		Intent intent = new Intent(mFoodie, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 257);
		intent.putExtra("login_show_close_icon", false);
		intent.putExtra("support_offline", false);
		intent.putExtra("show_autologin_switch", true);
		intent.putExtra("hide_wellcom", true);
		intent.putExtra("autologin_noui", false);
		intent.putExtra("show_dlg_on_failed_autologin", true);
		return intent;
	}
	
	public static void onGotUserInfos(QihooUserInfo userInfos) {
		mQihooUserInfo = userInfos;
	}

	public static QihooUserInfo getUserInfos()
	{
		return mQihooUserInfo;
	}

}
