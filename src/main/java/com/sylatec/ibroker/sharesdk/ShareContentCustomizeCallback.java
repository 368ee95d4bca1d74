/*
 * Single-method callback that receives a sharing Platform together with its ShareParams.
 */
package com.sylatec.ibroker.sharesdk;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	 void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
