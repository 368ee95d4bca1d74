/*
 * Lets the user pick one of up to four payment coupons for an estate and go on either to a QR-code
 * scan payment or to a pay screen that takes a broker's phone number. loadData stores the estate
 * and posts a request for its coupons; on status 0 the list is kept in coupons and showData fills
 * the tab views and selects the first one. The index and currentCoupon fields hold the selection
 * that the tab listeners and the pay buttons share. The pay buttons return early while
 * currentCoupon is null, which is the case until showData has run with at least one coupon.
 * loadData must be called after onCreateView, since showData writes into the views created there.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.EstateCoupon;
import com.sylatec.ibroker.model.EstateDetails;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentEstatePay extends MyFragment
{
    View rootView;
    ImageView btnBack;
    MyTextView function;
    TextView couponTitle;
    TextView couponTxt;
    ImageView qrCodeAli,qrCodeWechat;
    EditText brokerNumber;
    Button btnNumberCommit;
    TextView btnPayCommit;

    /**
     * Shows the voucher name of the selected coupon; written by showData and by each tab click.
     */
    TextView typeCouponTxt;

    /**
     * Four fixed tab ids. From a coupon list with more than four entries, showData shows only
     * the first four.
     */
    int []mTVCouponsId = new int[]
            {
                    R.id.estate_pay_coupon_01,
                    R.id.estate_pay_coupon_02,
                    R.id.estate_pay_coupon_03,
                    R.id.estate_pay_coupon_04,
            };
    TextView[]mTVCoupons;



    EstateDetails estateDetails;
    List<EstateCoupon> coupons;

    /**
     * Position in coupons of the selected coupon; the tab listeners set it together with
     * currentCoupon, and it starts at 0, which matches the first tab that showData selects.
     */
    int index;
    /**
     * The highlighted tab view, or null until showData has selected one; the pay buttons treat
     * null as nothing to pay for yet.
     */
    TextView currentCoupon;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.estate_pay,container,false);

        ImageView customStatusBar = (ImageView)rootView.findViewById(R.id.estate_pay_custom_status_bar);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) customStatusBar.setVisibility(View.VISIBLE);

        btnBack = (ImageView)rootView.findViewById(R.id.estate_pay_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.instance.extraViewsOperater.hideFragmentEstatePay();
            }
        });

        function = (MyTextView) rootView.findViewById(R.id.estate_pay_function);
        function.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.instance.extraViewsOperater.showFragmentAboutFunction();
            }
        });

        couponTitle = (TextView)rootView.findViewById(R.id.estate_pay_coupon_title);
        couponTxt = (TextView)rootView.findViewById(R.id.estate_pay_coupon_value);


        qrCodeAli = (ImageView)rootView.findViewById(R.id.estate_pay_qrcode_ali);
        qrCodeAli.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the scan-pay screen with the selected coupon, the user's phone and 2; the
                // WeChat button below makes the same call with 3.
                if( currentCoupon == null ) return;
                MainActivity.instance.extraViewsOperater.showFragmentScanPay(
                        coupons.get(index),MainActivity.user.getPhone(),2 );
            }
        });

        qrCodeWechat = (ImageView)rootView.findViewById(R.id.estate_pay_qrcode_wechat);
        qrCodeWechat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( currentCoupon == null ) return;
                MainActivity.instance.extraViewsOperater.showFragmentScanPay(
                        coupons.get(index),MainActivity.user.getPhone(),3);
            }
        });

        mTVCoupons = new TextView[4];
        // The fixed array holds exactly four tab views, one per id in mTVCouponsId, and each gets
        // its own click listener.
        for( int i = 0; i < mTVCoupons.length; i++ )
        {
            mTVCoupons[i] = (TextView)rootView.findViewById(mTVCouponsId[i]);
            // The anonymous listener can only capture an effectively final local, so each listener
            // keeps its own copy of the tab position here.
            final int finalI = i;
            mTVCoupons[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clicking the tab that is already selected does nothing, so its highlight is
                    // not reset.
                    if( currentCoupon == mTVCoupons[finalI] ) return;

                    index = finalI;

                    // Unhighlights the old tab, then highlights the new one and refreshes the
                    // three coupon texts. For example, clicking tab 2 while tab 0 is selected sets
                    // index to 2, turns tab 0 gray and tab 2 yellow, and reads the texts from
                    // coupons.get(2).
                    currentCoupon.setBackgroundResource(R.drawable.round_rect_gray_corner_3dp);

                    currentCoupon = mTVCoupons[index];
                    currentCoupon.setBackgroundResource(R.drawable.round_rect_yellow_corner_3dp);

                    typeCouponTxt.setText(coupons.get(index).getVoucherName());
                    couponTitle.setText(coupons.get(index).getRealtyProductTypeName() + "专享.支付金额");
                    couponTxt.setText(coupons.get(index).getVoucherPrice()+"");
                }
            });
        }


        // Found after the tab listeners are attached; this works because the listeners only read
        // it when clicked, after onCreateView has returned.
        typeCouponTxt = (TextView)rootView.findViewById(R.id.estate_pay_type_coupon_txt);

        brokerNumber = (EditText)rootView.findViewById(R.id.estate_pay_number_input);
        brokerNumber.addTextChangedListener(new TextWatcher()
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
                // Length is the only check. For example, 10 characters keep commit disabled, 11
                // enable it and 12 disable it again.
                if( s.length() == 11 ) btnNumberCommit.setEnabled(true);
                else btnNumberCommit.setEnabled(false);
            }
        });

        // Assigned after the watcher is added, which works because the watcher only runs on later
        // edits. No click listener is set on it here; its enabled state serves the pay button as
        // the flag for an 11-character number.
        btnNumberCommit = (Button)rootView.findViewById(R.id.estate_pay_number_commit);


        btnPayCommit = (TextView)rootView.findViewById(R.id.estate_pay_commit);
        btnPayCommit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( currentCoupon == null ) return;
                // A disabled commit button means the number is not 11 characters long, so a toast
                // is shown. Otherwise the safe-pay screen gets the trimmed number, the selected
                // coupon and 1.
                if( !btnNumberCommit.isEnabled() ) Toast.makeText(MainActivity.instance, "请输入经纪人的电话号码", Toast.LENGTH_SHORT).show();
                else MainActivity.instance.extraViewsOperater.showFragmentSafePay(brokerNumber.getText().toString().trim(), coupons.get(index), 1);
            }
        });


        return rootView;
    }

    public void loadData(EstateDetails estateDetails)
    {
        // The estate is stored before the request, and its realty detail id is sent as "id".
        this.estateDetails = estateDetails;

        OkHttpClientManager.ResultCallback<MyResponse<List<EstateCoupon>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<EstateCoupon>>>()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        // Errors are only logged; coupons and the views stay as they were.
                        Log.i("ibroker","request=="+e.toString());
                    }

                    @Override
                    public void onResponse(MyResponse<List<EstateCoupon>> response)
                    {
                        // Only status 0 replaces coupons and redraws the tabs; other statuses
                        // change nothing.
                        if( response.getStatus() == 0 )
                        {
                            coupons = response.getResultObj();
                            showData();
                        }
                    }
                };

        OkHttpClientManager.postAsyn( OkHttpClientManager.ip + "/api/Realty/GetRealtyPayCouponsByRealtyDetailId",
                resultCallback,
                new OkHttpClientManager.Param("id",estateDetails.getEstate().getRealtyDetailId()) );
    }

    private void showData()
    {
        // Caps the loop at the four tab views. For example, six coupons fill tabs 0 to 3, while
        // two coupons fill tabs 0 and 1 and leave the other two as the layout sets them. An empty
        // list changes nothing, so currentCoupon keeps its previous value.
        int size = Math.min(coupons.size(), mTVCoupons.length);
        for( int i = 0; i < size; i++ )
        {
            EstateCoupon coupon = coupons.get(i);

            mTVCoupons[i].setText(coupon.getRealtyProductTypeName());
            mTVCoupons[i].setVisibility(View.VISIBLE);

            // The first coupon fills the summary texts and becomes currentCoupon, which unlocks
            // the pay buttons.
            if( i == 0 )
            {
                couponTitle.setText(coupon.getRealtyProductTypeName() + "专享.支付金额");
                typeCouponTxt.setText(coupon.getVoucherName());
                couponTxt.setText(coupon.getVoucherPrice()+"");
                currentCoupon = mTVCoupons[i];
            }


        }
    }


    @Override
    public void onKeyBack()
    {
        MainActivity.instance.extraViewsOperater.hideFragmentEstatePay();
    }
}
