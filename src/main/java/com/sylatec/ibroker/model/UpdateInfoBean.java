package com.sylatec.ibroker.model;

import java.util.List;

/**
 * The newest app version as the older update check reads it: where to download it, what changed (one line each) and
 * whether the update is forced (1) or optional (0), and its version.
 */
public class UpdateInfoBean {
    String downLoadUrl;
    List<String> content;
    int updateType;
    String version;

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public List<String> getContent() {
        return content;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getVersion() {
        return version;
    }
}
