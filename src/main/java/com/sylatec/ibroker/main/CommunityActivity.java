/*
 * Community screen; its layout is set before the base onCreate runs the hooks.
 */
package com.sylatec.ibroker.main;

import android.os.Bundle;

public class CommunityActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_community);
		super.onCreate(savedInstanceState);	
	}
}
