package com.sylatec.ibroker.bean;

/**
 * A viewing trip after its end photo was uploaded; endPhoto is the stored photo's URL.
 */
public class FhBespeakLookBean {
    private String endPhoto;

    /**
     * No setter, so the value is only what deserialization filled in from the server.
     */
    public String getEndPhoto() {
        return endPhoto;
    }
}
