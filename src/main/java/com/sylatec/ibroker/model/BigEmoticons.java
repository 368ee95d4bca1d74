/*
 * Describes one large emoticon with a drawable resource id, a display name and a code string. The
 * constructor fixes all three and there are no setters.
 */
package com.sylatec.ibroker.model;

//大表情
public class BigEmoticons {
    /**
     * This is an int resource id, not a file path; BigEmoticonsList fills it from R.mipmap.
     */
    int emoticonsPath;//表情图片drawable
    String emoticonsName;//表情名称
    String identification;//表情代号 文件名

    public BigEmoticons(int emoticonsPath, String emoticonsName, String identification) {
        this.emoticonsPath = emoticonsPath;
        this.emoticonsName = emoticonsName;
        this.identification = identification;
    }

    public int getEmoticonsPath() {
        return emoticonsPath;
    }

    public String getEmoticonsName() {
        return emoticonsName;
    }

    public String getIdentification() {
        return identification;
    }
}
