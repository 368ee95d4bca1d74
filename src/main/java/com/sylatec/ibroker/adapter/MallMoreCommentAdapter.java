/*
 * Shows Comment objects as ListRow rows with icon, name, comment text and date. A null list counts
 * as zero rows.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.model.Comment;

import java.util.List;

/**
 * All comments on a mall item: avatar, name, comment and date.
 */
public class MallMoreCommentAdapter extends BaseAdapter {

    private List<Comment> items;

    public MallMoreCommentAdapter(List<Comment> items, Context context) {
        this.items = items;
    }

    /**
     * Only swaps the list reference; rows change on the next redraw, such as after
     * notifyDataSetChanged.
     */
    public void setData(List<Comment> comments) {
        items = comments;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Comment getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment item = items.get(position);
        // The date goes in the side slot, and an empty comment or date hides its line.
        return ListRow.of(convertView, parent).icon(item.getIcon()).title(item.getName()).text(item.getComments()).side(item.getCreateDate()).view;
    }
}
