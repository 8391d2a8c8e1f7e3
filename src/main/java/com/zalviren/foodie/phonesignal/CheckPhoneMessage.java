/*
 * Reads dual-SIM details through a SubscriptionManager and a TelephonyManager, both fetched once
 * in the constructor. The two SMS-card getters share getSendMessageCard, which looks up the active
 * subscription for the default SMS subscription id. They return "" when there is none.
 * getDoubleImeiAndImsi walks every active subscription and pairs the IMEI of its slot with the
 * IMSI read through a TelephonyManager scoped to that subscription.
 */
package com.zalviren.foodie.phonesignal;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 双卡手机的SIM卡信息
 */
public class CheckPhoneMessage {

	private final SubscriptionManager mSubscriptionManager;
	private final TelephonyManager mTelephonyManager;

	public CheckPhoneMessage(Context context) {
		mSubscriptionManager = context.getSystemService(SubscriptionManager.class);
		mTelephonyManager = context.getSystemService(TelephonyManager.class);
	}

	private SubscriptionInfo getSendMessageCard() {
		return mSubscriptionManager.getActiveSubscriptionInfo(SubscriptionManager.getDefaultSmsSubscriptionId());
	}

	/** 发短信的SIM卡的号码 */
	public String getDoubleSimSendMessageCard() {
		SubscriptionInfo info = getSendMessageCard();
		return info == null ? "" : info.getNumber();
	}

	/** 发短信的SIM卡的运营商 */
	public String getMysendMessageCardName() {
		SubscriptionInfo info = getSendMessageCard();
		return info == null ? "" : String.valueOf(info.getCarrierName());
	}

	/** 每张可用SIM卡的imei,imsi，以;分隔 */
	public String getDoubleImeiAndImsi() {
		StringBuilder result = new StringBuilder();
		List<SubscriptionInfo> infos = mSubscriptionManager.getActiveSubscriptionInfoList();
		if (infos != null) {
			for (SubscriptionInfo info : infos) {
				// The separator goes before every entry except the first. Two cards give
				// "imei1,imsi1;imei2,imsi2", and a null or empty list gives "".
				result.append(result.length() > 0 ? ";" : "").append(mTelephonyManager.getImei(info.getSimSlotIndex()))
						.append(',').append(mTelephonyManager.createForSubscriptionId(info.getSubscriptionId())
								.getSubscriberId());
			}
		}
		return result.toString();
	}
}
