package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * A post in the friend circle: text (base64), type (0 photos, 1 a shared house), photos,
 * likes and comments, and whether the current user wrote or liked it.
 */
public class FhDiscoveryBean {
    /**
     * contenttype 0 means the post carries photos in fhMxphoto; 1 means it shares a house in
     * fhHouseNew.
     */
    private String id;
    // base64
    private String content;
    private int contenttype;
    private String address;
    private String createDate;
    private FhUser fhUser;
    private List<FhMxphoto> fhMxphoto;
    private FhHouseNew fhHouseNew;
    // likes (type "0") and comments (type "1")
    private List<FhMxenter> fhMxenter;
    // liked by the current user
    private boolean enterYes;
    // id of that like
    private String enterId;
    private boolean myself;

    public String getId() {
        return id;
    }

    /**
     * Still base64 here; decode it before showing it.
     */
    public String getContent() {
        return content;
    }

    public int getContenttype() {
        return contenttype;
    }

    public String getAddress() {
        return address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public FhUser getFhUser() {
        return fhUser;
    }

    public List<FhMxphoto> getFhMxphoto() {
        return fhMxphoto;
    }

    public FhHouseNew getFhHouseNew() {
        return fhHouseNew;
    }

    public List<FhMxenter> getFhMxenter() {
        return fhMxenter;
    }

    public boolean isEnterYes() {
        return enterYes;
    }

    /**
     * Only the like state is mutable. Set enterYes and enterId together when a like is toggled,
     * because enterId names the like to undo.
     */
    public void setEnterYes(boolean enterYes) {
        this.enterYes = enterYes;
    }

    public String getEnterId() {
        return enterId;
    }

    public void setEnterId(String enterId) {
        this.enterId = enterId;
    }

    public boolean isMyself() {
        return myself;
    }
}
