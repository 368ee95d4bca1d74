/*
 * Lists the districts of one city as the last step of the province, city and district chain. It
 * reads both indices from its arguments and walks from FragmentAddressEdit.provinces to the
 * province, then the city, then its districts. Tapping a district records the three indices with
 * the view operator and closes all three chooser screens at once. Back closes only this screen.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.ChooseDistrictAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.District;

import java.util.ArrayList;
import java.util.List;

public class FragmentChooseDistrict extends MyFragment {
    View rootView;
    ImageView btnBack;

    ChooseDistrictAdapter adapter;
    ListView listView;
    /**
     * The initial empty list is replaced in onCreateView by the chosen city's districts.
     */
    List<District> districts = new ArrayList<>();
    int provincePosition, cityPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing key in the arguments reads as 0, the Bundle.getInt default.
        provincePosition = getArguments().getInt("provincePosition");
        cityPosition = getArguments().getInt("cityPosition");
        // Both indices must be in range of the static lists, or the lookup throws
        // IndexOutOfBoundsException.
        districts = FragmentAddressEdit.provinces.get(provincePosition).
                getCityBasic().get(cityPosition).getDistrictBasic();

        rootView = inflater.inflate(R.layout.add_address_choose_district, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.add_address_choose_district_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.add_address_choose_district_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentChooseDistrict();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.add_address_choose_district_listview);
        adapter = new ChooseDistrictAdapter(districts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The area change flag and the three indices are recorded before any screen is
                // hidden, so the choice is stored by the time the chain closes.
                MainActivity.instance.extraViewsOperater.setEaraChange();
                MainActivity.instance.extraViewsOperater.setPositions(provincePosition, cityPosition, position);
                // For example, province 2, city 0 and row 5 log as "positions==2--0--5".
                Log.i("ibroker", "positions==" + provincePosition + "--" + cityPosition + "--" + position);
                // The screens are hidden in the reverse of their opening order, which returns the
                // user to the screen that started the chain.
                MainActivity.instance.extraViewsOperater.hideFragmentChooseDistrict();
                MainActivity.instance.extraViewsOperater.hideFragmentChooseCity();
                MainActivity.instance.extraViewsOperater.hideFragmentChooseProvince();
            }
        });

        return rootView;
    }

    @Override
    public void onKeyBack() {
        // Unlike a row tap, back closes only this screen and returns to the city list.
        MainActivity.instance.extraViewsOperater.hideFragmentChooseDistrict();
    }
}
