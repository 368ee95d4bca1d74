package com.sylatec.ibroker.bean;

/**
 * One settlement step of an order (stepName e.g. "house_step" or "agency_step"; state "900"
 * when paid back).
 */
public class FhAccountStep {
    private String stepName;
    /**
     * A text code compared by value; "900" means paid back.
     */
    private String state;
    private String finishDate;
    /**
     * Both amounts are text; parse them before comparing or adding.
     */
    private String price;
    private String receivablesPrice;

    public String getStepName() {
        return stepName;
    }

    public String getState() {
        return state;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public String getPrice() {
        return price;
    }

    public String getReceivablesPrice() {
        return receivablesPrice;
    }
}
