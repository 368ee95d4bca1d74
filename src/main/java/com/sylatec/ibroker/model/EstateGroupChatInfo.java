/*
 * Carries the sale address, name and chat group id of an activity's group.
 */
package com.sylatec.ibroker.model;

//该活动群的当前重要信息
public class EstateGroupChatInfo {
    String saleAddress;
    String name;
    String chatGroup;//群ID
    public String getSaleAddress() {
        return saleAddress;
    }

    public String getName() {
        return name;
    }

    public String getChatGroup() {
        return chatGroup;
    }
}
