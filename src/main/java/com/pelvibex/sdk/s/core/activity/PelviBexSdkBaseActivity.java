/*
 * Base activity that applies WindowUtil.setup to its window in onCreate, for subclasses that call
 * super.onCreate.
 */
package com.pelvibex.sdk.s.core.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelvibex.sdk.framework.utils.WindowUtil;

public class PelviBexSdkBaseActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowUtil.setup(this.getWindow());
	}

}
