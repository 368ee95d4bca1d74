/*
 * Shows a screen where the user types a phone number and presses the keyboard's search key to look
 * up a friend. The search text must pass isMobile before the search-result screen is opened,
 * tagged as coming from this screen. A wrong number only shows a toast and leaves the text in
 * place. The back button and the hardware back key (onKeyBack) both hide the keyboard and close
 * this screen through the same MainActivity view operator.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.regex.Pattern;

public class FragmentAddToFriend extends MyFragment {
    View rootView;
    ImageButton addToFriendBack;
    EditText addToFriendSearch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_to_friend, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.add_to_friend_custom_status_bar);
        // The custom status-bar image is made visible only from KitKat (API 19) on; below that it
        // keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        addToFriendBack = (ImageButton) rootView.findViewById(R.id.add_to_friend_back);
        addToFriendBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.hideKeyboardIfActive();
                MainActivity.instance.extraViewsOperater.hideFragmentAddToFriend();
            }
        });

        addToFriendSearch = (EditText) rootView.findViewById(R.id.add_to_friend_search);
        addToFriendSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled here; any other action returns false, so the
                // system handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String toSearchFriend = addToFriendSearch.getText().toString();

                    if (isMobile(toSearchFriend)) {
                        Tools.hideKeyboardIfActive();
                        // The number is read into toSearchFriend before the field is cleared, so
                        // the result screen still gets the typed value.
                        addToFriendSearch.setText("");
                        MainActivity.instance.extraViewsOperater.showFragmentSearchFriendResult(toSearchFriend,
                                FragmentSearchFriendResult.FROM_ADD_TO_FRIEND);
                    } else {
                        Toast.makeText(MainActivity.instance, "请输入完整的手机号码", Toast.LENGTH_SHORT).show();
                    }

                    // Returning true consumes the search action for valid and invalid input alike.
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onKeyBack() {
        Tools.hideKeyboardIfActive();
        MainActivity.instance.extraViewsOperater.hideFragmentAddToFriend();
    }

    /**
     * 验证手机格式：第一位为1，共11位数字
     */
    public boolean isMobile(String mobiles) {
        // The whole string must match, so "13812345678" passes, while "1381234567" (10 digits),
        // "23812345678" or a number with spaces fails.
        return Pattern.matches("^[1][0-9]{10}$", mobiles);
    }

}
