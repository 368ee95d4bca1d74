/*
 * Lists every province from the static FragmentAddressEdit.provinces as the first step of a
 * province, city and district chain. Tapping a row opens the city screen with that row's index.
 * The back button and the back key close this screen.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.ChooseProvinceAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Province;

import java.util.List;

public class FragmentChooseProvince extends MyFragment {

    View rootView;
    ImageView btnBack;

    ChooseProvinceAdapter adapter;
    ListView listView;

    /**
     * Holds the same list object as FragmentAddressEdit.provinces, because the assignment shares
     * the reference and does not copy it.
     */
    public List<Province> provinces;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Sharing the static list keeps this screen's row indices in step with the lists that the
        // city and district screens index into.
        provinces = FragmentAddressEdit.provinces;
        rootView = inflater.inflate(R.layout.add_address_choose_province, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.add_address_choose_province_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.add_address_choose_province_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentChooseProvince();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.add_address_choose_province_listview);
        adapter = new ChooseProvinceAdapter(provinces);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position becomes the province index that the following screens apply to
                // the same static list.
                MainActivity.instance.extraViewsOperater.showFragmentChooseCity(position);
            }
        });
        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentChooseProvince();
    }
}
