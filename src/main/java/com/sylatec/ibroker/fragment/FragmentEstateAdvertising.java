/*
 * Shows an estate's wheel pictures in a ViewPager on the legacy_page layout, titled with the
 * estate's name, with the current picture's comment in the text view. setEstateDetails must be
 * called before the view is created, because onCreateView reads the name and pictures from it. The
 * page listener updates the comment on each swipe. The back button and the back key close the page
 * through MainActivity's extra views operator.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.AdvertisingAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Advertising;
import com.sylatec.ibroker.model.EstateDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * An estate's carousel pictures full size, one page each, with the text of the page shown.
 */
public class FragmentEstateAdvertising extends MyFragment {

    View rootView;
    EstateDetails estateDetails;

    public void setEstateDetails(EstateDetails estateDetails) {
        this.estateDetails = estateDetails;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.legacy_page, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.legacy_page_status_bar).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.legacy_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentEstateAdvertising();
            }
        });
        ((TextView) rootView.findViewById(R.id.legacy_page_title)).setText(estateDetails.getEstate().getName());

        // A null picture list becomes an empty one, so the adapter and the isEmpty check below
        // need no null test.
        final List<Advertising> pictures = estateDetails.getWheelPicture() == null
                ? new ArrayList<Advertising>() : estateDetails.getWheelPicture();
        final TextView comment = (TextView) rootView.findViewById(R.id.legacy_page_text);
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setAdapter(new AdvertisingAdapter(pictures));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position indexes the same list the adapter was given, so it always matches a
                // picture.
                showComment(comment, pictures.get(position));
            }
        });
        ((FrameLayout) rootView.findViewById(R.id.legacy_page_content)).addView(pager);
        // onPageSelected does not fire for the starting page, so the first comment is set here.
        // With no pictures, the text view keeps its layout state.
        if (!pictures.isEmpty()) {
            showComment(comment, pictures.get(0));
        }
        return rootView;
    }

    private void showComment(TextView comment, Advertising picture) {
        String text = picture.getComment();
        // A null or empty comment hides the view with GONE, so it takes no space. A picture with
        // comment "" hides it, and the next one with text shows it again.
        comment.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        comment.setText(text);
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentEstateAdvertising();
    }
}
