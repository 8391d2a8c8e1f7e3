package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * 替身：cocos2d-x引擎的Activity（引擎不在此重建），显示Cocos2dxGLSurfaceView
 */
public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike cocos2d-x, no engine or native setup runs.
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
