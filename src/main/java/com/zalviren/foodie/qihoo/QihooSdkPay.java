/*
 * Starts a 360 SDK payment and relays its outcome to the native game layer. doSdkPay first
 * requires a valid user from QihooLogin. It then builds a QihooPayInfo, packs it into a Bundle for
 * ContainerActivity and invokes the SDK. mPayCallback maps the JSON error_code to a result code
 * sent through sendMessageToluaResult. Every reported result, a missing login included, runs on
 * the GL thread and clears the activity's buyforing flag, which gates MyPhoneSignListener's
 * reporting.
 */
package com.zalviren.foodie.qihoo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.zalviren.foodie.Foodie;
import com.zalviren.foodie.R;
import com.zalviren.foodie.jni.JniAndroid;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.utils.PSNative;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360SDK支付	
 */
public class QihooSdkPay {
    
    /**
     * Captured at class initialisation, so the activity must exist before this class is first
     * used.
     */
    public static Foodie mFoodie = Foodie.getActivity();
    
    /**
     * 执行360SDK支付
     * @param usrinfo 玩家登录信息
     * @param isLandScape 是否横屏
     * @param moneyAmount 总金额
     * @param productName 产品名称(比如XXX点)
     * @param productId 产品id
     */
    public void doSdkPay(QihooUserInfo usrinfo, boolean isLandScape,int moneyAmount,String countPoint,String productName,String productId) {
    	// Without a valid login, checkLoginInfo has already sent code 1 to the native layer and no
    	// SDK call is made.
    	if(checkLoginInfo(usrinfo)){
    		QihooPayInfo mQihooPayInfo = getQihooPayInfo(moneyAmount,countPoint,productName,productId);
			Intent intent = getPayIntent(isLandScape, mQihooPayInfo);
			intent.putExtra("function_code", 1025);
			Matrix.invokeActivity(mFoodie, intent, mPayCallback);
    	}
	}

    /**
     * 验证登录数据
     * @param usrinfo
     * @return
     */
    private boolean checkLoginInfo(QihooUserInfo usrinfo) {
        boolean isLogin = false;
        if (usrinfo == null||!usrinfo.isValid()) {
            Toast.makeText(mFoodie, "需要登录才能执行此操作", Toast.LENGTH_SHORT).show();
            sendMessageToluaResult(1, "需要登录才能执行此操作");
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * 当前支付状态回调
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
        	// Empty data, or text that fails to parse as JSON, sends nothing to the native layer,
        	// so buyforing stays true.
        	if (!TextUtils.isEmpty(data)) {
        		try {
        			JSONObject jsonRes = new JSONObject(data);
        			// optInt returns 0 when error_code is absent, which takes the success branch.
        			int errno = jsonRes.optInt("error_code");
        			// Any code not listed here sends nothing to the native layer.
        			switch (errno) {
        			case 0:
        				sendMessageToluaResult(0, "支付成功");
        				break;
        			case 1:
        				sendMessageToluaResult(1, "支付失败");
        				break;
        			// Cancellation and failure both reach the native layer as code 1 and differ
        			// only in the message.
        			case -1:
        				sendMessageToluaResult(1, "支付取消");
        				break;
        			// -2 marks both QihooLogin flags valid and forwards the SDK's error_msg with
        			// code 4.
        			case -2:
        				QihooLogin.isAccessTokenValid = true;
        				QihooLogin.isQTValid = true;
        				String errmsg = jsonRes.optString("error_msg");
        				sendMessageToluaResult(4, errmsg);
        				break;
        			// These two codes each mark one QihooLogin flag invalid, show a toast and send
        			// code 1 with the same resource text.
        			case 4009911:
        				QihooLogin.isQTValid = false;
        				Toast.makeText(mFoodie, R.string.qt_invalid, Toast.LENGTH_SHORT).show();
        				sendMessageToluaResult(1, mFoodie.getString(R.string.qt_invalid));
        				break;
        			case 4010201:
        				QihooLogin.isAccessTokenValid = false;
        				Toast.makeText(mFoodie, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
        				sendMessageToluaResult(1, mFoodie.getString(R.string.access_token_invalid));
        				break;
        			}
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        	}
        }
    };

    protected QihooPayInfo getQihooPayInfo(int moneyAmount,String countPoint,String productName,String productId) {
    	// The amount becomes its decimal string; for example, 600 becomes "600".
    	return getQihooPay(String.valueOf(moneyAmount), countPoint, productName, productId);
    }
    
    /**
     *获取支付数据
     */
    private QihooPayInfo getQihooPay(String moneyAmount,String countPoint,String productName,String productId)
    {
    	QihooPayInfo mQihooPayInfo;
    	QihooUserInfo userInfo = QihooLogin.getUserInfos();
    	String QihooUserID = null;
    	String AppUserName = "热情的玩家";
    	String AppUserID = "";
    	
    	// Without a stored user, the 360 user id stays null and the app user id empty; otherwise
    	// the app user id comes from PSNative.getOpenUDID().
    	if (userInfo != null)
    	{
    		QihooUserID = userInfo.getId();
    		AppUserID = PSNative.getOpenUDID();
    	}
    	
    	mQihooPayInfo = new QihooPayInfo();
		mQihooPayInfo.setQihooUserId(QihooUserID);
		mQihooPayInfo.setMoneyAmount(moneyAmount);
		mQihooPayInfo.setExchangeRate("10");
		mQihooPayInfo.setProductName(productName);
		mQihooPayInfo.setProductId(productId);
		mQihooPayInfo.setNotifyUri("https://openapi.360.cn/status.html");
		mQihooPayInfo.setAppName("捕鱼消消乐");
		
		mQihooPayInfo.setAppUserName(AppUserName);
		mQihooPayInfo.setAppUserId(AppUserID);
		mQihooPayInfo.setAppExt1("透传参数1");
		mQihooPayInfo.setAppExt2("透传参数2");
		// Uses the activity's order number, the same one sendMessageToluaResult later reports
		// back.
		mQihooPayInfo.setAppOrderId(mFoodie.getOrderNumber());
		return mQihooPayInfo;
    }

	/**
	 * 获取并封装Bundle数据成为Intent
	 * @param isLandScape 横竖屏
	 * @param mQihooPayInfo 支付数据
	 * @return
	 */
    protected Intent getPayIntent(boolean isLandScape, QihooPayInfo mQihooPayInfo) {
        // Copies the pay fields under the bundle keys that ContainerActivity receives, along with
        // the orientation flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("qihoo_user_id", mQihooPayInfo.getQihooUserId());
		bundle.putString("amount", mQihooPayInfo.getMoneyAmount());
		bundle.putString("product_name", mQihooPayInfo.getProductName());
		bundle.putString("product_id", mQihooPayInfo.getProductId());
		bundle.putString("notify_uri", mQihooPayInfo.getNotifyUri());
		bundle.putString("app_name", mQihooPayInfo.getAppName());
		bundle.putString("app_user_name", mQihooPayInfo.getAppUserName());
		bundle.putString("app_user_id", mQihooPayInfo.getAppUserId());
		bundle.putString("app_ext_1", mQihooPayInfo.getAppExt1());
        bundle.putString("app_ext_2", mQihooPayInfo.getAppExt2());
        bundle.putString("app_order_id", mQihooPayInfo.getAppOrderId());
        
        // 需要额外提供的参数
        bundle.putInt("function_code", 1025);

        Intent intent = new Intent(mFoodie, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
    
    /**
     * 支付结果返回到lua
     * @param code
     * @param codeMessage
     */
    public static void sendMessageToluaResult(final int code, final String codeMessage){
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				// Platform value 4 takes the phone and SIM details from the activity itself; any
				// other value takes them from mCheckPhoneMessage.
				if (mFoodie.myPhonePlatform == 4) {
					JniAndroid.DMBillRechargeResult(code, codeMessage, mFoodie.getOrderNumber(),
							mFoodie.getMyTelephone(), mFoodie.getSimCard(), mFoodie.getDoubleImeiAndImsi());
				} else {
					JniAndroid.DMBillRechargeResult(code, codeMessage, 
							mFoodie.getOrderNumber(),	
							mFoodie.mCheckPhoneMessage.getDoubleSimSendMessageCard(),
							mFoodie.mCheckPhoneMessage.getMysendMessageCardName(),
							mFoodie.mCheckPhoneMessage.getDoubleImeiAndImsi());
				}
				// Cleared on the GL thread after the native call, which ends the purchase window
				// that MyPhoneSignListener checks.
				mFoodie.buyforing = false;
			}
		});
    }
    
}
