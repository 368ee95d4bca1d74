/*
 * Holds nine string fields with matching getter and setter pairs. Eight have upper-case names such
 * as PROPERTY_CONSULTANT, GOLD, PWD and ALL_MANAGER, and a ninth, content, is the only lower-case
 * one. None of these values is parsed, compared or checked here. What a null or empty value means
 * for each entry is therefore decided entirely by the callers that read them.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class MyPermission implements Serializable {

    private String PROPERTY_CONSULTANT;
    private String SPECIAL_DRIVER;
    private String GOLD;
    private String PWD;
    private String REMAINDER;
    private String SPECIAL_MANAGER;
    private String COMPANY_MANAGER;
    private String ALL_MANAGER;
    private String content;

    public String getPWD() {
        return PWD;
    }

    public void setPWD(String PWD) {
        this.PWD = PWD;
    }

    public String getPROPERTY_CONSULTANT() {
        return PROPERTY_CONSULTANT;
    }

    public void setPROPERTY_CONSULTANT(String PROPERTY_CONSULTANT) {
        this.PROPERTY_CONSULTANT = PROPERTY_CONSULTANT;
    }

    public String getSPECIAL_DRIVER() {
        return SPECIAL_DRIVER;
    }

    public void setSPECIAL_DRIVER(String SPECIAL_DRIVER) {
        this.SPECIAL_DRIVER = SPECIAL_DRIVER;
    }

    public String getGOLD() {
        return GOLD;
    }

    public void setGOLD(String GOLD) {
        this.GOLD = GOLD;
    }

    public String getREMAINDER() {
        return REMAINDER;
    }

    public void setREMAINDER(String REMAINDER) {
        this.REMAINDER = REMAINDER;
    }

    public String getSPECIAL_MANAGER() {
        return SPECIAL_MANAGER;
    }

    public void setSPECIAL_MANAGER(String SPECIAL_MANAGER) {
        this.SPECIAL_MANAGER = SPECIAL_MANAGER;
    }

    public String getCOMPANY_MANAGER() {
        return COMPANY_MANAGER;
    }

    public void setCOMPANY_MANAGER(String COMPANY_MANAGER) {
        this.COMPANY_MANAGER = COMPANY_MANAGER;
    }

    public String getALL_MANAGER() {
        return ALL_MANAGER;
    }

    public void setALL_MANAGER(String ALL_MANAGER) {
        this.ALL_MANAGER = ALL_MANAGER;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
