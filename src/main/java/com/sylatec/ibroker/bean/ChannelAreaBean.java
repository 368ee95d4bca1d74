package com.sylatec.ibroker.bean;

import java.io.Serializable;

/**
 * A district offered by the area picker; passed back whole in an Intent extra.
 */
public class ChannelAreaBean implements Serializable {
    /**
     * Fixed, so a serialized bean reads back after compatible field changes.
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
