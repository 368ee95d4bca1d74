package com.sylatec.ibroker.bean;

/**
 * A user's do-not-disturb settings: hiding type and content (0 or 1), night hiding (0 or 1) and
 * the night's start and end hours.
 */
public class IMDistrubing {
    /**
     * Flags are ints 0 or 1, not booleans.
     */
    private int hiddenType;
    private int hiddenContent;
    private int nightHidden;
    /**
     * The night hours are strings; parse them before comparing.
     */
    private String nightStart;
    private String nightEnd;

    public int getHiddenType() {
        return hiddenType;
    }

    public int getHiddenContent() {
        return hiddenContent;
    }

    public int getNightHidden() {
        return nightHidden;
    }

    public String getNightStart() {
        return nightStart;
    }

    public String getNightEnd() {
        return nightEnd;
    }
}
