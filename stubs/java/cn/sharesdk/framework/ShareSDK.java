// Stand-in (stubs/) for the ShareSDK entry point: lists the platforms the share page offers.
package cn.sharesdk.framework;

public class ShareSDK {

    private static final Platform[] PLATFORMS = {
            new Platform("Wechat"), new Platform("WechatMoments"), new Platform("QQ"), new Platform("QZone"),
            new Platform("SinaWeibo")
    };

    public static Platform[] getPlatformList() {
        return PLATFORMS.clone();
    }
}
