/*
 * Feeds a list of ZMGT_Bean items into a list view: each row inflates R.layout.zmgt_adapter once,
 * keeps its two text views and image in a ViewHolder stored as the row's tag, and on every call
 * fills both titles and picks a drawable by matching the bean's image name. Count, items and ids
 * are read straight from the caller's list at the time of each call.
 */
package com.fenlerix.android.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerix.android.bean.ZMGT_Bean;

import java.util.List;

import fenlerix.mobile.governmentwebsite.jimo.R;

public class ZMGT_Adapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, not a copy, so changes to that list show on the next
	 * refresh.
	 */
	private List<ZMGT_Bean> data;
	ViewHolder viewHolder = null;
	private Context mContext;

	public ZMGT_Adapter(Context context, List<ZMGT_Bean> data,
			ApplicationInfo appInfo) {
		super();
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id moves with its item whenever the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a row that has not been recycled is inflated and searched with findViewById; a
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zmgt_adapter, null);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.title1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.title2);
			viewHolder.left_image = (ImageView) convertView.findViewById(R.id.left_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three fields are refilled on every call, because a recycled row still shows the
		// previous item's values.
		viewHolder.text1.setText(data.get(position).GetTitle1());
		viewHolder.text2.setText(data.get(position).GetTitle2());
		// Names are matched exactly and case-sensitively against seven fixed strings; for example
		// "zmgk_bszn" sets R.drawable.zmgk_bszn as the image background.
		if(data.get(position).GetImageName().equals("zmgk_wlwz")){
			viewHolder.left_image.setBackgroundResource(R.drawable.zmgk_wlwz);
		}else if(data.get(position).GetImageName().equals("zmgk_zfxx")){
			viewHolder.left_image.setBackgroundResource(R.drawable.zmgk_zfxx);
		}else if(data.get(position).GetImageName().equals("zmgk_wsdc")){
			viewHolder.left_image.setBackgroundResource(R.drawable.zmgk_wsdc);
		}else if(data.get(position).GetImageName().equals("zmgk_wszj")){
			viewHolder.left_image.setBackgroundResource(R.drawable.zmgk_wszj);
		}else if(data.get(position).GetImageName().equals("zmgk_bszn")){
			viewHolder.left_image.setBackgroundResource(R.drawable.zmgk_bszn);
		}else if(data.get(position).GetImageName().equals("zmgk_bmcx")){
			viewHolder.left_image.setBackgroundResource(R.drawable.zmgk_bmcx);
		}else if(data.get(position).GetImageName().equals("zmgk_smhd")){
			viewHolder.left_image.setBackgroundResource(R.drawable.zmgk_smhd);
		}
		return convertView;
	}

	/**
	 * Caches the three child views of one row so that binding a recycled row skips the lookups.
	 */
	private class ViewHolder {
		public TextView text1;
		public TextView text2;
		public ImageView left_image;
	}
}
