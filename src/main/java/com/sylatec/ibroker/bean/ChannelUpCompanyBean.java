package com.sylatec.ibroker.bean;

/**
 * The parent company of a broker company: id, full name and short name.
 */
public class ChannelUpCompanyBean {
    /**
     * Not Serializable, unlike the picker beans, so it cannot go whole into an Intent extra.
     */
    private String id;
    private String name;
    private String shortName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }
}
