/*
 * Supplies the home screen grid with a fixed set of entries. Each position takes its label from
 * gv_items and its icon from gv_items_drawable. Views are recycled through a ViewHolder that looks
 * up both child views once.
 */
package com.neusoft.belvalix.timer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;

public class HomeAdapter extends BaseAdapter {

	/**
	 * The two arrays are parallel: label i pairs with icon i, and each has nine entries. getCount
	 * uses gv_items only, so a label added without a matching icon makes getView index past
	 * gv_items_drawable.
	 */
	private int[] gv_items = new int[] { R.string.timer, R.string.checkin,
			R.string.timer_manage, R.string.simple_timer, R.string.get_package,
			R.string.timer_zbar, R.string.timer_photo, R.string.timer_device, R.string.sync_enroll };

	private int[] gv_items_drawable = new int[] { R.drawable.home_timer,
			R.drawable.home_checkin, R.drawable.home_scoremanage,
			R.drawable.home_simple, R.drawable.home_package,
			R.drawable.package_barcode_search, R.drawable.home_photo, R.drawable.home_device, R.drawable.home_sync_enroll};

	@Override
	public int getCount() {
		return gv_items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id boxed as Integer, not the label text.
		return gv_items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing parent with false lets the item take the grid's layout params without being
			// attached here; the grid attaches it itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.home_gv_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_gv_name.setText(gv_items[position]);
		holder.imageView.setImageResource(gv_items_drawable[position]);
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView tv_gv_name;

		ViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.iv_gv);
			tv_gv_name = (TextView) view.findViewById(R.id.tv_gv_name);
		}

	}

}
