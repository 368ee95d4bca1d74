/*
 * Builds or reuses a legacy_list_item row and fills it through chained calls, each returning the
 * same ListRow, ending with the view field. of inflates a row only when no convertView is given.
 * title always sets the title; text and side hide their line when given null or empty text; icon
 * makes the image slot visible.
 */
package com.sylatec.ibroker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

/**
 * The plain row (icon, title, a second line and a side note) that the older screens' simple lists share; parts left
 * unset stay hidden.
 */
class ListRow {

    final View view;

    private ListRow(View view) {
        this.view = view;
    }

    static ListRow of(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.legacy_list_item, parent, false);
        }
        return new ListRow(convertView);
    }

    ListRow title(CharSequence text) {
        ((TextView) view.findViewById(R.id.legacy_item_title)).setText(text);
        return this;
    }

    ListRow text(CharSequence text) {
        return show(R.id.legacy_item_text, text);
    }

    ListRow side(CharSequence text) {
        return show(R.id.legacy_item_side, text);
    }

    ListRow icon(String url) {
        ImageView icon = (ImageView) view.findViewById(R.id.legacy_item_icon);
        icon.setVisibility(View.VISIBLE);
        // The default avatar is set first so a reused row drops its old image, and it stays when
        // the URL is null or empty.
        icon.setImageResource(R.mipmap.default_avatar);
        if (url != null && url.length() > 0) {
            Tools.displayImageByImageLoader(url, icon);
        }
        return this;
    }

    private ListRow show(int id, CharSequence text) {
        TextView view = (TextView) this.view.findViewById(id);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        view.setText(text);
        return this;
    }
}
