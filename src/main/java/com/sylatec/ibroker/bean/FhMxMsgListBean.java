/*
 * Wraps a page object of type FhMxMsgListNextBean together with an int contentSize, which reads 0
 * until it is set.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class FhMxMsgListBean implements Serializable{
    /**
     * Fixing the UID at 1 keeps previously serialized instances readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int contentSize;
    private FhMxMsgListNextBean page;


    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public FhMxMsgListNextBean getPage() {
        return page;
    }

    public void setPage(FhMxMsgListNextBean page) {
        this.page = page;
    }
}
