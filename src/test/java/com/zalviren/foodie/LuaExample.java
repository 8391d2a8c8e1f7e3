/*
 * Goes through the same steps the Lua layer would. It starts Foodie, sets a subscriber id and a
 * phone number, and starts the app server on the configured URL. It then logs in and pays, and
 * changes the cell location during the purchase. The waits only set the pace between steps. The
 * finally block stops the server even if a step throws.
 */
package com.zalviren.foodie;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.sun.net.httpserver.HttpServer;
import com.zalviren.foodie.appserver.AppServer;
import com.zalviren.foodie.qihoo.QihooLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * 示例：像lua层一样登录、支付（其间换了基站），原生库的替身打印结果
 */
@RunWith(RobolectricTestRunner.class)
public class LuaExample {

	@Test
	public void loginThenPay() throws Exception {
		Foodie foodie = Robolectric.buildActivity(Foodie.class).setup().get();
		ShadowTelephonyManager phone = shadowOf(foodie.getSystemService(TelephonyManager.class));
		phone.setSubscriberId("460991234567890");
		phone.setLine1Number("13800138000");
		HttpServer server = AppServer.start(foodie.getString(R.string.app_server_url));
		try {
			QihooLogin.doSdkLogin(true);
			Host.awaitOutput("loginGameResult(");
			Foodie.doSdkPay(true, 6, "60", "60金币", "coin_60");
			// The purchase is still marked as running at this point, so this cell change makes the
			// phone listener run its SIM check.
			phone.setCellLocation(new GsmCellLocation());
			Host.awaitOutput("DMBillRechargeResult(");
		} finally {
			server.stop(0);
		}
	}
}
