package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * 替身：360游戏SDK的界面（SDK不在此重建）
 */
public class ContainerActivity extends Activity {
}
