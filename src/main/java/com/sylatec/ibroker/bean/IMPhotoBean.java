package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * One page of a user's friend-circle posts, grouped by day.
 */
public class IMPhotoBean {
    private List<IMPhotoListBean> list;
    /**
     * count is the total across all pages, e.g. 45 posts with pageSize 20 gives 3 pages.
     */
    private int count;
    private int pageNo;
    private int pageSize;

    public List<IMPhotoListBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
