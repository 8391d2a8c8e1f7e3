/*
 * Runs the game's main activity and connects it to phone state and the payment SDK. onCreate
 * stores the instance in a static field, so the static doSdkPay and getActivity work only after
 * the activity has been created. doSdkPay marks a purchase as in progress and creates an order
 * number before it hands off to QihooSdkPay. A listener registered here watches signal and cell
 * changes. The SIM flag, set from outside through setSimFlag, is turned into a carrier code by
 * checkPhoneSimState, and the getters expose IMSI, line number, flag and order number to other
 * code.
 */
package com.zalviren.foodie;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalviren.foodie.phonesignal.CheckPhoneMessage;
import com.zalviren.foodie.phonesignal.MyPhoneSignListener;
import com.zalviren.foodie.qihoo.QihooLogin;
import com.zalviren.foodie.qihoo.QihooSdkPay;

import org.cocos2dx.lib.Cocos2dxActivity;

/** 游戏主Activity */
public class Foodie extends Cocos2dxActivity {

	private static Foodie mFoodie;

	/** 是否正在支付 */
	public boolean buyforing = false;
	/** 1移动 2联通 3电信 4无SIM卡或未知 */
	public int myPhonePlatform;
	public CheckPhoneMessage mCheckPhoneMessage;

	private TelephonyManager mTelephonyManager;
	private String mSimFlag = "";
	private String mOrderNumber = "";

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFoodie = this;
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mCheckPhoneMessage = new CheckPhoneMessage(this);
		// The tests trigger the purchase-time SIM checks by changing the cell location or the
		// signal strength.
		mTelephonyManager.listen(new MyPhoneSignListener(),
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION);
	}

	public static Foodie getActivity() {
		return mFoodie;
	}

	/** lua层调用的支付，参数同QihooSdkPay.doSdkPay */
	public static void doSdkPay(boolean isLandScape, int moneyAmount, String countPoint, String productName,
			String productId) {
		mFoodie.buyforing = true;
		// The order number is set before the SDK call, so getOrderNumber already returns it while
		// the payment is running.
		mFoodie.mOrderNumber = String.valueOf(System.currentTimeMillis());
		new QihooSdkPay().doSdkPay(QihooLogin.getUserInfos(), isLandScape, moneyAmount, countPoint, productName,
				productId);
	}

	public String getMyImsi() {
		return mTelephonyManager.getSubscriberId();
	}

	public void setSimFlag(String simFlag) {
		mSimFlag = simFlag;
	}

	/** 由SIM卡状态和MNC得到运营商 */
	public void checkPhoneSimState() {
		// A SIM that is not ready takes priority over any flag, so a flag left from earlier, such
		// as "00", still gives 4.
		if (mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
			myPhonePlatform = 4;
			return;
		}
		// For example, "07" gives 1, "11" gives 3, and "99" or the initial empty flag falls to 4.
		// A null flag would throw in this switch, so callers of setSimFlag pass "" instead.
		switch (mSimFlag) {
		case "00":
		case "02":
		case "07":
			myPhonePlatform = 1;
			break;
		case "01":
		case "06":
			myPhonePlatform = 2;
			break;
		case "03":
		case "05":
		case "11":
			myPhonePlatform = 3;
			break;
		default:
			myPhonePlatform = 4;
		}
	}

	public String getOrderNumber() {
		return mOrderNumber;
	}

	public String getMyTelephone() {
		return mTelephonyManager.getLine1Number();
	}

	public String getSimCard() {
		return mSimFlag;
	}

	public String getDoubleImeiAndImsi() {
		return mCheckPhoneMessage.getDoubleImeiAndImsi();
	}
}
