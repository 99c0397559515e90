/*
 * Turns a list of string-keyed maps into rows of the listitem_interview layout, one map per row in
 * list order, filling title, guest, time range and status. The list given to the constructor is
 * kept by reference, so later changes to it show once the list view is told to refresh.
 */
package com.fenlerix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import fenlerix.mobile.governmentwebsite.jimo.R;

/**
 * 访谈列表的适配器
 */
public class ListItemAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, Object>> mData;

	public ListItemAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so a row's id changes when rows are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused as is and only a missing one is inflated; every field is
		// overwritten below, so no old text stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_interview, parent, false);
		}
		// A missing key shows as the text null, because String.valueOf and string concatenation
		// both turn a null value into "null".
		HashMap<String, Object> item = mData.get(position);
		((TextView) convertView.findViewById(R.id.item_title)).setText(String.valueOf(item.get("title")));
		((TextView) convertView.findViewById(R.id.item_guest)).setText("嘉宾：" + item.get("guestname"));
		((TextView) convertView.findViewById(R.id.item_time)).setText(item.get("begintime") + " 至 " + item.get("endtime"));
		((TextView) convertView.findViewById(R.id.item_status)).setText(String.valueOf(item.get("status")));
		return convertView;
	}
}
