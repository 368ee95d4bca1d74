/*
 * Manages fragments shown over a chat screen through the FragmentManager it is given, and routes
 * back-key presses to them. showFragmentLocationMessage adds a location fragment into
 * chat_fragment_content_view with slide-in and slide-out animations. hideFragmentLocationMessage
 * removes that fragment and clears the field, so the next show builds a new one with the new
 * coordinates.
 */
package com.sylatec.ibroker.main.emchat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sylatec.ibroker.fragment.FragmentLocationMessage;
import com.sylatec.ibroker.fragment.MyFragment;
import com.sylatec.ibroker.main.R;

import java.util.List;

public class ChatFragmentOperater {

    FragmentManager fm;
    View extraViewsContent;
    public FragmentLocationMessage fragmentLocationMessage;


    public ChatFragmentOperater(FragmentManager fm, View extraViewsContent) {
        this.fm = fm;
        this.extraViewsContent = extraViewsContent;
    }

    public boolean isFragmentShown(Fragment fragment) {
        return fragment != null && fragment.isAdded();
    }

    public boolean isFragmentHiden(Fragment fragment) {
        return fragment == null || !fragment.isAdded();
    }

    /**
     * @return true, 拦截返回事件
     */
    boolean onKeyBack() {
        // Walks the list from its last entry backward, and every entry is cast to MyFragment, so
        // any other fragment type in this manager throws ClassCastException. Each visible fragment
        // gets onKeyBack; only an untagged visible one stops the walk and consumes the event,
        // while tagged ones let it continue.
        List<Fragment> fragments = fm.getFragments();
        MyFragment myFragment;
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                myFragment = (MyFragment) fragments.get(i);
                if (myFragment != null && myFragment.isVisible()) {
                    myFragment.onKeyBack();
                    if (myFragment.getTag() == null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param markerLatitude  纬度
     * @param markerLongitude 经度
     */
    public void showFragmentLocationMessage(int initMapType, double markerLatitude, double markerLongitude) {
        if (!isFragmentShown(fragmentLocationMessage)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            // setData runs only on a new instance; an existing instance that is not added is added
            // again with its earlier map type and coordinates.
            if (fragmentLocationMessage == null) {
                fragmentLocationMessage = new FragmentLocationMessage();
                fragmentLocationMessage.setData(initMapType, markerLatitude, markerLongitude);
            }
            ft.add(R.id.chat_fragment_content_view, fragmentLocationMessage);
            ft.commit();
        }
    }

    public void hideFragmentLocationMessage() {
        if (!isFragmentHiden(fragmentLocationMessage)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentLocationMessage);
            // Clearing the field after queuing the removal makes isFragmentShown false and forces
            // a new instance on the next show.
            fragmentLocationMessage = null;
            ft.commit();
        }
    }
}
