/*
 * Shows one estate's details and manages the customers linked to it, with data from an
 * EstateSetting handed in through setRealtyInfo. onCreateView fills the header from that estate
 * and wires the customer list, a long-press delete dialog and a sliding-drawer form for adding a
 * customer. onStart reads the collection id from the estate and fetches the customers, and each
 * network callback mutates the shared myCustomer list in place and then calls adapter.refresh.
 * Tapping a customer passes the estate and that customer to MainActivity's extraViewsOperater to
 * open the client view. setRealtyInfo must run before the view is created, because the lifecycle
 * methods read mEstate without a null check.
 */
package com.sylatec.ibroker.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.EstateClientAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.EstateSetting;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.RealtyCustomer;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentBrokerEstate extends MyFragment{

    /**
     * Estate being shown; it stays null until setRealtyInfo is called, and onCreateView and
     * onStart both dereference it.
     */
    EstateSetting mEstate;

    View rootView;
    ImageView btnBack;
    TextView brokerEstateName;
    TextView brokerEstatePrice;
    TextView brokerEstateIntegral;
    TextView brokerEstateCoupon;
    TextView brokerEstateNum;
    TextView brokerEstateDate;
    ListView clientList;
    SlidingDrawer slidingDrawer;
    EditText brokerEstateCustomerName;
    EditText brokerEstateCustomerSex;
    EditText brokerEstateCustomerPhone;
    EditText brokerEstateCustomerBuildingNumber;
    EditText brokerEstateCustomerRome;
    EditText brokerEstateCustomerAcreage;
    EditText brokerEstateCustomerNote;
    TextView brokerEstateCustomerEnsure;
    EstateClientAdapter adapter;
    ImageView brokerEstateIcon;
    /**
     * Backing list handed to the adapter in onCreateView; it is not reassigned in this class, so
     * every update changes its contents and then calls adapter.refresh.
     */
    List<RealtyCustomer> myCustomer=new ArrayList<>();
    //楼盘收藏id
    String realtyCollectBrokerId;
    /**
     * Snapshot of the form fields taken when the confirm button is pressed;
     * CreateRealtyCustomerInfo sends these strings rather than reading the EditTexts again.
     */
    String customerName,customerSex,customerPhone,customerHouse,customerRome,customerAcreage,customernote;
    ViewTreeObserver observer;
    /**
     * Lets the global layout listener enlarge the note field only once, since that listener fires
     * on every layout pass.
     */
    boolean clientDescResized=false;
    /**
     * Row index of the last tapped or long-pressed customer; the delete confirmation removes the
     * row at this index.
     */
    int falsePosition;
    /**
     * Customer at falsePosition; it is passed on by item taps and read by DeleteRealtyCustomer for
     * its ID.
     */
    RealtyCustomer mRealtyCustomer;
    AlertDialog.Builder builder;
    ImageView brokerEstateTypeIcon;


    @Override
    public void onStart() {
        super.onStart();
        // Must be set before the fetch, because getRelatyCustomerInfo posts this id.
        realtyCollectBrokerId=mEstate.getRealtyCollectBrokerId();
        // Runs on every start, so the list is reloaded from the server each time the fragment
        // becomes visible, not only when it is first created.
        getRelatyCustomerInfo();
    }

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.broker_estate, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.broker_estate_custom_status_bar);

        // The status-bar spacer view is made visible only on API 19 and above; older versions keep
        // the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.broker_estate_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentBrokerEstate();
            }
        });
        brokerEstateTypeIcon= (ImageView) rootView.findViewById(R.id.broker_estate_type_icon);
        // Type codes "1" to "4" each pick an icon; any other value leaves the layout's default
        // image.
        String type=mEstate.getType();
        if (type.equals("1")){
            brokerEstateTypeIcon.setImageResource(R.mipmap.estate_item_icon_house);
        }else if(type.equals("2")){
            brokerEstateTypeIcon.setImageResource(R.mipmap.footer_menu_estate_office);
        }else if(type.equals("3")){
            brokerEstateTypeIcon.setImageResource(R.mipmap.footer_menu_estate_apartment);
        }else if(type.equals("4")){
            brokerEstateTypeIcon.setImageResource(R.mipmap.footer_menu_estate_shop);
        }
        brokerEstateIcon= (ImageView) rootView.findViewById(R.id.broker_estate_icon);
        ImageLoader.getInstance().displayImage(mEstate.getPicture(),brokerEstateIcon);
        brokerEstateName= (TextView) rootView.findViewById(R.id.broker_estate_name);
        brokerEstateName.setText(mEstate.getName());
        brokerEstatePrice= (TextView) rootView.findViewById(R.id.broker_estate_price);
        brokerEstatePrice.setText(mEstate.getAvePrice()+"元/㎡");
        brokerEstateIntegral= (TextView) rootView.findViewById(R.id.broker_estate_integral);
        // A received value of 0 selects the estate_scores background, and any other value selects
        // estate_scores_no.
        if(mEstate.getReceived()==0){
            brokerEstateIntegral.setBackgroundResource(R.mipmap.estate_scores);
        }else {
            brokerEstateIntegral.setBackgroundResource(R.mipmap.estate_scores_no);
        }
        brokerEstateIntegral.setText(mEstate.getScores()+"");
        brokerEstateCoupon= (TextView) rootView.findViewById(R.id.broker_estate_coupon);
        brokerEstateCoupon.setText(mEstate.getCommission()+"元/套");
        brokerEstateNum= (TextView) rootView.findViewById(R.id.broker_estate_num);
        // Shows the customer count behind an X, so a count of 5 is shown as X5.
        brokerEstateNum.setText("X"+mEstate.getCustomerNum());
        brokerEstateDate= (TextView) rootView.findViewById(R.id.broker_estate_date);
        brokerEstateDate.setText(mEstate.getCreateDateStr());

        clientList= (ListView) rootView.findViewById(R.id.broker_estate_client_list);
        // The adapter wraps myCustomer itself, which is why the callbacks below mutate that list
        // instead of building a new one.
        adapter=new EstateClientAdapter(myCustomer);
        clientList.setAdapter(adapter);
        clientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into myCustomer, since no header
                // views are added to this ListView.
                falsePosition=position;
                mRealtyCustomer=myCustomer.get(falsePosition);
                MainActivity.instance.extraViewsOperater.showFragmentClient();
                MainActivity.instance.extraViewsOperater.setClientRealtyInfo(mEstate);
                MainActivity.instance.extraViewsOperater.setCustomerInfo(mRealtyCustomer);
            }
        });

        clientList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                falsePosition=position;
                mRealtyCustomer=myCustomer.get(falsePosition);
                // The dialog is built on MainActivity.instance, the hosting activity, rather than
                // on the fragment.
                builder=new AlertDialog.Builder(MainActivity.instance);
                builder.setMessage("是否删除");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Called before the removal so the request is built while mRealtyCustomer
                        // still holds the customer chosen by this long press.
                        DeleteRealtyCustomer();
                        // The row leaves the list at once, before the server answers; if the
                        // delete fails, DeleteRealtyCustomer reloads the list and the row comes
                        // back.
                        myCustomer.remove(falsePosition);
                        adapter.refresh();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        slidingDrawer= (SlidingDrawer) rootView.findViewById(R.id.broker_estate_slidingdrawer);
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                // Closing the drawer hides the soft keyboard, which the form fields may have
                // opened.
                Tools.hideKeyboardIfActive();
            }
        });
        observer=rootView.getViewTreeObserver();
        // The listener runs after onCreateView returns, so brokerEstateCustomerNote, which is
        // assigned further down, is already set when it first fires.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
               // The first layout pass gives the note field a measured height, and the flag makes
               // it grow by 6 dp, converted to pixels by Tools.dip2px, on that pass only. Without
               // the flag it would grow again on every later layout.
               if(!clientDescResized)
               {
                  brokerEstateCustomerNote.setHeight(brokerEstateCustomerNote.getHeight()+ Tools.dip2px(MainActivity.instance,6));
                  clientDescResized=true;
               }
            }
        });

        brokerEstateCustomerName= (EditText) rootView.findViewById(R.id.broker_estate_customer_name);
        brokerEstateCustomerSex= (EditText) rootView.findViewById(R.id.broker_estate_customer_sex);
        brokerEstateCustomerPhone= (EditText) rootView.findViewById(R.id.broker_estate_customer_phone);
        brokerEstateCustomerBuildingNumber= (EditText) rootView.findViewById(R.id.broker_estate_customer_building_number);
        brokerEstateCustomerRome= (EditText) rootView.findViewById(R.id.broker_estate_customer_rome);
        brokerEstateCustomerAcreage= (EditText) rootView.findViewById(R.id.broker_estate_customer_acreage);
        brokerEstateCustomerNote= (EditText) rootView.findViewById(R.id.broker_estate_customer_note);
        brokerEstateCustomerEnsure= (TextView) rootView.findViewById(R.id.broker_estate_customer_ensure);
        brokerEstateCustomerEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer closes before validation, so a rejected entry hides the form while
                // the typed values stay in the fields.
                slidingDrawer.close();
                // Only the name is trimmed, so a name made only of spaces counts as empty and is
                // rejected.
                customerName=brokerEstateCustomerName.getText().toString().trim();
                Log.e("hx","customerName"+customerName);
                customerSex=brokerEstateCustomerSex.getText().toString();
                customerPhone=brokerEstateCustomerPhone.getText().toString();
                customerHouse=brokerEstateCustomerBuildingNumber.getText().toString();
                customerRome=brokerEstateCustomerRome.getText().toString();
                customerAcreage=brokerEstateCustomerAcreage.getText().toString();
                customernote=brokerEstateCustomerNote.getText().toString();
                if(customerName.length()==0){
                    Toast.makeText(MainActivity.instance,"请输入客户姓名",Toast.LENGTH_SHORT).show();
                }else {
                    // The phone is not trimmed, so leading or trailing spaces make isMobileNO fail
                    // and the error toast is shown.
                    if(isMobileNO(customerPhone)){
                        CreateRealtyCustomerInfo();
                    }else{
                        Toast.makeText(MainActivity.instance,"请正确填写客户手机号",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return rootView;
    }

    private void getRelatyCustomerInfo(){
        OkHttpClientManager.ResultCallback<MyResponse<List<RealtyCustomer>>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<List<RealtyCustomer>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed fetch is only logged, and the list keeps whatever it held before.
                System.out.println("result=="+request);
            }

            @Override
            public void onResponse(MyResponse<List<RealtyCustomer>> response) {
                // Clears and refills the same list instance, because the adapter holds a reference
                // to it.
                myCustomer.clear();
                myCustomer.addAll(response.getResultObj());
                adapter.refresh();
            }
        };
        // Posts realtyCollectBrokerId under the key ID, and the callback above replaces the list
        // with the result.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/UserSetting/GetRelatyCustomerInfo",resultCallback,
                new OkHttpClientManager.Param("ID",realtyCollectBrokerId));
    }

    private void CreateRealtyCustomerInfo(){
        Log.e("hx","创建客户");
        OkHttpClientManager.ResultCallback<MyResponse<RealtyCustomer>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<RealtyCustomer>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result=="+request);
            }

            @Override
            public void onResponse(MyResponse<RealtyCustomer> response) {
                // A non-zero status is shown as the server's message. Status 0 appends the
                // returned customer, so the list updates without another fetch.
                if(response.getStatus()!=0){
                    Toast.makeText(MainActivity.instance,response.getMessage(),Toast.LENGTH_SHORT).show();
                }else {
                    myCustomer.add(response.getResultObj());
                    adapter.refresh();
                }
            }
        };
        // Sends the values captured by the confirm handler, with sex sent as free text under
        // sexStr.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/UserSetting/CreateRealtyCustomerInfo",resultCallback,
                new OkHttpClientManager.Param("realtyCollectBrokerId",realtyCollectBrokerId),
                new OkHttpClientManager.Param("name",customerName),
                new OkHttpClientManager.Param("sexStr",customerSex),
                new OkHttpClientManager.Param("phone",customerPhone),
                new OkHttpClientManager.Param("buildingNumber",customerHouse),
                new OkHttpClientManager.Param("roomNumber",customerRome),
                new OkHttpClientManager.Param("area",customerAcreage),
                new OkHttpClientManager.Param("comments",customernote));

    }

    /**
     * Sends the ID of mRealtyCustomer. A status of 0 shows the success toast. Any other status or
     * an error shows a message and reloads the list from the server.
     */
    private void DeleteRealtyCustomer(){
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result=="+request);
                Toast.makeText(MainActivity.instance,"删除失败",Toast.LENGTH_SHORT).show();
                getRelatyCustomerInfo();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if(response.getStatus()!=0){
                    Toast.makeText(MainActivity.instance,response.getMessage(),Toast.LENGTH_SHORT).show();
                    getRelatyCustomerInfo();
                }else {
                    Toast.makeText(MainActivity.instance,"删除成功",Toast.LENGTH_SHORT).show();
                }
            }
        };
        // mRealtyCustomer.getID() is evaluated here, while the request is built, so later changes
        // to mRealtyCustomer do not affect this call.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/UserSetting/DeleteRealtyCustomerInfo",resultCallback,
                new OkHttpClientManager.Param("ID",mRealtyCustomer.getID()));
    }

    /**
     * Accepts exactly 11 digits that start with 1, so 13800138000 matches, while 1380013800 (10
     * digits) and 23800138000 (wrong first digit) do not. The pattern is compiled on each call.
     */
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onKeyBack() {
        // The hardware back key closes this screen the same way the on-screen back button does.
        MainActivity.instance.extraViewsOperater.hideFragmentBrokerEstate();
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView and onStart read
     * mEstate without a null check.
     */
    public void setRealtyInfo(EstateSetting estateSetting){
        mEstate=estateSetting;
    }

    /**
     * Public entry point for reloading the customer list from the server outside the fragment's
     * own lifecycle.
     */
    public void reFreshCustomer(){
       getRelatyCustomerInfo();
    }
}
