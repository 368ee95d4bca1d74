package com.sylatec.ibroker.bean;

/**
 * An uploaded picture: its path, and the id of the object it belongs to (a house, for banners).
 */
public class FhFile {
    private String filePath;
    private String objId;

    public String getFilePath() {
        return filePath;
    }

    /**
     * For banner pictures this is the id of the house the picture belongs to.
     */
    public String getObjId() {
        return objId;
    }
}
