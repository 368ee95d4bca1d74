/*
 * Holds one reaction to a friend-circle post. Every field has both a getter and a setter, so an
 * entry can be built or edited in place as well as read from a reply.
 */
package com.sylatec.ibroker.bean;

/**
 * A like (type "0") or comment (type "1", text in retry) on a friend-circle post.
 */
public class FhMxenter {
    private String id;
    /**
     * Kept as a String, so telling a like from a comment is a text comparison against "0" or "1",
     * not a number check.
     */
    private String type;
    private String retry;
    private boolean myself;
    private FhUser fhUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRetry() {
        return retry;
    }

    public void setRetry(String retry) {
        this.retry = retry;
    }

    public boolean isMyself() {
        return myself;
    }

    public void setMyself(boolean myself) {
        this.myself = myself;
    }

    public FhUser getFhUser() {
        return fhUser;
    }

    public void setFhUser(FhUser fhUser) {
        this.fhUser = fhUser;
    }
}
