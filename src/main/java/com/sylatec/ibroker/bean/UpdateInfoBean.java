package com.sylatec.ibroker.bean;

/**
 * The newest app version: version, apk path, change notes, isForce "1" for a forced update
 * and isnetWork "0" when no update is offered.
 */
public class UpdateInfoBean {
    private String version;
    private String apkPath;
    private String remarks;
    private String isForce;
    private String isnetWork;

    public String getVersion() {
        return version;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Check isnetWork first, since "0" means nothing is offered; only then does isForce "1" force
     * the update.
     */
    public String getIsForce() {
        return isForce;
    }

    public String getIsnetWork() {
        return isnetWork;
    }
}
