/*
 * Lists enrollment search results. Each row shows a member's name, item name and mark number above
 * a nested ListView of that member's work entries. Every bind creates a new PackageSubAdapter for
 * the member's work list, sets it on the nested list, then runs the height helper on that list.
 * Each sub-row shows a work name, a claim time and a success icon when the entry is claimed.
 */
package com.neusoft.belvalix.timer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.PackageSearchEnrollModel;
import com.neusoft.belvalix.timer.utils.ListviewNestListviewUtil;

import java.util.List;

public class PackageSearchAdapter extends BaseAdapter {
	
	private Context context;
	private List<PackageSearchEnrollModel> memberList;
	
	public PackageSearchAdapter(Context context,List<PackageSearchEnrollModel> memberList){
		this.context = context;
		this.memberList = memberList;
	}
	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public PackageSearchEnrollModel getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null){
				convertView = View.inflate(context, R.layout.package_search_first_lv_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
				holder.tv_markno = (TextView) convertView.findViewById(R.id.tv_markno);
				holder.lv_package_search_sub = (ListView) convertView.findViewById(R.id.lv_package_search_sub);
				
				convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();	
		}
		
		PackageSearchEnrollModel item = memberList.get(position);
		// A fresh sub-adapter is made on every bind, so a recycled row never shows the previous
		// member's work entries. getWorkList() must not be null, since the sub-adapter calls
		// size() on it.
		PackageSubAdapter packageSubAdapter = new PackageSubAdapter(item.getWorkList());
		holder.lv_package_search_sub.setAdapter(packageSubAdapter);
		// Runs after setAdapter, so it works on this member's work rows rather than those left
		// from a recycled row.
		ListviewNestListviewUtil.setListViewHeightBasedOnChildren(holder.lv_package_search_sub);
		
		holder.tv_name.setText(item.getName());
		
		holder.tv_project.setText(item.getItemName());
		
		holder.tv_markno.setText(item.getMarkNo());
		
		return convertView;
	}
	
	/**
	 * Non-static inner class, so it uses the outer adapter's context to inflate sub-rows.
	 */
	class PackageSubAdapter extends BaseAdapter{
		
		private List<PackageSearchEnrollModel.PackageSearchWorkModel> workList;
		public PackageSubAdapter(List<PackageSearchEnrollModel.PackageSearchWorkModel> workList){
			this.workList = workList;
		}
		@Override
		public int getCount() {
			return workList.size();
		}

		@Override
		public PackageSearchEnrollModel.PackageSearchWorkModel getItem(int position) {
			return workList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SubViewHolder holder = null;
			if (convertView == null){
					convertView = View.inflate(context, R.layout.package_search_second_lv_item, null);
					holder = new SubViewHolder();
					holder.tv_package_work_item = (TextView) convertView.findViewById(R.id.tv_package_work_item);
					holder.tv_package_time = (TextView) convertView.findViewById(R.id.tv_package_time);
					holder.iv_package_search_icon = (ImageView) convertView.findViewById(R.id.iv_package_search_icon);
					
					convertView.setTag(holder);
			}else{
				holder = (SubViewHolder) convertView.getTag();	
			}
			
			PackageSearchEnrollModel.PackageSearchWorkModel packageSearchWorkModel = getItem(position);
			holder.tv_package_work_item.setText(packageSearchWorkModel.getWorkName());
			
			int isClaim = packageSearchWorkModel.getIsClaim();
			// An isClaim of 0 clears the icon, and any other value shows the success icon.
			// Clearing is needed because a recycled sub-row may still carry the icon.
			if(isClaim == 0){
				holder.iv_package_search_icon.setImageDrawable(null);
			}else{
				holder.iv_package_search_icon.setImageResource(R.drawable.package_search_success);
			}
			
			holder.tv_package_time.setText(packageSearchWorkModel.getClaimTime());
			
			return convertView;
		}
		
	}

	/**
	 * Holds a sub-row's three views after the first inflate, so recycled sub-rows skip
	 * findViewById.
	 */
	class SubViewHolder {
		TextView tv_package_work_item;
		TextView tv_package_time;
		ImageView iv_package_search_icon;
	}
	
	// 标签对象Holder
	class ViewHolder {
		TextView tv_name;
		TextView tv_project;
		TextView tv_markno;
		ListView lv_package_search_sub;
	}
}
