// Stand-in (stubs/) for the ShareSDK platform type and its share parameters, named by the app's
// share callback and share page; sharing only logs what would have been sent.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

public class Platform {

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only logs. The real SDK sends the share and reports back to a listener.
     */
    public void share(ShareParams params) {
        Log.i("ShareSDK", "share to " + name + ": " + params.toMap());
    }

    public static class ShareParams {

        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<String, Object>(params);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }
    }
}
