/*
 * Test helper that starts Foodie under Robolectric and records every println on System.out, so
 * that tests can wait for the lines printed for the native result calls.
 */
package com.zalviren.foodie;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalviren.foodie.qihoo.QihooLogin;
import com.zalviren.foodie.qihoo.QihooSdkPay;

import org.robolectric.Robolectric;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * 测试宿主：启动Foodie，记下原生库替身打印的行
 */
public class Host {

	private static final StringBuffer LINES = new StringBuffer();

	static {
		// Replaced once, when the class is loaded. Only println(String) is recorded, one line
		// each, and the text is still echoed to the real output.
		System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8) {
			@Override
			public void println(String line) {
				super.println(line);
				LINES.append(line).append('\n');
			}
		});
	}

	/** 启动Foodie，像新进程一样让QihooLogin和QihooSdkPay的静态mFoodie指向它 */
	public static Foodie launch() throws Exception {
		Foodie foodie = Robolectric.buildActivity(Foodie.class).setup().get();
		// QihooLogin's mFoodie is private, so it is set through reflection. QihooSdkPay's field is
		// public and is assigned directly.
		Field field = QihooLogin.class.getDeclaredField("mFoodie");
		field.setAccessible(true);
		field.set(null, foodie);
		QihooSdkPay.mFoodie = foodie;
		// Clearing after setup drops the launch output, so waits see only what the test itself
		// causes.
		LINES.setLength(0);
		return foodie;
	}

	/** 处理主线程的消息，直到打印出text，最多10秒 */
	public static boolean awaitOutput(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Idling the main looper runs posted callbacks such as SDK answers and server replies. The
		// sleep gives the background HTTP thread time to finish. After 10 seconds the method gives
		// up and returns false.
		while (LINES.indexOf(text) < 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return LINES.indexOf(text) >= 0;
	}
}
