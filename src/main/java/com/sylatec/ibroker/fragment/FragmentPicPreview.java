/*
 * Shows a full-size image passed in the fragment arguments under the key "bigIcon"; tapping the
 * image or pressing back closes the preview.
 */
package com.sylatec.ibroker.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

public class FragmentPicPreview extends MyFragment {
    View rootView;
    ImageView avatarPreview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.avatar_preview, container, false);
        avatarPreview = (ImageView) rootView.findViewById(R.id.pic_preview);
        // The arguments must hold the image bytes under "bigIcon" before the view is created.
        byte[] b = getArguments().getByteArray("bigIcon");
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

        // decodeByteArray returns null for data it cannot decode, and then the image set in the
        // layout is left in place.
        if (bitmap != null) {
            avatarPreview.setImageBitmap(bitmap);
        }

        // The whole image acts as the close control; the layout has no separate back button.
        avatarPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentPicPreview();
            }
        });

        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentPicPreview();
    }
}
