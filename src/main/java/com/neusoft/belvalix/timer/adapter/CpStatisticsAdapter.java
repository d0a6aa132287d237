/*
 * Builds a statistics table for a ListView. Row 0 is a header. Rows 1 to cpList.size() each show
 * one checkpoint. The last two rows show the play rate and the finish rate. Each row has a label
 * column, then one column per selected road, then a total column. Each roadShowList entry's
 * "roadIndex" selects a road in roadEntities, and that road's id looks up its CmptRoadFinishModel
 * in roadStatisticsMap. The lists and map are kept as passed to the constructor and read again on
 * every getView call.
 */
package com.neusoft.belvalix.timer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.CmptFinishModel;
import com.neusoft.belvalix.timer.domain.CmptRoadModel;
import com.neusoft.belvalix.timer.domain.entity.CmptCheckPoint;
import com.neusoft.belvalix.timer.domain.entity.CmptRoadCpFinishModel;
import com.neusoft.belvalix.timer.domain.entity.CmptRoadFinishModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 检查点统计Adapter
 */
public class CpStatisticsAdapter extends BaseAdapter {
	private Context context;
	// 数据集合（该集合中存放线路完成统计中每条线路的实体（该实体记录通过关卡人数等统计信息））
	private HashMap<Integer,CmptRoadFinishModel> roadStatisticsMap;
	// 线路对象的集合
	private List<CmptRoadModel> roadEntities;
	private List<CmptCheckPoint> cpList;// 检查点
	private CmptFinishModel cmptFinishModel;
	/**
	 * Each entry must hold a "roadIndex" key, because it is unboxed to int. The row layout has six
	 * columns: one label, the roads, and one total. That means at most four roads can be selected,
	 * or tvList.get(i + 1) runs past index 5.
	 */
	ArrayList<HashMap<String, Integer>> roadShowList;// 已被勾选的对象角标集合

	public CpStatisticsAdapter(Activity context,HashMap<Integer, CmptRoadFinishModel> roadStatisticsMap,// 比赛线路完成统计情况
			List<CmptRoadModel> roadEntities, List<CmptCheckPoint> cpList,// 检查点
			CmptFinishModel cmptFinishModel,// 比赛完成数据
			ArrayList<HashMap<String, Integer>> roadShowList) {
		super();
		this.context = context;
		this.roadStatisticsMap = roadStatisticsMap;
		this.roadEntities = roadEntities;
		this.cpList = cpList;
		this.cmptFinishModel = cmptFinishModel;
		this.roadShowList = roadShowList;
	}

	@Override
	public int getCount() {
		// 首行为表头，末两行为上榜率和完成率
		return 3 + cpList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a data object; rows are built from position alone in
		// getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重新绘制CpStatisticsLvItem，首行和首列的控件除了列数不一样，颜色也不一样
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only columns 1 to size+1 are set below. Columns after the total column keep whatever the
		// inflated layout or an earlier binding left in them.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cp_statistics_lv_item,
					null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
			holder.tvList = new ArrayList<TextView>();
			holder.tvList.add(holder.tv1);
			holder.tvList.add(holder.tv2);
			holder.tvList.add(holder.tv3);
			holder.tvList.add(holder.tv4);
			holder.tvList.add(holder.tv5);
			holder.tvList.add(holder.tv6);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 表头
		if(position == 0){
				holder.tv1.setText(R.string.cp1_name);// 首列
				holder.tv1.setVisibility(View.VISIBLE);
				holder.tv1.setBackgroundResource(R.color.lv_item_bg);// 首列填充统一颜色
				int size = roadShowList.size();
				// Runs size+1 times. Iterations i < size fill road columns at tvList index i+1,
				// and i == size fills the total column. With 2 roads, that is tv2 and tv3 for
				// roads and tv4 for the total.
				for (int i = 0; i < size+1; i++) {			
					if(i==size){
						// 最后一列上色
						holder.tvList.get(i+1).setBackgroundResource(R.color.red_special);
						// 总人数
						String string = context.getString(R.string.cp_total_number)+context.getString(R.string.people);
						// changeTextSize always shrinks the last three characters, so the appended
						// people string is what gets the smaller size only if it is exactly three
						// characters.
						SpannableString changeTextSize = changeTextSize(string);
						holder.tvList.get(i + 1).setText(changeTextSize);
						
					}else{
						int roadIndex = roadShowList.get(i).get("roadIndex");
						CmptRoadModel cmptRoadModel = roadEntities.get(roadIndex);
						// 线路名称--人数
						String string2 = cmptRoadModel.getName()+context.getString(R.string.people);
						SpannableString changeTextSize = changeTextSize(string2);
						holder.tvList.get(i + 1).setText(changeTextSize);
						holder.tvList.get(i + 1).setBackgroundResource(R.color.lv_item_bg);// 次列
					}
					holder.tvList.get(i + 1).setVisibility(View.VISIBLE);
				}
		}else if(position == cpList.size() + 1){
			holder.tv1.setText(R.string.play_rate);// 首列
			holder.tv1.setVisibility(View.VISIBLE);
			holder.tv1.setBackgroundResource(R.color.lv_special_bg);// 首列填充统一颜色
			int size = roadShowList.size();
			for (int i = 0; i < size+1; i++) {			
				if(i==size){//比赛上榜率
					// With no overall finish data, the total column shows "--" instead of a
					// percentage.
					if(cmptFinishModel!=null){
						String userRoadPlayRate = String.valueOf(cmptFinishModel.getPlayRate());
						holder.tvList.get(i + 1).setText(userRoadPlayRate+"%");
					}else{
						holder.tvList.get(i + 1).setText("--");
					}
				}else{//线路上榜率
					int roadIndex = roadShowList.get(i).get("roadIndex");
					int roadId = roadEntities.get(roadIndex).getId();
					// The map must hold an entry for every selected road id. A missing entry
					// returns null and the next line throws.
					CmptRoadFinishModel cmptRoadFinishModel = roadStatisticsMap.get(roadId);
					String userRoadPlayRate = String.valueOf(cmptRoadFinishModel.getUserRoadPlayRate());
					holder.tvList.get(i + 1).setText(userRoadPlayRate+"%");
				}
				holder.tvList.get(i + 1).setBackgroundResource(R.color.lv_special_bg);// 次列
				holder.tvList.get(i + 1).setVisibility(View.VISIBLE);			
			}
		}else if(position == cpList.size() + 2){//用户完成率
			holder.tv1.setText(R.string.finish_rate);// 首列
			holder.tv1.setVisibility(View.VISIBLE);
			holder.tv1.setBackgroundResource(R.color.lv_special_bg);// 首列填充统一颜色
			int size = roadShowList.size();
			for (int i = 0; i < size+1; i++) {			
				if(i==size){//比赛完成率
					// "--" stays as the text when cmptFinishModel is null. Otherwise it is
					// replaced by the rate with a "%" added.
					String finishedRate = "--";
					if(cmptFinishModel!=null){
						finishedRate = String.valueOf(cmptFinishModel.getFinishedRate());
						holder.tvList.get(i + 1).setText(finishedRate+"%");
					}else{
						holder.tvList.get(i + 1).setText(finishedRate);
					}
					
				}else{
					int roadIndex = roadShowList.get(i).get("roadIndex");
					int roadId = roadEntities.get(roadIndex).getId();
					CmptRoadFinishModel cmptRoadFinishModel = roadStatisticsMap.get(roadId);					
					String userRoadFinishRate = String.valueOf(cmptRoadFinishModel.getRoadFinishedRate());
					holder.tvList.get(i + 1).setText(userRoadFinishRate+"%");
				}
				holder.tvList.get(i + 1).setBackgroundResource(R.color.lv_special_bg);// 次列
				holder.tvList.get(i + 1).setVisibility(View.VISIBLE);			
			}
		}else{
			// Positions 1 to cpList.size() map to checkpoint index position-1.
			CmptCheckPoint checkpointEnties = cpList.get(position-1);
			int cpId = checkpointEnties.getId();
			holder.tv1.setText(checkpointEnties.getName());
			holder.tv1.setVisibility(View.VISIBLE);
			holder.tv1.setBackgroundResource(R.color.lv_item_bg);// 首列填充统一颜色
			//累计所选线路上该检查点的打卡人数和未打卡人数
			int cpAllFinishNumber = 0;
			int cpAllNotFinishNumber = 0;
			//根据所选择的线路个数填充后续数据
			int size = roadShowList.size();
			for (int i = 0; i < size+1; i++) {
				if(i==size){
					holder.tvList.get(i + 1).setBackgroundResource(R.color.red_special);// 次列
					// 总人数
					String string = "打卡/未打卡:"+cpAllFinishNumber+"/"+cpAllNotFinishNumber;
					holder.tvList.get(i + 1).setText(string);
					
				}else{
					int roadIndex = roadShowList.get(i).get("roadIndex");
					int roadId = roadEntities.get(roadIndex).getId();
					CmptRoadFinishModel cmptRoadFinishModel = roadStatisticsMap.get(roadId);					
					List<CmptRoadCpFinishModel> cpClockInList = cmptRoadFinishModel.getCpClockInList();
					//找到本条检查点在该线路检查点列表中的位置
					int  index=-1;
					if(cpClockInList!=null){
						if(cpClockInList.size() > 0){
							for (int j = 0,cpClockInSize=cpClockInList.size(); j < cpClockInSize; j++) {
								if(cpClockInList.get(j).getCpId() == cpId){
									index = j;
									break;
								}
							}
						}
					}
					//根据该位置来打印选定线路上该检查点的打卡人数，未打卡人数
					if(index < 0){
						holder.tvList.get(i + 1).setText("-");
					}else{
						//线路中检查点打卡人数和未打卡人数
						int cpFinishedNumbers = cpClockInList.get(index).getCpFinishedNumbers();
						int cpNotClockInNumbers = cpClockInList.get(index).getCpNotClockInNumbers();
						cpAllFinishNumber += cpFinishedNumbers;
						cpAllNotFinishNumber += cpNotClockInNumbers;
						String string = "打卡/未打卡:"+cpFinishedNumbers+"/"+cpNotClockInNumbers;
						holder.tvList.get(i + 1).setText(string);
					}
					holder.tvList.get(i + 1).setBackgroundResource(R.color.lv_item_bg);// 次列
				}
				holder.tvList.get(i + 1).setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	/**
	 * Gives everything except the last three characters a size of 12dp and the last three a size
	 * of 8dp; the true flag makes the sizes density-independent. Text shorter than three
	 * characters gives a negative span bound, which setSpan rejects.
	 */
	private SpannableString changeTextSize(String text){
		//更改选中线路线路名称后的汉字字体大小
		SpannableString msp = new SpannableString(text);
		//末尾三个字符使用较小字号
		int length = text.length();
		
		msp.setSpan(new AbsoluteSizeSpan(12,true),
				0, length-3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(8,true),
				length-3, length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return msp;
	}
	// 标签对象Holder
	class ViewHolder {
		// 列
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;

		List<TextView> tvList;
	}

}
