/*
 * Renders each expression name in the grid as its picture or, failing that, as text. getView looks
 * the name up as a drawable first and as a mipmap second. A found id shows the picture and hides
 * the text view; otherwise the text view shows instead.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SmileUtils;

import java.util.List;

/**
 * 表情网格的适配器：每格是一个表情（名称 ee_N），最后一格是删除键 delete_expression。
 * 有图片的表情显示图片，没有图片的显示它的文字代码。
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_expression, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_expression);
		TextView code = (TextView) convertView.findViewById(R.id.tv_expression);
		String filename = getItem(position);
		int resId = getContext().getResources().getIdentifier(filename, "drawable", getContext().getPackageName());
		// getIdentifier returns 0 when no resource has that name, and that is what sends the
		// lookup on to mipmap.
		if (resId == 0) {
			resId = getContext().getResources().getIdentifier(filename, "mipmap", getContext().getPackageName());
		}
		if (resId != 0) {
			image.setImageResource(resId);
			image.setVisibility(View.VISIBLE);
			code.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.GONE);
			code.setVisibility(View.VISIBLE);
			// With no picture, the delete key gets its delete label and any other name appears in
			// brackets, so ee_1 without a resource shows [ee_1].
			code.setText("delete_expression".equals(filename) ? "删除" : "[" + filename + "]");
		}
		return convertView;
	}
}
