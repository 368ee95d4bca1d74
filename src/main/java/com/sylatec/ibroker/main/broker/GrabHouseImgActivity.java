/*
 * Shows the listing's pictures in a grid and tracks the ones the user leaves out as a set of
 * addresses. Each tap toggles an address in that set and dims or restores its tile. The confirm
 * button filters the original list against the set to build the result. The page reuses a shared
 * input layout and shows only its grid and confirm button.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The pictures of a collected listing ("imgList", a JSON list of addresses); a tap leaves a picture out or takes it
 * back, 确定 hands the kept ones back as "images" (JSON).
 */
public class GrabHouseImgActivity extends BaseActivity {

    /**
     * Stays an empty list when the "imgList" extra is absent or parses to null, so the grid and
     * the result are then empty.
     */
    private List<String> images = new ArrayList<String>();
    /**
     * Keyed by address, so pictures with the same address are left out or kept together.
     */
    private final Set<String> left = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so its views are present for the initTittle and
        // initView overrides, which look them up.
        setContentView(R.layout.legacy_input_page);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        TextView title = findViewById(R.id.normal_tittle_center_tv);
        title.setText("房源图片");
        ImageView back = findViewById(R.id.normal_tittle_left_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        String json = getIntent().getStringExtra("imgList");
        if (json != null) {
            List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            if (list != null) {
                images = list;
            }
        }
        GridView grid = findViewById(R.id.legacy_input_grid);
        grid.setVisibility(View.VISIBLE);
        // Resource id 0 is never inflated because getView builds its own ImageView.
        grid.setAdapter(new ArrayAdapter<String>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView picture = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                picture.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 240));
                // Dimming is set again on every bind because a recycled tile keeps the alpha of
                // the picture it showed before.
                picture.setAlpha(left.contains(getItem(position)) ? 0.3f : 1f);
                Tools.displayImageByImageLoader(getItem(position), picture);
                return picture;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String image = images.get(position);
                // remove returns false when the address was kept, and then it is added, so each
                // tap flips the picture's state.
                if (!left.remove(image)) {
                    left.add(image);
                }
                view.setAlpha(left.contains(image) ? 0.3f : 1f);
            }
        });
        Button enter = findViewById(R.id.legacy_input_enter);
        enter.setVisibility(View.VISIBLE);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> kept = new ArrayList<String>();
                // Walks images rather than the set so kept pictures stay in their original order:
                // images [a, b, c] with b left out returns ["a","c"].
                for (String image : images) {
                    if (!left.contains(image)) {
                        kept.add(image);
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra("images", new Gson().toJson(kept)));
                finish();
            }
        });
    }
}
