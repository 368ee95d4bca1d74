package com.sylatec.ibroker.model;

import java.util.List;

/**
 * The delivery of a mall order: company, tracking number, state and its steps.
 */
public class Logistics {
    List<LogisticsDetail> logisticsDetails;
    String statusStr;
    String logisticCompany;
    String logisticOrderNum;
    String phone;

    public List<LogisticsDetail> getLogisticsDetails() {
        return logisticsDetails;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getLogisticCompany() {
        return logisticCompany;
    }

    public String getLogisticOrderNum() {
        return logisticOrderNum;
    }

    public String getPhone() {
        return phone;
    }
}
