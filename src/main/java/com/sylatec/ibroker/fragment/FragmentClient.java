/*
 * Shows one property listing together with one of its customers and lets the broker edit and save
 * that customer's details. Both models must be handed in through setRealtyInfo and setCustomerInfo
 * before onCreateView runs, because onCreateView reads them to fill the listing header, the
 * customer card and the entry drawer. The confirm button copies the drawer's text fields into the
 * customer* string fields and checks the phone with isMobileNO. Only when the phone passes does it
 * call UpdateRealtyCustomerInfo, which posts those same fields to the server. When a response
 * comes back, UpdateRealtyCustomerInfo asks MainActivity to refresh its customer list.
 */
package com.sylatec.ibroker.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.EstateSetting;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.RealtyCustomer;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 房产客户管理界面
 *
 *<p>描述：【接口】URL=/api/UserSetting/UpdateRealtyCustomerInfo</p>
 */
public class FragmentClient extends MyFragment {
    /**
     * 楼盘信息的model
     */
    EstateSetting mEstate;
    /**
     * 客户信息的model
     */
    RealtyCustomer mCustomer;
    /**
     * 根视图
     */
    View rootView;
    /**
     * 客户联系电话
     */
    String customerPhone;
    /**
     * 客户姓名
     */
    String customerName;
    /**
     * 客户性别
     */
    String customerSex;
    /**
     * 客户楼号
     */
    String customerHouse;
    /**
     * 客户房号
     */
    String customerRome;
    /**
     * 客户面积
     */
    String customerAcreage;
    /**
     * 客户基本信息的录入
     */
    SlidingDrawer slidingDrawer;
    /**
     * 返回按钮
     */
    ImageView btnBack;
    /**
     * 楼盘信息类型标识
     */
    ImageView estateClientTypeIcon;
    /**
     * 楼盘名称
     */
    TextView estateClientName;
    /**
     * 楼盘价格
     */
    TextView estateClientPrice;
    /**
     * 积分
     */
    TextView estateClientIntegral;
    /**
     * 优惠券
     */
    TextView estateClientCoupon;
    /**
     * 客户信息数量
     */
    TextView estate_client_num;
    /**
     * 订单日期
     */
    TextView estateClientDate;
    /**
     * 楼盘缩略图
     */
    ImageView estateClientIcon;
    /**
     * 客户头像
     */
    ImageView estateClientAvatar;
    /**
     * 客户昵称
     */
    TextView estateClientNickname;
    /**
     * 客户聊天入口
     */
    ImageView estateClientWeChat;
    /**
     * 拨打电话按钮
     */
    ImageView estateClientCall;
    /**
     * 客户姓名输入
     */
    EditText estateClientCustomerName;
    /**
     * 客户性别输入
     */
    EditText estateClientCustomerSex;
    /**
     * 用户手机
     */
    EditText estateClientCustomerPhone;
    /**
     * 客户楼号
     */
    EditText estateClientCustomerBuildingNumber;
    /**
     * 客户房号
     */
    EditText estateClientCustomerRome;
    /**
     * 客户面积
     */
    EditText estateClientCustomerAcreage;
    /**
     * 确认按钮
     */
    TextView estateClientCustomerEnsure;
    /**
     * 备注
     */
    EditText estateClientCustomerNote;
    //布局监听
    ViewTreeObserver observer;
    /**
     * 用于记录客户的ID
     */
    String ID;
    /**
     * 标记客户信息的备注信息是否已被调整
     */
    boolean clientDescResized = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.estate_client, container, false);
        //自定义状态栏，在4.4及以上版本中可见，调整屏幕布局到状态栏的下方
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.estate_client_custom_status_bar);
        // Below KITKAT the status bar placeholder keeps whatever visibility the layout file gives
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        //返回按钮
        btnBack = (ImageView) rootView.findViewById(R.id.estate_client_back);
        // After hiding the fragment, this click clears all seven entry fields. The hardware back
        // path in onKeyBack only hides the fragment and leaves the fields as they are.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起键盘操作
                Tools.hideKeyboardIfActive(); //隐藏键盘
                //界面数据清空处理
                MainActivity.instance.extraViewsOperater.hideFragmentClient();
                //客户姓名
                estateClientCustomerName.setText("");
                //客户性别
                estateClientCustomerSex.setText("");
                //手机
                estateClientCustomerPhone.setText("");
                //楼号
                estateClientCustomerBuildingNumber.setText("");
                //房号
                estateClientCustomerRome.setText("");
                //面积
                estateClientCustomerAcreage.setText("");
                //备注
                estateClientCustomerNote.setText("");
            }
        });
        //楼盘信息类型标识
        estateClientTypeIcon = (ImageView) rootView.findViewById(R.id.estate_client_type_icon);
        // mEstate must already be set at this point. A type code other than 1 to 4 matches no
        // branch, so the icon keeps the image the layout defines.
        String type = mEstate.getType();
        if (type.equals("1")) {
            //1， 住宅；
            estateClientTypeIcon.setImageResource(R.mipmap.estate_item_icon_house);
        } else if (type.equals("2")) {
            //2， 写字；
            estateClientTypeIcon.setImageResource(R.mipmap.footer_menu_estate_office);
        } else if (type.equals("3")) {
            //3， 公寓
            estateClientTypeIcon.setImageResource(R.mipmap.footer_menu_estate_apartment);
        } else if (type.equals("4")) {
            //4， 商铺。
            estateClientTypeIcon.setImageResource(R.mipmap.footer_menu_estate_shop);
        }
        //楼盘缩略图
        estateClientIcon = (ImageView) rootView.findViewById(R.id.estate_client_icon);
        // Universal Image Loader loads the thumbnail asynchronously, using the picture string as
        // the image URI.
        ImageLoader.getInstance().displayImage(mEstate.getPicture(), estateClientIcon);
        //楼盘名称
        estateClientName = (TextView) rootView.findViewById(R.id.estate_client_name);
        estateClientName.setText(mEstate.getName());
        //楼盘价格
        estateClientPrice = (TextView) rootView.findViewById(R.id.estate_client_price);
        // The price and commission labels are built by string concatenation, so a stored price of
        // 12000 shows as "12000元/㎡".
        estateClientPrice.setText(mEstate.getAvePrice() + "元/㎡");
        //积分
        estateClientIntegral = (TextView) rootView.findViewById(R.id.estate_client_integral);
        // A received value of 0 selects the estate_scores background, and any other value selects
        // estate_scores_no. The score number is shown in both cases.
        if (mEstate.getReceived()==0){
            estateClientIntegral.setBackgroundResource(R.mipmap.estate_scores);
        }else{
            estateClientIntegral.setBackgroundResource(R.mipmap.estate_scores_no);
        }
        // Prefixing an empty string turns the score into text. Without it, setText would get an
        // int, which it treats as a string resource id.
        estateClientIntegral.setText("" + mEstate.getScores());
        //优惠券
        estateClientCoupon = (TextView) rootView.findViewById(R.id.estate_client_coupon);
        estateClientCoupon.setText(mEstate.getCommission() + "元/套");
        //客户信息数量
        estate_client_num = (TextView) rootView.findViewById(R.id.estate_client_num);
        // A customer count of 3 is shown as "X3".
        estate_client_num.setText("X" + mEstate.getCustomerNum());
        //订单日期
        estateClientDate = (TextView) rootView.findViewById(R.id.estate_client_date);
        estateClientDate.setText(mEstate.getCreateDateStr());

        //客户头像
        estateClientAvatar = (ImageView) rootView.findViewById(R.id.estate_client_avatar);
        // When the customer has no icon, the avatar falls back to the bundled default image
        // instead of loading a null URI.
        if (mCustomer.getIcon() != null) {
            Tools.displayImageByImageLoader(mCustomer.getIcon(), estateClientAvatar);
        } else {
            estateClientAvatar.setImageResource(R.mipmap.monkey_app_avatar);
        }
        //客户昵称
        estateClientNickname = (TextView) rootView.findViewById(R.id.estate_client_nickname);
        estateClientNickname.setText(mCustomer.getName());
        //客户聊天入口，仅注册用户可见
        estateClientWeChat = (ImageView) rootView.findViewById(R.id.estate_client_weChat);
        // Only customers flagged as registered users get the chat entry. For everyone else it is
        // GONE, so it takes no space and cannot be tapped.
        if (mCustomer.isUser()) {
            estateClientWeChat.setVisibility(View.VISIBLE);

        } else {
            estateClientWeChat.setVisibility(View.GONE);
        }

        estateClientWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ChatActivity with the customer's phone as the chat user and passes the
                // name and icon alongside it. chatType 1 selects chat with a user.
                Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
                intent.putExtra("chatUser", mCustomer.getPhone());
                intent.putExtra("nickName", mCustomer.getName());
                intent.putExtra("icon", mCustomer.getIcon());
                intent.putExtra("chatType", 1); //1:跳转用户聊天
                startActivity(intent);
            }
        });
        //拨打电话按钮
        estateClientCall = (ImageView) rootView.findViewById(R.id.estate_client_call);
        //拨打电话事件
        estateClientCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前输入的电话
                customerPhone = estateClientCustomerPhone.getText().toString();
                // 将电话作为意图参数
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + customerPhone));
                // Dials whatever is typed in the phone field at the moment of the tap, not the
                // phone stored in mCustomer, and also stores that text in customerPhone.
                // ACTION_CALL places the call directly, which needs the CALL_PHONE permission.
                startActivity(intent);
            }
        });
        //客户信息录入抽屉
        slidingDrawer = (SlidingDrawer) rootView.findViewById(R.id.estate_client_slidingdrawer);
        //默认展示抽屉
        slidingDrawer.open();
        //抽屉关闭时收起键盘
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                //收起键盘操作
                Tools.hideKeyboardIfActive(); //隐藏键盘
            }
        });
        //备注
        estateClientCustomerNote = (EditText) rootView.findViewById(R.id.estate_client_customer_note);
        //观察者，需要在备注信息赋值进去之前监听生成，首次布局时将备注框加高一次
        observer = rootView.getViewTreeObserver();
        // The listener stays registered and fires on every layout pass, but the clientDescResized
        // flag lets it enlarge the note box only on the first pass. The flag is a field that is
        // never reset, so the enlargement happens once per fragment instance.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!clientDescResized) {
                    //获取当前控件的高度
                    int height = estateClientCustomerNote.getHeight();
                    // For example, a note box laid out at 100px grows to 100 plus the pixel amount
                    // Tools.dip2px gives for 6.0f. setHeight requests a new layout that fires this
                    // listener again, so without the flag the box would grow on every pass.
                    estateClientCustomerNote.setHeight(height + Tools.dip2px(MainActivity.instance, 6.0f));
                    clientDescResized = true;
                }
            }
        });

        //给备注赋值
        estateClientCustomerNote.setText(mCustomer.getComments());
        //客户姓名
        estateClientCustomerName = (EditText) slidingDrawer.findViewById(R.id.estate_client_customer_name);
        estateClientCustomerName.setText(mCustomer.getName());
        //客户性别
        estateClientCustomerSex = (EditText) rootView.findViewById(R.id.estate_client_customer_sex);
        // isSex true is shown as 男 and false as 女. It is the text in this field, not a boolean,
        // that is later sent back as sexStr.
        boolean sex = mCustomer.isSex();
        if (!sex) {
            estateClientCustomerSex.setText("女");
        } else {
            estateClientCustomerSex.setText("男");
        }
        //客户电话号
        estateClientCustomerPhone = (EditText) rootView.findViewById(R.id.estate_client_customer_phone);
        estateClientCustomerPhone.setText(mCustomer.getPhone());
        //客户楼号
        estateClientCustomerBuildingNumber = (EditText) rootView.findViewById(R.id.estate_client_customer_building_number);
        estateClientCustomerBuildingNumber.setText(mCustomer.getBuildingNumber());
        //客户房号
        estateClientCustomerRome = (EditText) rootView.findViewById(R.id.estate_client_customer_rome);
        estateClientCustomerRome.setText(mCustomer.getRoomNumber());
        //客户面积
        estateClientCustomerAcreage = (EditText) rootView.findViewById(R.id.estate_client_customer_acreage);
        estateClientCustomerAcreage.setText(mCustomer.getArea());

        //确认修改
        estateClientCustomerEnsure = (TextView) rootView.findViewById(R.id.estate_client_customer_ensure);
        // The drawer closes and the nickname label updates before the phone check, so both happen
        // even when the check fails and nothing is saved. All seven fields are copied into member
        // strings first, because UpdateRealtyCustomerInfo reads them from there and not from the
        // views.
        estateClientCustomerEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起抽屉
                slidingDrawer.close();
                //调用更新客户信息的接口里面的的客户名称
                customerName = estateClientCustomerName.getText().toString();
                estateClientNickname.setText(customerName);
                //性别
                customerSex = estateClientCustomerSex.getText().toString();
                //客户的电话
                customerPhone = estateClientCustomerPhone.getText().toString();
                //客户楼号
                customerHouse = estateClientCustomerBuildingNumber.getText().toString();
                //客户房号
                customerRome = estateClientCustomerRome.getText().toString();
                //客户面积
                customerAcreage = estateClientCustomerAcreage.getText().toString();
                //备注信息
                customernote = estateClientCustomerNote.getText().toString();
                //先判断手机号是否合法
                if (isMobileNO(customerPhone) == true) {
                    // Only an eleven-digit number starting with 1 reaches the server. Anything
                    // else shows a toast and leaves the typed values in place for correction.
                    UpdateRealtyCustomerInfo();
                } else {
                    Toast.makeText(MainActivity.instance, "请正确填写客户手机号", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return rootView;
    }

    /**
     * 备注信息
     */
    String customernote;

    /**
     * 修改房产客户信息
     */

    private void UpdateRealtyCustomerInfo() {
        // The ID is read from mCustomer at call time, so the update targets whichever customer was
        // last passed to setCustomerInfo.
        ID = mCustomer.getID();
        OkHttpClientManager.ResultCallback<MyResponse<RealtyCustomer>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<RealtyCustomer>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failures are printed and the user is told the save did not go through.
                System.out.println("result==" + request);
                Toast.makeText(MainActivity.instance, "客户信息保存失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<RealtyCustomer> response) {
                // Any response triggers a refresh of the customer list, whatever its status. The
                // returned customer object is not read here.
                MainActivity.instance.extraViewsOperater.reFreshCustomer();

            }
        };
        // All eight values go as parameters of one asynchronous POST, and the callbacks above run
        // when it finishes.
        String url = OkHttpClientManager.ip + "/api/UserSetting/UpdateRealtyCustomerInfo";
        OkHttpClientManager.postAsyn(url, resultCallback,
                //客户的ID
                new OkHttpClientManager.Param("ID", ID),
                //客户的名称
                new OkHttpClientManager.Param("name", customerName),
                //客户的性别
                new OkHttpClientManager.Param("sexStr", customerSex),
                //客户的电话
                new OkHttpClientManager.Param("phone", customerPhone),
                //客户的楼号
                new OkHttpClientManager.Param("buildingNumber", customerHouse),
                //客户的房号
                new OkHttpClientManager.Param("roomNumber", customerRome),
                //客户的面积
                new OkHttpClientManager.Param("area", customerAcreage),
                //备注信息
                new OkHttpClientManager.Param("comments", customernote)
        );
    }

    @Override
    public void onKeyBack() {
        // Hardware back only hides the fragment. Unlike the on-screen back button, it does not
        // clear the entry fields.
        MainActivity.instance.extraViewsOperater.hideFragmentClient();
    }

    /**
     * 传入楼盘Model
     */
    public void setRealtyInfo(EstateSetting estateSetting) {
        //传入楼盘信息的model
        mEstate = estateSetting;
    }

    /**
     * 传入客户Model
     */
    public void setCustomerInfo(RealtyCustomer realtyCustomer) {
        //传入客户信息的model
        mCustomer = realtyCustomer;
    }

    /**
     * 验证客户手机号的格式
     */
    public boolean isMobileNO(String mobiles) {
        // The pattern accepts exactly eleven digits with a leading 1. For example, "13800000000"
        // matches, while "1380000000" (ten digits), "23800000000" and an empty string all fail.
        // The pattern is compiled again on each call.
        Pattern p = Pattern
                .compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


}
