// Stand-in (stubs/) for the ShareSDK platform type and its share parameters, named by the app's
// share callback; nothing is shared.
package cn.sharesdk.framework;

public class Platform {

    public static class ShareParams {
    }
}
