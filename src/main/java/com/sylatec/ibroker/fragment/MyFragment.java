/*
 * Base fragment that makes each subclass supply onKeyBack, its back-key action.
 */
package com.sylatec.ibroker.fragment;

import android.support.v4.app.Fragment;

public abstract class MyFragment extends Fragment {

    /**
     * 按下返回键后的操作
     */
    public abstract void onKeyBack();

}
