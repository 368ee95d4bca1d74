/*
 * Collects a customer's name, sex, age and phone, posts them with the coupon and payType to create
 * an estate order, and loads the returned code image into qrCode. payType (2 or 3, per
 * setPayType's doc) only picks the title text in onCreateView, so setPayType must be called before
 * the view is created. setCoupon must be called before commit, because createOrder dereferences
 * coupon. The commit listener checks the inputs in a fixed order and stops at the first one that
 * fails.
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.EstateCoupon;
import com.sylatec.ibroker.model.EstateOrder;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

/**
 * 扫一扫支付页面
 */
public class FragmentScanPay extends MyFragment
{
    private View rootView;                  /* 扫一扫支付页面 */
    private ImageView customStatusBar;      /* 自定义状态栏 */
    private ImageView btn_back;             /* 返回 */
    RadioGroup sexSelector;                 /* 性别选择器 */
    TextView btnCommit;                     /* 提交 */
    ImageView qrCode;                       /* 交易码 */
    
    /**
     * These inputs are trimmed both when they are checked and when they are sent, so the values
     * sent are the values that passed the checks.
     */
    EditText nameInput,ageInput,telInput;
    /**
     * Set through setPayType before the view is built, then both picks the title and is sent as
     * the payType parameter.
     */
    int payType;
    EstateCoupon coupon;
    String salerPhone;
    /**
     * true for the male button, false for the female one. It starts as false, but commit cannot go
     * ahead until a button is checked.
     */
    boolean sex;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.scan_pay, container, false);
        customStatusBar = (ImageView) rootView.findViewById(R.id.scan_pay_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            customStatusBar.setVisibility(View.VISIBLE);
        
        TextView title=(TextView) rootView.findViewById(R.id.scan_pay_title);
        // Any payType other than 2 or 3 leaves the title text that the layout supplies.
        if(payType==2) /* 支付宝 */
        {
            title.setText("支付宝扫一扫支付");
        }
        else if(payType==3) /* 微信 */
        {
            title.setText("微信扫一扫支付");
        }

        btn_back = (ImageView) rootView.findViewById(R.id.scan_pay_back);
        btn_back.setOnClickListener(new View.OnClickListener()  /* 点击返回 */
        {
            @Override
            public void onClick(View v)
            {
                // The page is hidden first, then the soft keyboard, so the keyboard does not stay
                // open over the screen underneath.
                MainActivity.instance.extraViewsOperater.hideFragmentScanPay();
                Tools.hideKeyboardIfActive();
            }
        });
        
        qrCode=(ImageView) rootView.findViewById(R.id.scan_pay_qrcode);
        nameInput=(EditText) rootView.findViewById(R.id.scan_pay_name_input);
        ageInput=(EditText) rootView.findViewById(R.id.scan_pay_age_input);
        telInput=(EditText) rootView.findViewById(R.id.scan_pay_tel_input);
        sexSelector = (RadioGroup) rootView.findViewById(R.id.scan_pay_sex_selector);
        sexSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Any other checkedId, such as a clearCheck, leaves sex unchanged.
                switch (checkedId)
                {
                    case R.id.scan_pay_male:
                        sex = true;
                        break;
                    case R.id.scan_pay_female:
                        sex = false;
                        break;
                }
            }
        });
        
        
        btnCommit=(TextView) rootView.findViewById(R.id.scan_pay_commit);
        btnCommit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in the order name, sex, age, phone present, phone length. The
                // first one that fails shows its toast and returns without creating the order.
                if ("".equals(nameInput.getText().toString().trim()))
                {
                    Toast.makeText(MainActivity.instance, "请输入客户真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // -1 is RadioGroup's value for "no button checked".
                if (sexSelector.getCheckedRadioButtonId() == -1)
                {
                    Toast.makeText(MainActivity.instance, "请选择客户性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Age is only checked for being non-empty and is sent as text, not parsed as a
                // number.
                if("".equals(ageInput.getText().toString().trim()))
                {
                    Toast.makeText(MainActivity.instance, "请输入客户年龄", Toast.LENGTH_SHORT).show();
                    return;
                }
                if("".equals(telInput.getText().toString().trim()))
                {
                    Toast.makeText(MainActivity.instance, "请输入客户电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked. A 10-character entry such as "1380013800" is
                // rejected, while 11 or more characters pass, digits or not.
                if(telInput.getText().toString().trim().length()<11)
                {
                    Toast.makeText(MainActivity.instance, "客户电话格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                createOrder();
            }
        });

        return rootView;
    }

    @Override
    public void onKeyBack()
    {
        // Hardware back closes the page without hiding the keyboard, unlike the back button.
        MainActivity.instance.extraViewsOperater.hideFragmentScanPay();
    }

    /**
     * 设置团购券对象
     * @param coupon 团购券对象
     */
    public void setCoupon(EstateCoupon coupon)
    {
        this.coupon = coupon;
    }

    /**
     * 设置销售经纪人手机号
     * @param salerPhone 销售经纪人手机号
     */
    public void setSalerPhone(String salerPhone)
    {
        this.salerPhone = salerPhone;
    }

    /**
     * 设置支付类型
     * @param payType 支付类型(2--支付宝 3--微信)
     */
    public void setPayType(int payType)
    {
        this.payType = payType;
    }

    /**
     * 创建团购券订单
     */
    public void createOrder()
    {
        // The dialog is shown before posting and dismissed in both callbacks.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<EstateOrder>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<EstateOrder>>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<EstateOrder> response)
            {
                // The dialog is dismissed before the status is looked at, so it closes on every
                // response.
                dialog.dismiss();
                // Status 1 shows the server's message, status 0 loads getCodeImgURL() into qrCode,
                // and any other status changes nothing.
                if (response.getStatus() == 1)
                    Toast.makeText(MainActivity.instance, response.getMessage(), Toast.LENGTH_SHORT).show();
                else if (response.getStatus() == 0)
                    Tools.displayImageByImageLoader(response.getResultObj().getCodeImgURL(), qrCode);
            }
        };
        // Here salerPhone is the signed-in user's own phone, not the salerPhone field, and
        // customerSex is sent as "true" or "false".
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip +
                        "/api/Realty/CreateRealtyPayStorage",
                resultCallback,
                new OkHttpClientManager.Param("salerPhone", MainActivity.user.getPhone()),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("realtyDetailId", coupon.getRealtyDetailId()),
                new OkHttpClientManager.Param("realtyPayCouponsId", coupon.getID()),
                new OkHttpClientManager.Param("payType", "" + payType),
                new OkHttpClientManager.Param("customerPhone",telInput.getText().toString().trim()),
                new OkHttpClientManager.Param("customerName",nameInput.getText().toString().trim()),
                new OkHttpClientManager.Param("customerSex",""+sex),
                new OkHttpClientManager.Param("customerAge",ageInput.getText().toString().trim())
        );
    }
}
