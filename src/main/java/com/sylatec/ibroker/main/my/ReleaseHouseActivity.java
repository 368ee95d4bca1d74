/*
 * Form screen for publishing a housing listing. Each row opens its own editor screen, and the
 * publish button shows a confirmation toast and closes. View references are looked up in initData
 * and used in setListener, so setListener needs initData to have run first; otherwise the row
 * fields are still null. The editor screens are started with startActivity, not for a result, so
 * no values come back to this screen.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class ReleaseHouseActivity extends BaseActivity {

    private ImageView left;
    private TextView title;
    private RelativeLayout residential_name;
    private RelativeLayout price;
    private RelativeLayout address;
    private RelativeLayout nameLayout;
    private RelativeLayout tel_layout;
    private TextView name_tv;
    private TextView tel_tv;
    private TextView release_house;

    /**
     * One Intent field is shared by every row listener. Each click overwrites it before launching,
     * so it only ever holds the most recently launched screen.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is installed before super.onCreate so that the findViewById calls in the
        // overridden init methods can resolve views if the base class calls them during its own
        // onCreate.
        setContentView(R.layout.activity_release_house);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initTittle() {
        super.initTittle();
        title = findViewById(R.id.normal_tittle_center_tv);
        title.setText("发布免费房源");

        left = findViewById(R.id.normal_tittle_left_iv);
        // The back arrow calls finish, which returns to whatever screen is below this one in the
        // back stack.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The lookups happen in initData rather than initView, unlike the other screens here.
        // release_house is fetched here too, so all six click targets are assigned before
        // setListener reads them.
        residential_name = findViewById(R.id.release_residential_name);
        address = findViewById(R.id.release_address);
        price = findViewById(R.id.release_price);
        nameLayout = findViewById(R.id.release_name_layout);
        tel_layout = findViewById(R.id.release_tel_layout);
        name_tv = findViewById(R.id.release_name_tv);
        tel_tv = findViewById(R.id.release_tel_tv);

        release_house = findViewById(R.id.release_house);
    }

    @Override
    protected void setListener() {
        super.setListener();
        residential_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ReleaseHouseActivity.this, ResidentialNameActivity.class);
                startActivity(intent);
            }
        });

        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ReleaseHouseActivity.this, AddressActivity.class);
                startActivity(intent);
            }
        });
        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ReleaseHouseActivity.this, PriceActivity.class);
                startActivity(intent);
            }
        });

        // The name and phone rows both open EditUserInfo and differ only in the integer type
        // extra: 5 here and 6 for the phone row.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ReleaseHouseActivity.this, EditUserInfo.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });

        tel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ReleaseHouseActivity.this, EditUserInfo.class);
                intent.putExtra("type", 6);
                startActivity(intent);
            }
        });

        // The click only shows a short toast and calls finish, so none of the rows' values are
        // read or sent anywhere.
        release_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ReleaseHouseActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
