/*
 * Presents a favourites menu with rows for saved houses, related activities and business
 * districts; the houses row opens HouseCollectionActivity. The title back arrow closes the screen.
 * The rows are looked up in initView and wired in setListener, which needs them to be non-null by
 * then.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class Collection extends BaseActivity {


    //房屋收藏
    private LinearLayout collectionHouse;
    //相关活动收藏
    private LinearLayout collectionActive;
    //商圈收藏
    private LinearLayout collectionShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any base hook run from there can already
        // find these views.
        setContentView(R.layout.activity_collection);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();

        ImageView normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        assert normalTittleBlueLeftIv != null;
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert normalTittleBlueCenterTv != null;
        // The title text is fixed in code rather than taken from a resource.
        normalTittleBlueCenterTv.setText("我的收藏");
    }

    @Override
    protected void initView() {
        super.initView();
        collectionHouse = (LinearLayout) findViewById(R.id.collection_house);
        collectionActive = (LinearLayout) findViewById(R.id.collection_active);
        collectionShop = (LinearLayout) findViewById(R.id.collection_shop);
    }

    @Override
    protected void setListener() {
        super.setListener();

        collectionHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so HouseCollectionActivity is given no context from this
                // screen.
                Intent intent = new Intent(Collection.this,HouseCollectionActivity.class);
                startActivity(intent);
            }
        });

        collectionActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        collectionShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
