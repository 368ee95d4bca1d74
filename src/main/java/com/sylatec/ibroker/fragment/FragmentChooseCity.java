/*
 * Lists the cities of one province as the middle step of a province, city and district chain. It
 * reads a province index from its arguments and takes that province's city list from the static
 * FragmentAddressEdit.provinces. Tapping a row opens the district screen with both indices. Back
 * closes only this screen.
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

import com.sylatec.ibroker.adapter.ChooseCityAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.City;

import java.util.List;

public class FragmentChooseCity extends MyFragment {
    View rootView;
    ImageView btnBack;

    ChooseCityAdapter adapter;
    ListView listView;
    List<City> cities;
    /**
     * Index into FragmentAddressEdit.provinces, taken from the fragment arguments.
     */
    int provincePosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments bundle must be present. A missing key reads as 0 (the Bundle.getInt
        // default), which silently picks the first province.
        provincePosition = getArguments().getInt("provincePosition");
        // The static province list must already be loaded when this view is built. An out-of-range
        // index throws IndexOutOfBoundsException here.
        cities = FragmentAddressEdit.provinces.get(provincePosition).getCityBasic();
        rootView = inflater.inflate(R.layout.add_address_choose_city, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.add_address_choose_city_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.add_address_choose_city_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentChooseCity();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.add_address_choose_city_listview);
        adapter = new ChooseCityAdapter(cities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position is sent on as the city index, and the district screen
                // applies it to this same city list.
                MainActivity.instance.extraViewsOperater.showFragmentChooseDistrict(provincePosition, position);
            }
        });

        return rootView;

    }

    @Override
    public void onKeyBack() {
        // Closes only this screen, leaving the province list underneath.
        MainActivity.instance.extraViewsOperater.hideFragmentChooseCity();
    }
}
