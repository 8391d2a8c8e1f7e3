package com.zalviren.foodie.jni;

/**
 * 返回结果到lua层（由游戏的原生库实现）
 */
public class JniAndroid {

	/** 登录结果 */
	public static native void loginGameResult(boolean flag, String userId, String userName);

	/** 支付结果 */
	public static native void DMBillRechargeResult(int code, String codeMessage, String orderNumber,
			String telephone, String simCard, String imeiAndImsi);

	/** 支付中手机信号和SIM卡的变化 */
	public static native void getPhoneMessage();
}
