/*
 * Lets the user edit their display name; the field is prefilled from the nameset argument and the
 * keyboard opens on it. Saving shows the new name at once in the user info screen and the left
 * menu, closes the screen and then posts the name to the server. The cached name in
 * MainActivity.user changes only when the server returns an updated detail, and a failed upload
 * puts the cached name back on both displays.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

public class FragmentNicknameSet extends MyFragment {
    View rootView;
    ImageView btnBack;
    EditText nicknameSetTxt;
    TextView nicknameSetSave;
    /**
     * Text captured when Save is pressed. upLoadUserDetaileNickname sends this field, not the live
     * EditText contents.
     */
    String nickname;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nickname_set, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.nickname_set_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.nickname_set_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the screen is hidden on every exit path: the back
                // arrow, Save and onKeyBack.
                Tools.KeyBoard(nicknameSetTxt, "close");
                MainActivity.instance.extraViewsOperater.hideFragmentNicknameSet();
            }
        });

        nicknameSetTxt = (EditText) rootView.findViewById(R.id.nickname_set_txt);



        // The caller must pass arguments holding a nameset string. With no arguments, getArguments
        // returns null and this line throws.
        String nameset = getArguments().getString("nameset");
        nicknameSetTxt.setText(nameset);
        nicknameSetTxt.requestFocus();
        // Focus is requested first so the keyboard opens on this field.
        Tools.KeyBoard(nicknameSetTxt, "open");
        nicknameSetSave = (TextView) rootView.findViewById(R.id.nickname_set_save);
        nicknameSetSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.KeyBoard(nicknameSetTxt, "close");
                // The text is not checked here, so an empty field is displayed and sent as an
                // empty name.
                nickname=nicknameSetTxt.getText().toString();
                MainActivity.instance.extraViewsOperater.setUserInfoNickname(nickname);
                MainActivity.instance.leftMenuOperater.setLeftMenuName(nickname);

                // The screen closes before the upload finishes. A failed upload puts the saved
                // name back and tells the user.
                MainActivity.instance.extraViewsOperater.hideFragmentNicknameSet();
                upLoadUserDetaileNickname();
            }
        });


        return rootView;
    }

    private void upLoadUserDetaileNickname() {
        OkHttpClientManager.ResultCallback<MyResponse<UserDetails>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserDetails>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
                // Reverts both displays to the name still cached in MainActivity.user, which the
                // save click did not change.
                MainActivity.instance.extraViewsOperater.setUserInfoNickname(MainActivity.user.getUserDetail().getName());
                MainActivity.instance.leftMenuOperater.setLeftMenuName(MainActivity.user.getUserDetail().getName());
                Toast.makeText(MainActivity.instance, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<UserDetails> response) {
                // Only a non-null result updates the cache. A reply with no object leaves the
                // displays showing the new name while the cache keeps the old one.
                if (response.getResultObj() != null) {
                    MainActivity.user.getUserDetail().setName(response.getResultObj().getName());
                }


            }
        };

        // fields=name limits the update to the name of the user detail identified by UserDetailId.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/UpdateUserDetail", resultCallback, new OkHttpClientManager.Param("UserDetailId", MainActivity.user.getUserDetail().getID()), new OkHttpClientManager.Param("fields", "name"), new OkHttpClientManager.Param("name", nickname));

    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onKeyBack() {
        Tools.KeyBoard(nicknameSetTxt, "close");
        MainActivity.instance.extraViewsOperater.hideFragmentNicknameSet();
    }
}
