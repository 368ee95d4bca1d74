/*
 * Shows a withdrawal form with name, card number, amount and password fields, and submits it to
 * the server. onCreateView reads the withdrawable total from the wallet fragment, binds the views
 * in setViews, then attaches the field watchers in setListeners. Each watcher sets one of four
 * flags, and the submit button is enabled only when isTrue sees all four set. A click posts the
 * form through requestOutCash. On success, the same loading dialog goes to requestUserWallet,
 * which refreshes the shared wallet, closes this screen and redraws the wallet fragment.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserWallet;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class FragmentOutCash extends MyFragment {
    private View rootView;
    private ImageView customStatusBar;
    private ImageView btn_back;
    private MyTextView enter;
    private MyTextView canOutcashNum;//可提现的金额
    /**
     * Withdrawable amount, read once when the view is created. It caps the amount field and fills
     * the label, so it does not follow wallet changes made while this screen is open.
     */
    private float canOutCashTotal;

    private EditText name;
    private EditText cardNum;
    private EditText moneyNum;
    private EditText password;

    /**
     * One flag per field, each set only by that field's watcher; isTrue needs all four true before
     * the submit button is enabled.
     */
    private boolean nameBoolean;
    private boolean cardNumBoolean;
    private boolean moneyNumBoolean;
    private boolean passwordBoolean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.outcash, container, false);

        customStatusBar = (ImageView) rootView.findViewById(R.id.out_cash_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btn_back = (ImageView) rootView.findViewById(R.id.out_cash_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentOutCash();
            }
        });

        // Must be read before setViews, which prints it into the label, and before setListeners,
        // whose amount check compares against it.
        canOutCashTotal = MainActivity.instance.extraViewsOperater.fragmentMeWallet.total;
        // Views must be bound before the listeners are attached, because setListeners dereferences
        // every field.
        setViews();
        setListeners();

        return rootView;
    }

    private void setListeners() {
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOutCash();
            }
        });
        // Must follow setOnClickListener, since registering a click listener makes the view
        // clickable again; the button starts disabled until all fields are valid.
        enter.setClickable(false);

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty name counts as valid. The button is enabled only if the other
                // three flags are already set, so the fields can be filled in any order.
                if (s.length() > 0) {
                    nameBoolean = true;
                    if (isTrue()) {
                        enter.setBackgroundResource(R.drawable.shape_out_cash_ok);
                        enter.setClickable(true);
                    } else {
                        enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                        enter.setClickable(false);
                    }
                } else {
                    nameBoolean = false;
                    enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                    enter.setClickable(false);
                }
            }
        });

        cardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name field: any non-empty text is accepted, with no format
                // check on the card number.
                if (s.length() > 0) {
                    cardNumBoolean = true;
                    if (isTrue()) {
                        enter.setBackgroundResource(R.drawable.shape_out_cash_ok);
                        enter.setClickable(true);
                    } else {
                        enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                        enter.setClickable(false);
                    }
                } else {
                    cardNumBoolean = false;
                    enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                    enter.setClickable(false);
                }
            }
        });

        moneyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Branches are tried in order; an empty field clears the flag and disables the
                // button.
                if (s.length() == 0) {
                    moneyNumBoolean = false;
                    enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                    enter.setClickable(false);
                } else if (s.length() != 0 && parseAmount(s.toString()) <= canOutCashTotal) {
                    moneyNumBoolean = true;
                    if (isTrue()) {
                        enter.setBackgroundResource(R.drawable.shape_out_cash_ok);
                        enter.setClickable(true);
                    } else {
                        enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                        enter.setClickable(false);
                    }
                } else if (s.length() == 0) {
                    moneyNumBoolean = false;
                } else if (parseAmount(s.toString()) > canOutCashTotal) {
                    Toast.makeText(MainActivity.instance, "输入金额不能超过可提现金额", Toast.LENGTH_SHORT).show();
                    moneyNum.setText(canOutCashTotal + "");
                } else {
                    moneyNumBoolean = false;
                    enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                    enter.setClickable(false);
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password is valid only at exactly six characters; five or seven both clear
                // the flag.
                if (s.length() == 6) {
                    passwordBoolean = true;
                    if (isTrue()) {
                        enter.setBackgroundResource(R.drawable.shape_out_cash_ok);
                        enter.setClickable(true);
                    } else {
                        enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                        enter.setClickable(false);
                    }
                } else {
                    passwordBoolean = false;
                    enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                    enter.setClickable(false);
                }
            }
        });
    }

    /**
     * Returns NaN instead of throwing, so a partial entry such as "-" or "." simply fails both
     * comparisons in the amount watcher.
     */
    private float parseAmount(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    //检查可以是否可用
    private boolean isTrue() {
        // Each watcher calls this right after setting its own flag, so the button state always
        // reflects all four fields.
        return nameBoolean && cardNumBoolean && moneyNumBoolean && passwordBoolean;
    }

    private void setViews() {
        canOutcashNum = (MyTextView) rootView.findViewById(R.id.out_cash_can_outcash_num);
        // String concatenation formats the float, so a total of 100 shows as "100.0".
        canOutcashNum.setText(canOutCashTotal + "");
        enter = (MyTextView) rootView.findViewById(R.id.out_cash_sure);
        name = (EditText) rootView.findViewById(R.id.out_cash_name);
        cardNum = (EditText) rootView.findViewById(R.id.out_cash_card_number);
        moneyNum = (EditText) rootView.findViewById(R.id.out_cash_money_number);
        password = (EditText) rootView.findViewById(R.id.out_cash_password);
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentOutCash();
    }


    /**
     * Shows a loading dialog that stays open until a callback dismisses it, either here or, on
     * success, in requestUserWallet.
     */
    void requestOutCash() {
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // Status 0 with result text "true" counts as success. Any other result text is
                // only logged and closes the dialog, with no toast shown.
                if (response.getStatus() == 0) {
                    String result = response.getResultObj();
                    if (result.equals("true")) {
                        Log.i("ibroker", "resultObj==true");
                        Toast.makeText(MainActivity.instance, "提现成功", Toast.LENGTH_SHORT).show();
                        // The dialog is passed on instead of dismissed, so it stays up through the
                        // wallet refresh.
                        requestUserWallet(dialog);
                    } else {
                        Log.i("ibroker", "resultObj==false");
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(MainActivity.instance, "请求失败", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        };
        // Field values are read at send time, so the posted amount is whatever the watcher last
        // left in the field, including a value reset to the total.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/pay/CreateOutCashStorage", resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),//用户程序唯一id
                new OkHttpClientManager.Param("userId", MainActivity.user.getUserDetail().getUserID()),
                new OkHttpClientManager.Param("password", password.getText().toString()),
                new OkHttpClientManager.Param("cashOutPrice", moneyNum.getText().toString()),
                new OkHttpClientManager.Param("bankAccount", cardNum.getText().toString()),
                new OkHttpClientManager.Param("userName", name.getText().toString()),
                new OkHttpClientManager.Param("phone", MainActivity.user.getPhone()));
    }

    /**
     * Fetches the current wallet for the user. Callers pass a dialog that is already shown, and
     * this method dismisses it on every outcome.
     */
    public void requestUserWallet(final LoadingDialog dialog) {
        OkHttpClientManager.ResultCallback<MyResponse<UserWallet>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserWallet>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<UserWallet> response) {
                // A null result keeps this screen open and only shows a retry toast.
                if (response.getResultObj() == null) {
                    Toast.makeText(MainActivity.instance, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    // The wallet is stored in a static field of FragmentMyWallet before the wallet
                    // screen redraws its text from it.
                    FragmentMyWallet.userWallet = response.getResultObj();
                    MainActivity.instance.extraViewsOperater.hideFragmentOutCash();
                    MainActivity.instance.extraViewsOperater.fragmentMeWallet.setText();
                }
                // Dismissed after either branch, so the dialog does not outlive the response.
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Pay/UserWallet", resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));//用户程序唯一id
    }
}
