package com.sylatec.ibroker.model;

import com.sylatec.ibroker.bean.IMUserInfo3;

/**
 * A chat friend as the older screens name it: the chat account is the mxCode and the icon is the photo. It is an
 * IMUserInfo3, so these screens share FragmentContacts' contact list.
 */
public class Friend extends IMUserInfo3 {

    public Friend() {
    }

    public Friend(IMUserInfo3 contact) {
        super(contact.getName(), contact.getNickName(), contact.getPhoto(), contact.getPhone(), contact.getMxCode(),
                contact.getSignName());
        setDev_type(contact.getDev_type());
        setChanel_id(contact.getChanel_id());
    }

    public String getIcon() {
        return getPhoto();
    }
}
