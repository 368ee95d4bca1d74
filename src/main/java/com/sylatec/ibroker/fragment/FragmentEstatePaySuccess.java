/*
 * Shows the details of a completed estate payment. onCreateView reads realtyPayStorageId from the
 * fragment arguments under the key "ID", finds the text views and posts a request for that id. The
 * callback keeps the returned RealtyOrderDetail in realtyOrderDetail and fills the views from it,
 * or shows a toast when the status is nonzero or the result is null. The back button and the back
 * key hide the screen through MainActivity's operator.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.RealtyOrderDetail;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

import org.json.JSONException;

public class FragmentEstatePaySuccess extends MyFragment
{
    View rootView;
    ImageView btnBack;
    TextView couponCost;
    TextView date,payType;
    TextView receiver;

    TextView orderNumber;
    MyTextView replacePrice;
    MyTextView createDateStr;
    MyTextView orderId;
    MyTextView userName;
    MyTextView userPhone;
    MyTextView centerName;
    MyTextView price;

    String realtyPayStorageId;
    RealtyOrderDetail realtyOrderDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.estate_pay_success,container,false);


        ImageView customStatusBar = (ImageView)rootView.findViewById(R.id.estate_pay_success_custom_status_bar);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) customStatusBar.setVisibility(View.VISIBLE);

        // getArguments() returns null when the fragment was created without arguments, so the host
        // must supply a Bundle; if the "ID" key is missing, the string is null.
        realtyPayStorageId = getArguments().getString("ID");

        btnBack = (ImageView)rootView.findViewById(R.id.estate_pay_success_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.instance.extraViewsOperater.hideFragmentEstatePaySuccess();
            }
        });

        replacePrice = (MyTextView)rootView.findViewById(R.id.estate_pay_success_cost);
        price = (MyTextView)rootView.findViewById(R.id.estate_pay_success_pay_number);
        orderId = (MyTextView)rootView.findViewById(R.id.estate_pay_success_order_id);
        createDateStr = (MyTextView)rootView.findViewById(R.id.estate_pay_success_date);
        couponCost = (TextView) rootView.findViewById(R.id.estate_pay_success_cost);

        receiver = (TextView) rootView.findViewById(R.id.estate_pay_success_receiver);
        date = (TextView)rootView.findViewById(R.id.estate_pay_success_date);
        payType = (TextView)rootView.findViewById(R.id.estate_pay_success_pay_type);
        orderNumber = (TextView)rootView.findViewById(R.id.estate_pay_success_number);

        userName = (MyTextView)rootView.findViewById(R.id.estate_pay_success_user_name);
        userPhone = (MyTextView)rootView.findViewById(R.id.estate_pay_success_user_phone);
        centerName = (MyTextView)rootView.findViewById(R.id.estate_pay_success_center_name);


        // The request starts once per view creation, and its callback writes into the views found
        // above, so the call must stay after those lookups.
        requestRealtyStorage();

        return rootView;
    }


    private void loadData()
    {


    }

    @Override
    public void onKeyBack()
    {
        MainActivity.instance.extraViewsOperater.hideFragmentEstatePaySuccess();
    }

    void requestRealtyStorage()
    {
        OkHttpClientManager.ResultCallback<MyResponse<RealtyOrderDetail>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<RealtyOrderDetail>>()
                {
                    // Errors are ignored; the views keep their layout text.
                    @Override
                    public void onError(Request request, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(MyResponse<RealtyOrderDetail> response) throws JSONException
                    {
                        // There are three outcomes: a nonzero status shows one toast, status 0
                        // with a null result shows another, and anything else fills the views.
                        if( response.getStatus() != 0 ) Toast.makeText(MainActivity.instance, "服务器未响应,请稍后再试", Toast.LENGTH_SHORT).show();
                        else if( response.getResultObj() == null ) Toast.makeText(MainActivity.instance, "服务器未响应,请检查您的网络", Toast.LENGTH_SHORT).show();
                        else
                        {
                            realtyOrderDetail = response.getResultObj();

                            replacePrice.setText(realtyOrderDetail.getReplacePrice());
                            // Appends 元 to the number, e.g. a price of 200 is shown as "200元".
                            price.setText(realtyOrderDetail.getPrice()+"元");
                            createDateStr.setText(realtyOrderDetail.getCreateDateStr());
                            orderId.setText(realtyOrderDetail.getOrderId());
                            userName.setText(realtyOrderDetail.getCustomerName());
                            userPhone.setText(realtyOrderDetail.getCustomerPhone());
                            centerName.setText(realtyOrderDetail.getRealtyName());
                            // The same order id is written to both the orderId and orderNumber
                            // views.
                            orderNumber.setText(realtyOrderDetail.getOrderId());
                            // Pay type 0 shows the Alipay label and 1 the WeChat label; any other
                            // value leaves payType with its layout text.
                            if( realtyOrderDetail.getPayType() == 0 ) payType.setText("支付宝支付");
                            else if( realtyOrderDetail.getPayType() == 1 ) payType.setText("微信支付");
                        }


                    }
                };

        // Sends realtyPayStorageId from the arguments as searchKey.
        OkHttpClientManager.postAsyn( OkHttpClientManager.ip + "/api/Realty/GetRealtyPayStorageByUserDetailId",
                resultCallback,
                new OkHttpClientManager.Param("searchKey", realtyPayStorageId) );


    }

}
