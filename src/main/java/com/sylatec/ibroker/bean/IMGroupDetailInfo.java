/*
 * Read-only description of one chat group. All fields have only getters, so they come in only
 * through reflection or deserialization.
 */
package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * A chat group with its members (storeGroup "1" marks a store's group).
 */
public class IMGroupDetailInfo {
    private String id;
    private String name;
    private String description;
    // 群主 mxCode
    private String owner;
    /**
     * A string flag compared as text, so only "1" marks a store group; null or any other value
     * means an ordinary group.
     */
    private String storeGroup;
    /**
     * Stays null until filled, so readers must check it before walking the member list.
     */
    private List<IMUserInfo3> affiliations;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public String getStoreGroup() {
        return storeGroup;
    }

    public List<IMUserInfo3> getAffiliations() {
        return affiliations;
    }
}
