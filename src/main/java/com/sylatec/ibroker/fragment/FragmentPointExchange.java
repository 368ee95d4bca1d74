/*
 * Lets the user pick how many points to exchange, either by tapping one of six preset amounts or
 * by typing a custom amount, and then hands that amount to the safe-pay screen. The preset tap
 * handlers and the text watcher share two fields. isChecked controls whether submit is allowed,
 * and count holds the amount, where zero means the custom text field supplies it. Each handler
 * shows the selected image on its own option and the unselected image on the other six, so only
 * one option looks chosen at a time. setViews must run before setListeners, because the listeners
 * are attached to the views that setViews looks up.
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
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.util.Tools;

public class FragmentPointExchange extends MyFragment
{
    /**
     * This is the inflated layout, and every view lookup goes through it, so it must be assigned
     * before setViews runs.
     */
    private View rootView;

    private ImageView btn_back, check100, check200, check500, check1100, check2000, check5000, check00, customStatusBar;

    private EditText inputNum;

    private MyTextView inputNumText, pointNum, safePay;

    private boolean isChecked=false;//记录用户是否选择或输入了兑换数量

    /**
     * Holds the chosen preset amount. It is 0 when the custom option is selected, after text is
     * typed, or before anything is chosen.
     */
    int count;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.point_exchange, container, false);
        customStatusBar = (ImageView) rootView
                .findViewById(R.id.point_exchange_custom_status_bar);
        // The custom status bar image is made visible only on KitKat and later; on older versions
        // it keeps whatever visibility the layout gives it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btn_back = (ImageView) rootView.findViewById(R.id.point_exchange_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides this fragment through the activity's extra-view operator and then calls
                // Tools.hideKeyboardIfActive.
                MainActivity.instance.extraViewsOperater.hideFragmentPointExchange();
                Tools.hideKeyboardIfActive();
            }
        });


        pointNum = (MyTextView) rootView.findViewById(R.id.point_exchange_point_number);
        // The score is read from FragmentMyWallet's static wallet only once, when the view is
        // built, so it does not update while this view is alive. Concatenating with an empty
        // string turns the value into text.
        pointNum.setText(""+ FragmentMyWallet.userWallet.getUserScores());

        safePay = (MyTextView) rootView.findViewById(R.id.point_exchange_now);
        safePay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isChecked stays false until a preset is tapped, the custom option is tapped, or
                // non-empty text is typed.
                if(!isChecked)
                {
                    Toast.makeText(MainActivity.instance, "请选择兑换数量", Toast.LENGTH_SHORT).show();
                    Log.i("ibroker","第一个if");
                }
                else
                {
                    // A zero count means the custom option is active, so the typed text is parsed;
                    // a nonzero preset wins over any typed text. The preset count is kept, so a
                    // second submit sends the preset that is still shown as selected.
                    int points = count;
                    if(points==0&&!inputNum.getText().toString().equals(""))
                    {
                        // Text that is not a plain int counts as no amount.
                        try {
                            points = Integer.parseInt(inputNum.getText().toString());
                        } catch (NumberFormatException e) {
                            points = 0;
                        }
                    }
                    // This catches the custom option being chosen while the field is empty,
                    // cleared after typing, or holding non-numeric text. Clearing the field does
                    // not reset isChecked, so this check is what stops a zero amount.
                    if(points==0)
                    {
                        Toast.makeText(MainActivity.instance, "请选择兑换数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The amount is passed by calling setPoint on the operator's fragmentSafePay
                    // after showFragmentSafePay(0) has run; a typed 250 sends 250 points.
                    MainActivity.instance.extraViewsOperater.showFragmentSafePay(0);

                    MainActivity.instance.extraViewsOperater.fragmentSafePay.setPoint(points);
                    Log.i("ibroker","count=="+points);
                }
            }
        });

        setViews();
        setListeners();

        return rootView;
    }


    private void setListeners()
    {
        // Any non-empty text switches the selection to the custom option, so typing after tapping
        // a preset drops count to 0 and the typed amount is used on submit. Clearing the field
        // only resets the displayed amount; isChecked, count and the custom option's selected
        // image stay as they were.
        inputNum.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s.length() != 0)
                {
                    isChecked = true;
                    count=0;
                    check00.setImageResource(R.drawable.pay_orders_selected);

                    check200.setImageResource(R.drawable.point_exchange_no);
                    check500.setImageResource(R.drawable.point_exchange_no);
                    check1100.setImageResource(R.drawable.point_exchange_no);
                    check2000.setImageResource(R.drawable.point_exchange_no);
                    check100.setImageResource(R.drawable.point_exchange_no);
                    check5000.setImageResource(R.drawable.point_exchange_no);
                    // Converts points to currency at 10 points per unit, e.g. 250 typed shows
                    // ￥25.0; non-numeric text shows ￥00.00.
                    try {
                        inputNumText.setText("￥"+(Float.parseFloat(inputNum.getText().toString()))/10);
                    } catch (NumberFormatException e) {
                        inputNumText.setText("￥00.00");
                    }
                }
                else
                {
                    inputNumText.setText("￥00.00");
                }
            }
        });
        // Each preset handler sets isChecked and its fixed count, marks its own image selected and
        // resets the other six. Tapping a preset leaves any typed text in place, but submit
        // ignores that text while count is nonzero.
        check100.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isChecked = true;
                check100.setImageResource(R.drawable.pay_orders_selected);
                count = 100;

                check200.setImageResource(R.drawable.point_exchange_no);
                check500.setImageResource(R.drawable.point_exchange_no);
                check1100.setImageResource(R.drawable.point_exchange_no);
                check2000.setImageResource(R.drawable.point_exchange_no);
                check5000.setImageResource(R.drawable.point_exchange_no);
                check00.setImageResource(R.drawable.point_exchange_no);

            }
        });

        check200.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isChecked = true;
                count = 200;
                check200.setImageResource(R.drawable.pay_orders_selected);

                check100.setImageResource(R.drawable.point_exchange_no);
                check500.setImageResource(R.drawable.point_exchange_no);
                check1100.setImageResource(R.drawable.point_exchange_no);
                check2000.setImageResource(R.drawable.point_exchange_no);
                check5000.setImageResource(R.drawable.point_exchange_no);
                check00.setImageResource(R.drawable.point_exchange_no);
            }
        });

        check500.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isChecked = true;
                count = 500;
                check500.setImageResource(R.drawable.pay_orders_selected);

                check200.setImageResource(R.drawable.point_exchange_no);
                check100.setImageResource(R.drawable.point_exchange_no);
                check1100.setImageResource(R.drawable.point_exchange_no);
                check2000.setImageResource(R.drawable.point_exchange_no);
                check5000.setImageResource(R.drawable.point_exchange_no);
                check00.setImageResource(R.drawable.point_exchange_no);
            }
        });

        check1100.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                isChecked = true;
                count = 1100;
                check1100.setImageResource(R.drawable.pay_orders_selected);

                check200.setImageResource(R.drawable.point_exchange_no);
                check500.setImageResource(R.drawable.point_exchange_no);
                check100.setImageResource(R.drawable.point_exchange_no);
                check2000.setImageResource(R.drawable.point_exchange_no);
                check5000.setImageResource(R.drawable.point_exchange_no);
                check00.setImageResource(R.drawable.point_exchange_no);
            }
        });

        check2000.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isChecked = true;
                count = 2000;
                check2000.setImageResource(R.drawable.pay_orders_selected);

                check200.setImageResource(R.drawable.point_exchange_no);
                check500.setImageResource(R.drawable.point_exchange_no);
                check1100.setImageResource(R.drawable.point_exchange_no);
                check100.setImageResource(R.drawable.point_exchange_no);
                check5000.setImageResource(R.drawable.point_exchange_no);
                check00.setImageResource(R.drawable.point_exchange_no);
            }
        });
        check5000.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isChecked = true;
                count = 5000;
                check5000.setImageResource(R.drawable.pay_orders_selected);

                check200.setImageResource(R.drawable.point_exchange_no);
                check500.setImageResource(R.drawable.point_exchange_no);
                check1100.setImageResource(R.drawable.point_exchange_no);
                check2000.setImageResource(R.drawable.point_exchange_no);
                check100.setImageResource(R.drawable.point_exchange_no);
                check00.setImageResource(R.drawable.point_exchange_no);
            }
        });
        // 自定义的文本框部分
        check00.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isChecked = true;
                // Setting count to 0 makes submit read the text field; if the field is empty,
                // submit shows the choose-amount toast instead of opening the pay screen.
                count=0;
                check00.setImageResource(R.drawable.pay_orders_selected);

                check200.setImageResource(R.drawable.point_exchange_no);
                check500.setImageResource(R.drawable.point_exchange_no);
                check1100.setImageResource(R.drawable.point_exchange_no);
                check2000.setImageResource(R.drawable.point_exchange_no);
                check100.setImageResource(R.drawable.point_exchange_no);
                check5000.setImageResource(R.drawable.point_exchange_no);
            }
        });
    }

    /**
     * Field names and view ids do not match one to one: check100 is bound to
     * point_exchange_check10, check1100 to point_exchange_check100 and check5000 to
     * point_exchange_check500. Trace the id here before changing a handler's amount.
     */
    private void setViews()
    {
        check100 = (ImageView) rootView.findViewById(R.id.point_exchange_check10);
        check200 = (ImageView) rootView.findViewById(R.id.point_exchange_check20);
        check500 = (ImageView) rootView.findViewById(R.id.point_exchange_check50);
        check1100 = (ImageView) rootView.findViewById(R.id.point_exchange_check100);
        check2000 = (ImageView) rootView.findViewById(R.id.point_exchange_check200);
        check5000 = (ImageView) rootView.findViewById(R.id.point_exchange_check500);
        check00 = (ImageView) rootView.findViewById(R.id.point_exchange_check00);


        inputNum = (EditText) rootView.findViewById(R.id.point_exchange_input);
        inputNumText = (MyTextView) rootView.findViewById(R.id.point_exchange_input_text);

    }


    /**
     * The hardware back key hides this fragment, but unlike the on-screen back button it does not
     * call Tools.hideKeyboardIfActive.
     */
    @Override
    public void onKeyBack()
    {
        MainActivity.instance.extraViewsOperater.hideFragmentPointExchange();
    }
}
