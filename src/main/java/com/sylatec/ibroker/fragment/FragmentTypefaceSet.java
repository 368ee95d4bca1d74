/*
 * Previews chat font sizes on three sample chat bubbles, one right-side and two left-side, each
 * filled with a fixed string resource. A SeekBar resizes all three bubbles together in steps. The
 * chosen size is applied only to these preview views; nothing in this file stores it or passes it
 * to another screen. The back button and the back key close the screen through extraViewsOperater.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

public class FragmentTypefaceSet extends MyFragment{
    View rootView;
    ImageView btnBack;
    TextView tvMsg01;
    TextView tvMsg02;
    TextView tvMsg03;
    SeekBar typefaceSeekBar;
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.typeface_set,container,false);

        ViewTreeObserver observer = rootView.getViewTreeObserver();

        // The listener body is empty, so registering it has no effect on layout.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            }
        });
        ImageView customStatusBar = (ImageView)rootView.findViewById(R.id.typeface_set_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.typeface_set_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentTypefaceSet();
            }
        });

        // Each sample is an included message layout, so its text view is looked up inside its own
        // container. The first uses the right-side bubble id and the other two use the left-side
        // id.
        tvMsg01 = (TextView) rootView.findViewById(R.id.typeface_set_msg01).findViewById(R.id.chat_msg_right_txt);
        tvMsg01.setText(R.string.typeface_set_txt01);

        View vMsg02 = rootView.findViewById(R.id.typeface_set_msg02);
        tvMsg02 = (TextView) vMsg02.findViewById(R.id.chat_msg_left_txt);
        tvMsg02.setText(R.string.typeface_set_txt02);

        View vMsg03 = rootView.findViewById(R.id.typeface_set_msg03);
        tvMsg03 = (TextView) vMsg03.findViewById(R.id.chat_msg_left_txt);
        tvMsg03.setText(R.string.typeface_set_txt03);

        typefaceSeekBar = (SeekBar) rootView.findViewById(R.id.typeface_set_seekbar);
        typefaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps each step to a size in sp, the unit setTextSize(float) uses. For example,
                // step 0 gives 12, step 3 gives 20 and step 5 gives 24.
                int fontSize = 0;
                switch (progress) {
                    case 0:
                        fontSize = 12; break;
                    case 1:
                        fontSize = 15; break;
                    case 2:
                        fontSize = 18; break;
                    case 3:
                        fontSize = 20; break;
                    case 4:
                        fontSize = 22; break;
                    case 5:
                        fontSize = 24; break;
                    // Any progress outside 0 to 5 leaves fontSize at 0, and that value is passed
                    // to setTextSize.
                    default:
                        break;
                }
                // Runs on every progress change, whether or not the user caused it, so the
                // previews follow the thumb while it is dragged.
                tvMsg01.setTextSize(fontSize);
                tvMsg02.setTextSize(fontSize);
                tvMsg03.setTextSize(fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return  rootView;
    }

    @Override
    public void onKeyBack() {
        // Like the back button, the back key closes the screen; the size chosen is not kept.
        MainActivity.instance.extraViewsOperater.hideFragmentTypefaceSet();
    }

}
