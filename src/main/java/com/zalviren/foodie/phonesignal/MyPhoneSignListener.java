/*
 * Watches signal-strength and cell-location changes, recomputes signmnc from the activity's IMSI
 * each time, and then calls keepSaveResult. While the activity's buyforing flag is set,
 * keepSaveResult pushes that value to the activity and triggers a SIM-state check and a native
 * phone-message call. A non-empty IMSI is assumed to have at least five characters.
 */
package com.zalviren.foodie.phonesignal;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.zalviren.foodie.Foodie;
import com.zalviren.foodie.jni.JniAndroid;

public class MyPhoneSignListener extends PhoneStateListener {

	private TelephonyManager tm;
	private String signmnc = "";

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		if (Foodie.getActivity().getMyImsi() != null
				&& !Foodie.getActivity().getMyImsi().equals("")) {
			String mccmnc = Foodie.getActivity().getMyImsi();
			// Takes the characters at indexes 3 and 4; for example, an IMSI beginning "12345"
			// yields "45".
			signmnc = mccmnc.substring(3, 5);
		} else {
			signmnc = "";
		}
		// Runs even when no IMSI is available, in which case the flag passed on is empty.
		keepSaveResult();
		super.onSignalStrengthsChanged(signalStrength);
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		if (location instanceof GsmCellLocation) {
			String mccmnc = Foodie.getActivity().getMyImsi();
			// A CellLocation of any other subtype keeps the previous signmnc, but keepSaveResult
			// still runs.
			signmnc = mccmnc == null || mccmnc.equals("") ? "" : mccmnc.substring(3, 5);
		} else if (location instanceof CdmaCellLocation) {
			String mccmnc = Foodie.getActivity().getMyImsi();
			signmnc = mccmnc == null || mccmnc.equals("") ? "" : mccmnc.substring(3, 5);
		}
		keepSaveResult();
		super.onCellLocationChanged(location);
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		super.onServiceStateChanged(serviceState);
	}

	/**
	 * Does nothing unless buyforing is true; the SIM flag is set before checkPhoneSimState and
	 * getPhoneMessage are called.
	 */
	public void keepSaveResult() {
		if(Foodie.getActivity().buyforing){
			Foodie.getActivity().setSimFlag(signmnc);
			Foodie.getActivity().checkPhoneSimState();
			JniAndroid.getPhoneMessage();
		}
	}
}
