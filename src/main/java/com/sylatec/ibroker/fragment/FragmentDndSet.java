/*
 * Lets the user pick one of three do-not-disturb modes and saves the choice to the server. The
 * modes are codes 0, 1 and 2, each shown by one check image, and at most one image is visible at a
 * time. When the view is built, loadState shows the image for the code stored on the logged-in
 * user. Each row's click listener then switches the images, records the code in state and calls
 * request. That request posts the code, and the user's stored code is updated only when a response
 * arrives.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class FragmentDndSet extends MyFragment {
    ImageView btnBack;
    RelativeLayout openRl, onlyNightRl, closeRl;
    ImageView open, onlyNight, close;
    /**
     * Stays -1 until the first row click sets it to 0, 1 or 2. Both request and its callback read
     * it.
     */
    int state = -1;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dnd_set, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.dnd_set_custom_status_bar);
        // On API 19 and above the placeholder under the status bar is shown; older versions keep
        // the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.dnd_set_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmenDndSet();
            }
        });

        open = (ImageView) rootView.findViewById(R.id.dnd_set_open_iv);
        onlyNight = (ImageView) rootView.findViewById(R.id.dnd_set_only_night_iv);
        close = (ImageView) rootView.findViewById(R.id.dnd_set_close_iv);

        openRl = (RelativeLayout) rootView.findViewById(R.id.dnd_set_open);
        onlyNightRl = (RelativeLayout) rootView.findViewById(R.id.dnd_set_only_night);
        closeRl = (RelativeLayout) rootView.findViewById(R.id.dnd_set_close);

        // Runs after the three image lookups because it sets their visibility from the stored
        // code.
        loadState();
        doRlClick();
        return rootView;
    }

    private void loadState() {
        // A code that is not a number throws NumberFormatException. A number outside 0 to 2
        // matches no case, so the images keep their visibility from the layout.
        switch (Integer.parseInt(MainActivity.user.getUserAlert().getIsDisturb())) {
            case 0:
                open.setVisibility(View.VISIBLE);
                onlyNight.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                break;
            case 1:
                open.setVisibility(View.GONE);
                onlyNight.setVisibility(View.VISIBLE);
                close.setVisibility(View.GONE);
                break;
            case 2:
                open.setVisibility(View.GONE);
                onlyNight.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void doRlClick() {
        openRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already checked does nothing, so it sends no request.
                if (open.getVisibility() != View.VISIBLE) {
                    open.setVisibility(View.VISIBLE);
                    onlyNight.setVisibility(View.GONE);
                    close.setVisibility(View.GONE);
                    state = 0;
                    request();
                }
            }
        });

        onlyNightRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onlyNight.getVisibility() != View.VISIBLE) {
                    open.setVisibility(View.GONE);
                    onlyNight.setVisibility(View.VISIBLE);
                    close.setVisibility(View.GONE);
                    state = 1;
                    request();
                }
            }
        });

        closeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (close.getVisibility() != View.VISIBLE) {
                    open.setVisibility(View.GONE);
                    onlyNight.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);
                    state = 2;
                    request();
                }
            }
        });
    }

    private void request() {
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // state is read when the response arrives, not when the post was sent. For
                // example, tapping "open" (0) and then "close" (2) before the first reply comes
                // back stores "2" on that first reply.
                MainActivity.user.getUserAlert().setIsDisturb(state + "");
            }
        };
        // The "fields" parameter names isDisturb as the value being changed, next to the alert
        // record ID and the user detail ID.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/UpdateUserAlert", resultCallback,
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserAlert().getID()),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("isDisturb", state + ""),
                new OkHttpClientManager.Param("fields", "isDisturb"));
    }

    /**
     * The hardware back key closes this screen the same way the on-screen back button does.
     */
    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmenDndSet();
    }
}
