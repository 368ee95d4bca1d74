/*
 * One owner activity offered to a driver, such as a rent discount voucher. It carries a count,
 * start and end dates, an introduction and a text on usage limits.
 */
package com.sylatec.ibroker.model;

//司机的车主活动
public class DriverAct  {

    /**
     * ID :
     * createDate : null
     * activityNum : 300
     * activityStartDateStr : 2015年11月30日
     * activityEndDateStr : 2015年11月30日
     * activityIntroduce : 300元租金折扣劵
     * activityLimitIntroduce : 使用时限2015年11月30日
     * createDateStr :
     */

    String ID;
    String createDate;
    int activityNum;
    /**
     * Dates come preformatted as display strings like the sample above, so comparing or sorting
     * them by date needs parsing first.
     */
    String activityStartDateStr;
    String activityEndDateStr;
    String activityIntroduce;
    String activityLimitIntroduce;
    /**
     * createDateStr has only a getter, while createDate can also be set. They are separate
     * strings, and setting one does not change the other.
     */
    String createDateStr;

    public String getActivityEndDateStr() {
        return activityEndDateStr;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getActivityNum() {
        return activityNum;
    }

    public String getActivityStartDateStr() {
        return activityStartDateStr;
    }

    public String getActivityIntroduce() {
        return activityIntroduce;
    }

    public String getActivityLimitIntroduce() {
        return activityLimitIntroduce;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

}
