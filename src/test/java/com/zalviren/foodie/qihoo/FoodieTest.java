/*
 * Robolectric tests for login, payment and the phone listener during a purchase. They are driven
 * through Matrix's configurable answers, a local app server and the lines printed for the native
 * calls. Each test gets a freshly launched Foodie and a server on the configured URL. tearDown
 * stops the server and restores Matrix's answers, so that one test's changes never reach the next.
 */
package com.zalviren.foodie.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpServer;
import com.zalviren.foodie.Foodie;
import com.zalviren.foodie.Host;
import com.zalviren.foodie.R;
import com.zalviren.foodie.appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录、支付与支付中的信号监听
 */
@RunWith(RobolectricTestRunner.class)
public class FoodieTest {

	/**
	 * Read before any test changes it, so that tearDown can restore the default pay answer.
	 */
	private static final String UNPAID = Matrix.payAnswer;
	private Foodie mFoodie;
	private HttpServer mServer;

	@Before
	public void setUp() throws Exception {
		mFoodie = Host.launch();
		mServer = AppServer.start(mFoodie.getString(R.string.app_server_url));
	}

	@After
	public void tearDown() {
		mServer.stop(0);
		Matrix.loginAnswer = null;
		Matrix.payAnswer = UNPAID;
	}

	@Test
	public void loginReachesLua() throws Exception {
		QihooLogin.doSdkLogin(true);
		assertTrue(Host.awaitOutput("loginGameResult(true"));
		QihooUserInfo user = QihooLogin.getUserInfos();
		// The server derives the id from the token's hash as an unsigned decimal, so a match shows
		// the user came from the token that was just issued.
		assertEquals(Integer.toUnsignedString(QihooLogin.mAccessToken.hashCode()), user.getId());
		assertTrue(Host.awaitOutput("loginGameResult(true, " + user.getId() + ", " + user.getName() + ")"));
	}

	/** 取消、没有token、服务器停止 */
	@Test
	public void loginFailures() throws Exception {
		// With errno -1 the toast shows the raw SDK answer.
		Matrix.loginAnswer = "{\"errno\":-1}";
		QihooLogin.doSdkLogin(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Matrix.loginAnswer, ShadowToast.getTextOfLatestToast());
		// errno 0 without an access_token gives the fixed toast, and neither failure opens a
		// dialog.
		Matrix.loginAnswer = "{\"errno\":0,\"data\":{}}";
		QihooLogin.doSdkLogin(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// With the server stopped, the user fetch fails. Lua must get false, id -1 and an empty
		// name, and the stored user is cleared.
		Matrix.loginAnswer = null;
		mServer.stop(0);
		QihooLogin.doSdkLogin(true);
		assertTrue(Host.awaitOutput("loginGameResult(false, -1, )"));
		assertEquals("从应用服务器获取用户信息失败", ShadowToast.getTextOfLatestToast());
		assertNull(QihooLogin.getUserInfos());
	}

	@Test
	public void payReachesLua() throws Exception {
		QihooLogin.doSdkLogin(true);
		assertTrue(Host.awaitOutput("loginGameResult(true"));
		pay();
		// The flag is still true here because the SDK answer is posted to the main looper, not
		// delivered inside the call.
		assertTrue(mFoodie.buyforing);
		Intent intent = shadowOf(mFoodie).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("6", intent.getStringExtra("amount"));
		assertEquals("coin_60", intent.getStringExtra("product_id"));
		assertEquals(QihooLogin.getUserInfos().getId(), intent.getStringExtra("qihoo_user_id"));
		assertEquals(mFoodie.getOrderNumber(), intent.getStringExtra("app_order_id"));
		// The default answer, error_code 1, maps to code 1 and 支付失败. Line number, SIM flag and
		// IMEI/IMSI are still empty, and the flag is cleared afterwards.
		assertTrue(Host.awaitOutput("DMBillRechargeResult(1, 支付失败, " + mFoodie.getOrderNumber() + ", , , )"));
		assertFalse(mFoodie.buyforing);

		// A line number and flag "99" (platform 4) are copied into the result line, while the
		// IMEI/IMSI field stays empty.
		shadowOf(mFoodie.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
		mFoodie.setSimFlag("99");
		mFoodie.myPhonePlatform = 4;
		pay();
		assertTrue(Host.awaitOutput(mFoodie.getOrderNumber() + ", 13800138000, 99, )"));
	}

	@Test
	public void payNeedsLoginAndMapsAnswers() throws Exception {
		// Without a stored user the payment is refused before any SDK screen starts, and code 1
		// still reaches Lua.
		QihooLogin.mQihooUserInfo = null;
		pay();
		assertEquals("需要登录才能执行此操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mFoodie).getNextStartedActivity());
		assertTrue(Host.awaitOutput("DMBillRechargeResult(1, 需要登录才能执行此操作"));

		QihooLogin.mQihooUserInfo = QihooUserInfo.parseJson("{\"id\":\"1\"}");
		// Both flags start false, so the check after the loop shows that these answers set them
		// back to true.
		QihooLogin.isQTValid = false;
		QihooLogin.isAccessTokenValid = false;
		// Maps each SDK error_code to the code and message Lua receives: 0 gives 0, 1 and -1 give
		// 1, and -2 gives 4 with its error_msg.
		String[][] answers = { { "0", "0, 支付成功" }, { "1", "1, 支付失败" }, { "-1", "1, 支付取消" },
				{ "-2,\"error_msg\":\"订单重复\"", "4, 订单重复" } };
		for (String[] answer : answers) {
			Matrix.payAnswer = "{\"error_code\":" + answer[0] + "}";
			pay();
			assertTrue(Host.awaitOutput("DMBillRechargeResult(" + answer[1] + ", " + mFoodie.getOrderNumber()));
		}
		assertTrue(QihooLogin.isQTValid && QihooLogin.isAccessTokenValid);

		// Each of these answers reports code 1 with a resource message and a toast. 4009911
		// invalidates only the QT. 4010201 then invalidates the access token, which leaves both
		// flags false and no purchase running.
		for (int[] answer : new int[][] { { 4009911, R.string.qt_invalid }, { 4010201, R.string.access_token_invalid } }) {
			Matrix.payAnswer = "{\"error_code\":" + answer[0] + "}";
			pay();
			assertTrue(Host.awaitOutput("DMBillRechargeResult(1, " + mFoodie.getString(answer[1])));
			assertEquals(mFoodie.getString(answer[1]), ShadowToast.getTextOfLatestToast());
			assertEquals(answer[0] == 4009911, QihooLogin.isAccessTokenValid && !QihooLogin.isQTValid);
		}
		assertFalse(QihooLogin.isAccessTokenValid || QihooLogin.isQTValid || mFoodie.buyforing);
	}

	@Test
	public void followsImsiDuringPurchase() throws Exception {
		ShadowTelephonyManager phone = shadowOf(mFoodie.getSystemService(TelephonyManager.class));
		mFoodie.buyforing = true;
		// Each cell change re-reads the IMSI, and the flag is what follows the first three
		// characters. For example, 46007… gives "07" and platform 1, while "09" falls through to
		// 4.
		String[] imsis = { "46007", "46006", "46011", "46009" };
		for (int i = 0; i < imsis.length; i++) {
			phone.setSubscriberId(imsis[i] + "1234567890");
			phone.setCellLocation(new GsmCellLocation());
			assertEquals(imsis[i].substring(3), mFoodie.getSimCard());
			assertEquals(i + 1, mFoodie.myPhonePlatform);
		}
		// The listener also tells Lua about the change through getPhoneMessage.
		assertTrue(Host.awaitOutput("getPhoneMessage()"));
	}

	/** 没有支付时不变；没有SIM卡时为4 */
	@Test
	public void noPurchaseOrNoSim() {
		ShadowTelephonyManager phone = shadowOf(mFoodie.getSystemService(TelephonyManager.class));
		phone.setSubscriberId("460001234567890");
		// With no purchase running, a cell change updates nothing: the flag stays "" and the
		// platform keeps the int default 0.
		phone.setCellLocation(new GsmCellLocation());
		assertEquals("", mFoodie.getSimCard());
		assertEquals(0, mFoodie.myPhonePlatform);

		mFoodie.buyforing = true;
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// During a purchase, a signal change also triggers the check. The flag "00" is still read
		// from the IMSI, but the absent SIM forces platform 4.
		phone.setSignalStrength(new SignalStrength());
		assertEquals("00", mFoodie.getSimCard());
		assertEquals(4, mFoodie.myPhonePlatform);
		// A null subscriber id resets the flag to "".
		phone.setSubscriberId(null);
		phone.setCellLocation(new GsmCellLocation());
		assertEquals("", mFoodie.getSimCard());
	}

	private void pay() {
		Foodie.doSdkPay(true, 6, "60", "60金币", "coin_60");
	}
}
