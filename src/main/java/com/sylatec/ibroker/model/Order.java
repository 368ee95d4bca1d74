/*
 * Describes one mall order: storage id, item count, logistics id, total price as an int, the
 * service contact id and name, and a list of MallStoragePage entries. No field has a setter.
 */
package com.sylatec.ibroker.model;

import java.util.List;

public class Order {
    String mallStorageId;
    int mallNumber;
    String logisticsId;
    int allPrice;
    String serviceJID;
    String serviceName;
    List<MallStoragePage> mallStoragePage;

    public int getMallNumber() {
        return mallNumber;
    }

    public int getAllPrice() {
        return allPrice;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceJID() {
        return serviceJID;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public String getMallStorageId() {
        return mallStorageId;
    }

    public List<MallStoragePage> getMallStoragePage() {
        return mallStoragePage;
    }
}
