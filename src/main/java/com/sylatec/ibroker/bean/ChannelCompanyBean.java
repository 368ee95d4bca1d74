package com.sylatec.ibroker.bean;

import java.io.Serializable;

/**
 * A broker company offered by the company picker; passed back whole in an Intent extra.
 */
public class ChannelCompanyBean implements Serializable {
    /**
     * Fixed, so a serialized bean read from an Intent extra matches after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
