/*
 * Links a user id to a company id and a company name, held as three Strings with plain accessors
 * and no check that the name matches the id.
 */
package com.sylatec.ibroker.bean;

public class FhUserKeyword {
    private static final long serialVersionUID = 1L;

    private String fhUserId;//用户id,	string
    /**
     * fhCompanyId and companyName are set separately and can disagree.
     */
    private String fhCompanyId;//所属公司id,	string
    private String companyName;//公司名称,	string
    public String getFhUserId() {
        return fhUserId;
    }

    public void setFhUserId(String fhUserId) {
        this.fhUserId = fhUserId;
    }

    public String getFhCompanyId() {
        return fhCompanyId;
    }

    public void setFhCompanyId(String fhCompanyId) {
        this.fhCompanyId = fhCompanyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
