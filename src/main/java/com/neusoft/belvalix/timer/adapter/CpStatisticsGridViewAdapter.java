/*
 * Feeds a GridView with one cell per road, showing its name and a checkbox. Each cell reads the
 * road's isChecked flag when bound: checked cells get the red_special background, unchecked cells
 * set_gun_time_bg. A change to the flag shows only when the grid binds the cell again.
 */
package com.neusoft.belvalix.timer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.CmptRoadModel;

import java.util.List;

/**
 * 检查点统计GridView的Adapter
 */
public class CpStatisticsGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<CmptRoadModel> roadList;

	public CpStatisticsGridViewAdapter(Context context, List<CmptRoadModel> roadList) {
		this.context = context;
		this.roadList = roadList;
	}

	@Override
	public int getCount() {
		return roadList.size();
	}

	@Override
	public CmptRoadModel getItem(int index) {
		return roadList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * The id parameter is the adapter position, passed straight to getItem.
	 */
	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cp_number_gv_item, null);
			holder.rl_road_gv = (RelativeLayout) convertView.findViewById(R.id.rl_road_gv);
			holder.tv_road_name = (TextView) convertView.findViewById(R.id.tv_road_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_road_name.setText(getItem(id).getName());		
		boolean isChecked = getItem(id).isChecked();		
		// Both branches set a background, so a recycled cell never keeps the previous road's
		// color.
		if(isChecked){
			holder.rl_road_gv.setBackgroundResource(R.color.red_special);
		}else{
			holder.rl_road_gv.setBackgroundResource(R.color.set_gun_time_bg);
		}
		holder.checkBox.setChecked(isChecked);
		
		return convertView;
	}

	// 标签对象Holder
	class ViewHolder {
		RelativeLayout rl_road_gv;
		TextView tv_road_name;
		CheckBox checkBox;
	}

}
