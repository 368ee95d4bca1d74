package com.sylatec.ibroker.bean;

/**
 * A school name from the search history or the hot list.
 */
public class SchoolKeyWord {
    /**
     * Only the name is kept, whether it comes from the history or the hot list.
     */
    private String schoolName;

    public String getSchoolName() {
        return schoolName;
    }
}
