/*
 * Shows a list of images for one house, opened with an `Estate` passed as the "est" intent extra.
 * `onCreate` wires the back button and the list adapter, then uses the estate to set the title bar
 * colour and company name. It then starts `loadPics`, which asks the server for the house's
 * images. The asynchronous response fills the adapter that `onCreate` created, so the adapter must
 * exist before `loadPics` runs. Tapping any list row closes the screen, just as the back button
 * does.
 */
package com.sylatec.ibroker.main.house;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.EstateAdvertisingAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.FhFile;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;

import java.util.List;

import okhttp3.Request;

/**房源图片
 * */
public class LongImageActivity extends BaseActivity{

	ListView listView;
	EstateAdvertisingAdapter adapter;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_long_image);
        super.onCreate(savedInstanceState);
        LinearLayout normalTittle = (LinearLayout) findViewById(R.id.normal_tittle);

        ImageView normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        // Java assertions only run when enabled, so with them off a missing view here fails on the
        // next line with a NullPointerException.
        assert normalTittleLeftIv != null;
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        TextView normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
        listView = (ListView) findViewById(R.id.long_image_listView);
        // The adapter starts empty; rows appear only after `loadPics` delivers data.
        adapter = new EstateAdvertisingAdapter(this);
        listView.setAdapter(adapter);
        // Without the "est" extra the title keeps its layout defaults and no image request is
        // made.
        Estate bean = (Estate) getIntent().getSerializableExtra("est");
        if (bean != null) {
            if (normalTittle != null) {
                // Each known house type id selects a fixed title bar colour; any other id leaves
                // the layout's background unchanged.
                switch (bean.gethType()) {
                    case "9f26dc24c323498890c21b5694aac610":
                        normalTittle.setBackgroundColor(-502944);
                        break;
                    case "a82ef1203ab9432db11bfb960aa003f8":
                        normalTittle.setBackgroundColor(-11829544);
                        break;
                    case "58da3844b02a47eead3f9987c48c2683":
                        normalTittle.setBackgroundColor(-6191912);
                        break;
                    case "9583f325f4c641129b20ad6df68f2d15":
                        normalTittle.setBackgroundColor(-419044);
                        break;
                    case "2d75926081934babb8128854c3cda8ab":
                        normalTittle.setBackgroundColor(-9319453);
                        break;
                }
            }
            assert normalTittleCenterTv != null;
            normalTittleCenterTv.setText(bean.getCompanyName());
            // The estate id becomes the "houseId" form parameter of the image request.
            loadPics(bean.getId());
        }

        // Any row tap ends the activity, so the list only displays images and opens nothing
        // further.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
            }
        });
    }


    void loadPics(String id){
        OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>>() {
            // Errors are ignored, so a failed request leaves the list empty with no message.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<FhFile>> response) {
                // `getObj` carries the list of image records; the new list is handed to the
                // adapter and the view is then told to redraw.
                adapter.setData(response.getObj());
                adapter.notifyDataSetChanged();
            }
        };
        // The request posts "imgType" = "0" and "houseId" to the "houseImgs" path under the
        // client's base address.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "houseImgs", resultCallback
                , new OkHttpClientManager.Param("imgType", "0"), new OkHttpClientManager.Param("houseId", id));
    }
}
