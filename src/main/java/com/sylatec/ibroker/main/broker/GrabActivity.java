/*
 * Loads one second-hand house listing by the "id" extra of the launching Intent and fills a
 * collection form with it, then lets the user open picker screens for further details. initData
 * builds the request URL and calls getHouseInfo, which sends it asynchronously; its callback reads
 * fixed positions of the response's info list into the form views and into the image, label and
 * text fields. setListener gives each detail row its own child activity and request code, and
 * onActivityResult receives the answers by those codes. The callback and the listeners touch
 * views, so they depend on initView having found them first.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.sylatec.ibroker.bean.SameCityBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class GrabActivity extends BaseActivity {
    private ImageView normalTittleBlueLeftIv;
    private TextView normalTittleBlueCenterTv;

    private LinearLayout grabBiaotiLayout;
    private TextView grabBiaotiText;
    private LinearLayout grabXiaoquLayout;
    private TextView grabXiaoquText;
    private LinearLayout grabXiaoquQuyuLayout;
    private TextView grabXiaoquQuyuText;
    private LinearLayout grabYaoshiBianhaoLayout;
    private TextView grabYaoshiBianhaoText;
    private EditText grabShi;
    private EditText grabTing;
    private EditText grabWei;
    private RadioGroup grabBuchongGroup;
    private RadioButton grabBuchongLutai;
    private RadioButton grabBuchongHuayuan;
    private RadioButton grabBuchongDixiashi;
    private RadioGroup grabLeixingGroup;
    private RadioButton grabLeixingYangfang;
    private RadioButton grabLeixingDuoceng;
    private RadioButton grabLeixingGaoceng;
    private RadioButton grabLeixingXiaogao;
    private EditText grabCeng;
    private EditText grabZongceng;
    private EditText grabTi;
    private EditText grabHu;
    private EditText grabMianji;
    private EditText grabShoujiaTao;
    private EditText grabShoujiaPing;
    private EditText grabFangling;
    private RadioGroup grabChanquanGroup;
    private RadioButton grabLeixingManer;
    private RadioButton grabLeixingManwu;
    private LinearLayout grabXingzhiLayout;
    private LinearLayout grabChaoxiangLayout;
    private LinearLayout grabZhuangxiuLayout;
    private LinearLayout grabFukuanLayout;
    private LinearLayout grabTeseLayout;
    private LinearLayout grabFangdongLayout;
    private LinearLayout grabMiaoshuLayout;
    private LinearLayout grabTupianLayout;
    private MapView grabMap;
    private TextView grabBrokerName;
    private TextView grabBrokerPhone;
    private TextView grabEnter;


    /**
     * Holds the listing's orientation text from the response; it is kept here and not written to
     * any view in this class.
     */
    private String chaoxiangStr = "";
    /**
     * Holds decoration text from the description area; later steps in the same callback can assign
     * it again.
     */
    private String zhuangxiuStr = "";
    /**
     * Holds the full description text of the listing, set only when the description area is
     * present.
     */
    private String miaoshu = "";

    /**
     * Image URLs of the listing, replaced on each successful response and passed as JSON to the
     * image screen.
     */
    private List<String> HouseImgS;
    /**
     * Label titles of the listing; both lists are created in initData before the request is sent,
     * so the callback always has a list to fill.
     */
    private List<String> labels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any of the init overrides that the base
        // class may run during its own onCreate can already find views by id.
        setContentView(R.layout.activity_grab);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        // The back arrow only finishes this screen; nothing is saved or returned to the caller.
        normalTittleBlueLeftIv = ((ImageView) findViewById(R.id.normal_tittle_blue_left_iv));
        normalTittleBlueCenterTv = ((TextView) findViewById(R.id.normal_tittle_blue_center_tv));
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GrabActivity.this.finish();
            }
        });
        normalTittleBlueCenterTv.setText("房源采集");
    }

    @Override
    protected void initView() {
        super.initView();
        grabBiaotiLayout = (LinearLayout) findViewById(R.id.grab_biaoti_layout);
        grabBiaotiText = (TextView) findViewById(R.id.grab_biaoti_text);
        grabXiaoquLayout = (LinearLayout) findViewById(R.id.grab_xiaoqu_layout);
        grabXiaoquText = (TextView) findViewById(R.id.grab_xiaoqu_text);
        grabXiaoquQuyuLayout = (LinearLayout) findViewById(R.id.grab_xiaoqu_quyu_layout);
        grabXiaoquQuyuText = (TextView) findViewById(R.id.grab_xiaoqu_quyu_text);
        grabYaoshiBianhaoLayout = (LinearLayout) findViewById(R.id.grab_yaoshi_bianhao_layout);
        grabYaoshiBianhaoText = (TextView) findViewById(R.id.grab_yaoshi_bianhao_text);
        grabShi = (EditText) findViewById(R.id.grab_shi);
        grabTing = (EditText) findViewById(R.id.grab_ting);
        grabWei = (EditText) findViewById(R.id.grab_wei);
        grabBuchongGroup = (RadioGroup) findViewById(R.id.grab_buchong_group);
        grabBuchongLutai = (RadioButton) findViewById(R.id.grab_buchong_lutai);
        grabBuchongHuayuan = (RadioButton) findViewById(R.id.grab_buchong_huayuan);
        grabBuchongDixiashi = (RadioButton) findViewById(R.id.grab_buchong_dixiashi);
        grabLeixingGroup = (RadioGroup) findViewById(R.id.grab_leixing_group);
        grabLeixingYangfang = (RadioButton) findViewById(R.id.grab_leixing_yangfang);
        grabLeixingDuoceng = (RadioButton) findViewById(R.id.grab_leixing_duoceng);
        grabLeixingGaoceng = (RadioButton) findViewById(R.id.grab_leixing_gaoceng);
        grabLeixingXiaogao = (RadioButton) findViewById(R.id.grab_leixing_xiaogao);
        grabCeng = (EditText) findViewById(R.id.grab_ceng);
        grabZongceng = (EditText) findViewById(R.id.grab_zongceng);
        grabTi = (EditText) findViewById(R.id.grab_ti);
        grabHu = (EditText) findViewById(R.id.grab_hu);
        grabMianji = (EditText) findViewById(R.id.grab_mianji);
        grabShoujiaTao = (EditText) findViewById(R.id.grab_shoujia_tao);
        grabShoujiaPing = (EditText) findViewById(R.id.grab_shoujia_ping);
        grabFangling = (EditText) findViewById(R.id.grab_fangling);
        grabChanquanGroup = (RadioGroup) findViewById(R.id.grab_chanquan_group);
        grabLeixingManer = (RadioButton) findViewById(R.id.grab_leixing_maner);
        grabLeixingManwu = (RadioButton) findViewById(R.id.grab_leixing_manwu);
        grabXingzhiLayout = (LinearLayout) findViewById(R.id.grab_xingzhi_layout);
        grabChaoxiangLayout = (LinearLayout) findViewById(R.id.grab_chaoxiang_layout);
        grabZhuangxiuLayout = (LinearLayout) findViewById(R.id.grab_zhuangxiu_layout);
        grabFukuanLayout = (LinearLayout) findViewById(R.id.grab_fukuan_layout);
        grabTeseLayout = (LinearLayout) findViewById(R.id.grab_tese_layout);
        grabFangdongLayout = (LinearLayout) findViewById(R.id.grab_fangdong_layout);
        grabMiaoshuLayout = (LinearLayout) findViewById(R.id.grab_miaoshu_layout);
        grabTupianLayout = (LinearLayout) findViewById(R.id.grab_tupian_layout);
        grabMap = (MapView) findViewById(R.id.grab_map);
        grabBrokerName = (TextView) findViewById(R.id.grab_broker_name);
        grabBrokerPhone = (TextView) findViewById(R.id.grab_broker_phone);
        grabEnter = (TextView) findViewById(R.id.grab_enter);

    }


    @Override
    protected void initData() {
        super.initData();
        labels = new ArrayList<>();
        HouseImgS = new ArrayList<>();
        // If the extra is missing, string concatenation puts the text "null" into the URL instead
        // of failing here.
        String id = getIntent().getStringExtra("id");
        // Only the id changes between requests; the rest of the query string is fixed.
        String url = "http://app.58.com/api/detail/ershoufang/" + id + "?format=json&platform=android&appId=3&localname=cc&sidDict=%7B%22PGTID%22%3A%22%22%2C%22GTID%22%3A%22178853249193790133046135719%22%7D&version=7.4.1&qq-pf-to=pcqq.c2c";
        try {
            getHouseInfo(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Broker name and phone come from stored preferences and are shown at once, without
        // waiting for the network response.
        grabBrokerName.setText(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.USERNAME));
        grabBrokerPhone.setText(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE));
    }

    private void getHouseInfo(String url) throws UnsupportedEncodingException {
        // The callback does all parsing and view filling; nothing else in this class reads the
        // response.
        OkHttpClientManager.ResultCallback<SameCityBean> infoResultCallback = new
                OkHttpClientManager.ResultCallback<SameCityBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(SameCityBean response) {

                        Log.i("58", response.toString());
                        // Only a status of exactly "0" is treated as success; the null check comes
                        // first so a missing status skips parsing instead of throwing.
                        if (response.getStatus() != null && response.getStatus().equals("0")) {
                            // Clearing before addAll makes the image list reflect only the latest
                            // response.
                            HouseImgS.clear();
                            // Info entries are read by fixed position: 0 for images, 1 for the
                            // title, 2 for the main facts, 3 for the description and 6 for the
                            // community; a shorter list makes List.get throw inside the callback.
                            HouseImgS.addAll(response.getResult().getInfo().get(0).getImage_area().getImage_list());
                            grabBiaotiText.setText(response.getResult().getInfo().get(1).getErsf_title_area().getTitle());
                            // The community name is set only when both the area and its name are
                            // present, so otherwise the view keeps its layout text.
                            if (response.getResult().getInfo().get(6).getXq_area() != null) {
                                if (response.getResult().getInfo().get(6).getXq_area().getName()!= null) {
                                    grabXiaoquText.setText(response.getResult().getInfo().get(6).getXq_area().getName());
                                }
                            }
                            // layout text: rooms, halls and bathrooms appear as numbers in that order
                            String huxingStr = response.getResult().getInfo().get(2).getErsf_info_area().getHuxing().getContent();
                            // The numbers are taken in order. For example, "3室2厅1卫" gives 3, 2
                            // and 1. A missing number leaves its field empty.
                            String[] huxingNums = huxingStr.split("\\D+");
                            grabShi.setText(huxingNums.length > 0 ? huxingNums[0] : "");
                            grabTing.setText(huxingNums.length > 1 ? huxingNums[1] : "");
                            grabWei.setText(huxingNums.length > 2 ? huxingNums[2] : "");
                            // Row 1 of baseinfo holds the floor text; both the row count and the
                            // row's own size are checked before reading it.
                            if (response.getResult().getInfo().get(2).getErsf_info_area().getBaseinfo().size() > 1) {
                                if (response.getResult().getInfo().get(2).getErsf_info_area().getBaseinfo().get(1).size() > 0) {
                                    // floor text: "<floor>(<total floors>)"
                                    String[] loucengStrs = response.getResult().getInfo().get(2).getErsf_info_area().getBaseinfo().get(1).get(0).getContent().split("\\(");
                                    // The first part loses its last character and the second part
                                    // loses its first character and last two, the closing bracket
                                    // among them. For "5F(x18F)" the split gives "5F" and "x18F)",
                                    // so the floor becomes "5" and the total becomes "18". The
                                    // first part needs at least one character and the second at
                                    // least three, or substring throws.
                                    grabCeng.setText(loucengStrs[0].substring(0,loucengStrs[0].length() - 1));
                                    if (loucengStrs.length > 1) {
                                        grabZongceng.setText(loucengStrs[1].substring(1,loucengStrs[1].length() - 2));
                                    }
                                }
                            }
                            // When the area text contains the square-metre sign, its last
                            // character is dropped, so "89.5㎡" becomes "89.5"; the sign is assumed
                            // to be the final character. Any other text is shown unchanged.
                            if (response.getResult().getInfo().get(2).getErsf_info_area().getArea().getContent() != null
                                    && response.getResult().getInfo().get(2).getErsf_info_area().getArea().getContent().contains("㎡")) {
                                grabMianji.setText(response.getResult().getInfo().get(2).getErsf_info_area().getArea().getContent().substring(0, response.getResult().getInfo().get(2).getErsf_info_area().getArea().getContent().length() - 1));
                            } else {
                                grabMianji.setText(response.getResult().getInfo().get(2).getErsf_info_area().getArea().getContent());
                            }
                            // The total price is shown exactly as received, with no unit handling.
                            grabShoujiaTao.setText(response.getResult().getInfo().get(2).getErsf_info_area().getTotal_price().getPrice());
                            // Row 0 of baseinfo is read without a size check, so it must have at
                            // least one item. A unit price such as "15000元/㎡" is cut at the first
                            // "元" to give "15000"; text without "元/" is shown unchanged.
                            if (response.getResult().getInfo().get(2).getErsf_info_area().getBaseinfo().get(0).get(0).getContent() != null
                                    && response.getResult().getInfo().get(2).getErsf_info_area().getBaseinfo().get(0).get(0).getContent().contains("元/")) {
                                grabShoujiaPing.setText(response.getResult().getInfo().get(2).getErsf_info_area().getBaseinfo().get(0).get(0).getContent().split("元")[0]);
                            } else {
                                grabShoujiaPing.setText(response.getResult().getInfo().get(2).getErsf_info_area().getBaseinfo().get(0).get(0).getContent());
                            }

                            // The first description row is read only when it exists and is not
                            // empty.
                            if (response.getResult().getInfo().get(3).getErsf_desc_area() != null && response.getResult().getInfo().get(3).getErsf_desc_area().getBaseInfo() != null && response.getResult().getInfo().get(3).getErsf_desc_area().getBaseInfo().get(0) != null && response.getResult().getInfo().get(3).getErsf_desc_area().getBaseInfo().get(0).size() > 0) {
                                if (response.getResult().getInfo().get(3).getErsf_desc_area().getBaseInfo().get(0).get(0).getContent() != null) {
                                    // The last character of the first description item is dropped,
                                    // so an empty string there makes substring throw.
                                    grabFangling.setText(response.getResult().getInfo().get(3).getErsf_desc_area().getBaseInfo().get(0).get(0).getContent().substring(0, response.getResult().getInfo().get(3).getErsf_desc_area().getBaseInfo().get(0).get(0).getContent().length() - 1));
                                }
                            }
                            // Orientation is held in a field rather than shown; it is read only
                            // when row 0 of baseinfo has at least two items.
                            chaoxiangStr = response.getResult().getInfo().get(2).getErsf_info_area().getBaseinfo().get(0).size() > 1 ? response.getResult().getInfo().get(2).getErsf_info_area().getBaseinfo().get(0).get(1).getContent() : chaoxiangStr;
                            // Decoration text comes from row 1 of the description baseInfo and is
                            // read only when that row exists and has an item; otherwise the field
                            // keeps its previous value.
                            if (response.getResult().getInfo().get(3).getErsf_desc_area() != null) {
                                if (response.getResult().getInfo().get(3).getErsf_desc_area().getBaseInfo().size() > 1) {
                                    if (response.getResult().getInfo().get(3).getErsf_desc_area().getBaseInfo().get(1).size() > 0) {
                                        zhuangxiuStr = response.getResult().getInfo().get(3).getErsf_desc_area().getBaseInfo().get(1).get(0).getContent();
                                    }
                                }
                            }
                            // Label titles are appended without clearing the list first, so titles
                            // from every successful response add up.
                            for (int i = 0; i < response.getResult().getInfo().get(2).getErsf_info_area().getLabels().size(); i++) {
                                labels.add(response.getResult().getInfo().get(2).getErsf_info_area().getLabels().get(i).getTitle());
                            }
                            if (response.getResult().getInfo().get(3).getErsf_desc_area() != null) {
                                // The chained assignment gives miaoshu and zhuangxiuStr the same
                                // description text whenever the description area is present.
                                miaoshu = zhuangxiuStr = response.getResult().getInfo().get(3).getErsf_desc_area().getText();
                            }
                        }
                    }
                };
        // The call returns at once; the form is filled only when the callback runs, so until then
        // the fields and lists stay empty.
        OkHttpClientManager.getAsyn(url, infoResultCallback);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each detail row opens the same item screen with a different "type" extra (1 to 5) and
        // request code (55, 66, 77, 88, 99); onActivityResult tells the answers apart by these
        // codes.
        grabXingzhiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(GrabActivity.this, GrabHouseItemDataActivity.class).putExtra("type", 1), 55);
            }
        });
        grabChaoxiangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(GrabActivity.this, GrabHouseItemDataActivity.class).putExtra("type", 2), 66);
            }
        });
        grabZhuangxiuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(GrabActivity.this, GrabHouseItemDataActivity.class).putExtra("type", 3), 77);
            }
        });
        grabFukuanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(GrabActivity.this, GrabHouseItemDataActivity.class).putExtra("type", 4), 88);
            }
        });
        grabTeseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(GrabActivity.this, GrabHouseItemDataActivity.class).putExtra("type", 5), 99);
            }
        });
        grabTupianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current image list goes as a JSON array string under "imgList"; if the
                // response has not arrived yet, this sends "[]".
                startActivityForResult(new Intent(GrabActivity.this, GrabHouseImgActivity.class).putExtra("imgList", new Gson().toJson(HouseImgS)), 44);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is skipped whatever the result code, so a screen closed without returning
        // data has no effect here.
        if(data!=null){
            // Each answer is only logged with its request code as a prefix; the result code is not
            // checked and no view or field is updated.
            switch (requestCode){
                case 66:
                    Log.e("GM","66"+data.getStringExtra("data"));
                    break;
                case 44:
                    // The image screen returns its value under the "images" key, while the item
                    // screens use "data".
                    Log.e("GM","44"+data.getStringExtra("images"));
                    break;
                case 99:
                    Log.e("GM","99"+data.getStringExtra("data"));
                    break;
                case 55:
                    Log.e("GM","55"+data.getStringExtra("data"));
                    break;
                case 77:
                    Log.e("GM","77"+data.getStringExtra("data"));
                    break;
                case 88:
                    Log.e("GM","88"+data.getStringExtra("data"));
                    break;
            }
        }
    }
}
