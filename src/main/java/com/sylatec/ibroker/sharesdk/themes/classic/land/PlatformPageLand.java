/*
 * Landscape variant of the classic platform page. Its onCreate requests landscape orientation
 * before the parent's onCreate runs. Its newAdapter supplies a PlatformPageAdapterLand built over
 * the given items.
 */
package com.sylatec.ibroker.sharesdk.themes.classic.land;

import com.sylatec.ibroker.sharesdk.OnekeyShareThemeImpl;
import com.sylatec.ibroker.sharesdk.themes.classic.PlatformPage;
import com.sylatec.ibroker.sharesdk.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage{
	
	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	@Override
	public void onCreate() {
		// 请求横屏
		requestLandscapeOrientation();
		// 执行父类onCreate
		super.onCreate();
	}
	
	protected PlatformPageAdapter newAdapter(ArrayList<Object> items){ 
		return new PlatformPageAdapterLand(this, items);
	}
}
