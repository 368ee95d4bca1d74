package com.sylatec.ibroker.bean;

/**
 * The outcome of reporting a customer to one project: the record id (used to upload the
 * visit photo), the project and the server's message.
 */
public class ReportBean {
    private String id;
    private String companyName;
    private String message;

    /**
     * Keep this id, because the visit photo is uploaded against it.
     */
    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMessage() {
        return message;
    }
}
