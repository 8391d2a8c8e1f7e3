package com.qihoo.gamecenter.sdk.common;

/**
 * 替身：360游戏SDK的回调（SDK不在此重建）
 */
public interface IDispatcherCallback {

	void onFinished(String data);
}
