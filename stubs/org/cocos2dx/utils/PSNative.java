package org.cocos2dx.utils;

import java.util.UUID;

/**
 * 替身：cocos2d-x的原生工具（引擎不在此重建）
 */
public class PSNative {

	/**
	 * New each process, unlike a stored OpenUDID.
	 */
	private static final String OPEN_UDID = UUID.randomUUID().toString();

	/** 设备id，进程内不变 */
	public static String getOpenUDID() {
		return OPEN_UDID;
	}
}
