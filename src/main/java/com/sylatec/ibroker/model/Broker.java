package com.sylatec.ibroker.model;

/**
 * A broker on the broker-centre ranking: avatar, name, city, money earned, homes sold and rank.
 */
public class Broker {
    String icon;
    String name;
    String cityName;
    String money;
    String number;
    String rank;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getCityName() {
        return cityName;
    }

    public String getMoney() {
        return money;
    }

    public String getNumber() {
        return number;
    }

    public String getRank() {
        return rank;
    }
}
