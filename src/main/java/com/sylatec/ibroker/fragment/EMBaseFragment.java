/*
 * Base fragment whose subclasses build their view in initView and fill it in initData. onCreate
 * keeps the activity as mContext, and onCreateView returns what initView builds. initData runs
 * from onActivityCreated, after the view exists, so subclasses can use their views there.
 */
package com.sylatec.ibroker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 蜜信页面的 Fragment 基类：子类在 initView 中建立视图，在 initData 中填充数据。
 */
public abstract class EMBaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	protected abstract View initView();

	/**
	 * Empty by default, so subclasses without data need not override it.
	 */
	protected void initData() {
	}
}
