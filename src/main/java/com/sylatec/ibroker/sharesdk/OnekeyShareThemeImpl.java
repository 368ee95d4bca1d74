package com.sylatec.ibroker.sharesdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;

/**
 * What a share page works with: the share parameters, the app's own entries (customer logos) and the callback that
 * may adjust the parameters per platform before sharing.
 */
public class OnekeyShareThemeImpl {

    protected HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
    protected List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
    protected ShareContentCustomizeCallback customizeCallback;

    /**
     * Returns the live list, so entries added to it appear on the next PlatformPage created.
     */
    public List<CustomerLogo> getCustomerLogos() {
        return customerLogos;
    }

    public void share(Platform platform) {
        // The callback runs after the parameters are built and before platform.share, so it can
        // adjust them for this platform only.
        Platform.ShareParams params = new Platform.ShareParams(shareParamsMap);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.share(params);
    }
}
