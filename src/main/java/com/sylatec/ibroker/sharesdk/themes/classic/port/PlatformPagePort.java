/*
 * Portrait variant of the classic platform page. Its onCreate requests portrait orientation before
 * the parent's onCreate runs. Its newAdapter supplies a PlatformPageAdapterPort built over the
 * given items.
 */
package com.sylatec.ibroker.sharesdk.themes.classic.port;

import com.sylatec.ibroker.sharesdk.OnekeyShareThemeImpl;
import com.sylatec.ibroker.sharesdk.themes.classic.PlatformPage;
import com.sylatec.ibroker.sharesdk.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage{
	
	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	@Override
	public void onCreate() {
		// 请求竖屏
		requestPortraitOrientation();
		// 执行父类onCreate
		super.onCreate();
	}
	
	protected PlatformPageAdapter newAdapter(ArrayList<Object> items){ 
		return new PlatformPageAdapterPort(this, items);
	}
}
