/*
 * Shows the sign-in sheet and keeps no state beyond its inflated views. The sign-in image hands
 * off to extraViewsOperater.doSignInSuccess, while the exit image and the back key both close the
 * sheet through hideFragmentSignin.
 */
package com.sylatec.ibroker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

public class FragmentSignIn extends MyFragment {
    View rootView;
    ImageView signIn;
    ImageView signInExit;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.signin,container,false);

        //**************************签到成功后弹出窗************************************
        signIn = (ImageView) rootView.findViewById(R.id.signin_signin);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All success handling is left to extraViewsOperater; this fragment sends no
                // request of its own.
                MainActivity.instance.extraViewsOperater.doSignInSuccess();
            }
        });
        //************************点击退出******************************
        signInExit = (ImageView) rootView.findViewById(R.id.signin_exit);
        signInExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentSignin();
            }
        });
        return  rootView;
    }

    @Override
    public void onKeyBack() {
        // Behaves the same as the exit image, so the back key never triggers a sign-in.
        MainActivity.instance.extraViewsOperater.hideFragmentSignin();
    }
}
