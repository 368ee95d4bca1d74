/*
 * Shows the screen that confirms a completed point exchange. Both the finish button and the back
 * key hide it together with the exchange and safe-pay fragments, so the user leaves the whole
 * exchange flow in one step.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.redefineviews.MyTextView;

public class FragmentPointExchangeSuccess extends MyFragment
{
    private View rootView;

    private MyTextView exchangeFinish;

    private ImageView customStatusBar;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.pointexchange_success, container, false);
        customStatusBar = (ImageView) rootView
                .findViewById(R.id.pointexchange_success_custom_status_bar);
        // The custom status bar image is made visible only on KitKat and later, the same as on the
        // exchange screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        exchangeFinish = (MyTextView) rootView.findViewById(R.id.pointexchange_finish);
        exchangeFinish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The fragments are hidden in the order success, exchange, safe pay. onKeyBack
                // repeats these same three calls, so a change here should be made there too.
                MainActivity.instance.extraViewsOperater.hideFragmentPointExchangeSuccess();
                MainActivity.instance.extraViewsOperater.hideFragmentPointExchange();
                MainActivity.instance.extraViewsOperater.hideFragmentSafePay();
            }
        });

        return rootView;
    }

    @Override
    public void onKeyBack()
    {
        MainActivity.instance.extraViewsOperater.hideFragmentPointExchangeSuccess();
        MainActivity.instance.extraViewsOperater.hideFragmentPointExchange();
        MainActivity.instance.extraViewsOperater.hideFragmentSafePay();
    }
}
