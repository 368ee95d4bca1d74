/*
 * Shows the title of each RetrievalArea as one text row.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.RetrievalArea;

import java.util.List;

public class RetrievalAreaAdapter extends BaseAdapter{
	
	private List<RetrievalArea> retrievalAreas;
	
	public RetrievalAreaAdapter(List<RetrievalArea> retrievalAreas) {
		this.retrievalAreas = retrievalAreas;
	}

	@Override
	public int getCount() {
		return retrievalAreas.size();
	}

	@Override
	public Object getItem(int position) {
		return retrievalAreas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no state from a
		// previous position can carry over into this row.
		View view = MainActivity.inflater.inflate(R.layout.retrieval_area_item, null);
		TextView area = (TextView) view.findViewById(R.id.retrieval_area_txt);
		area.setText(retrievalAreas.get(position).getTitles());
		return view;
	}

}
