/*
 * Backs a score list in which position 0 is a header row and each later position shows element
 * position-1 of scoreList. Binding the header decides which keys get columns and stores them in
 * headerItemList, and every data row reads that list to place its values, so data rows depend on
 * the header having been bound first. Each data row is converted once by AppUtils.convertData,
 * which is also given itemIdList and itemNameList, and the resulting map is cached in scoreMapList
 * under the data index. The getSelected* methods and setSelectedItemValidValue read or change
 * those caches, and each row's toggle reports its data index to the ScoreValidListener.
 */
package com.neusoft.belvalix.timer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.entity.ScoreHeaderBean;
import com.neusoft.belvalix.timer.imp.ScoreValidListener;
import com.neusoft.belvalix.timer.utils.AppUtils;
import com.neusoft.belvalix.timer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreAdapter extends BaseAdapter {
    private Context context;
    private List<ScoreHeaderBean> scoreHeaderList;
    private List<Object> scoreList;
    /**
     * Keys of the shown header columns, in column order. The list is rebuilt each time row 0 is
     * bound and is read by every data row to match columns to map keys.
     */
    List<String> headerItemList = new ArrayList<String>();
    private ScoreValidListener scoreValidListener;

	/**
	 * Keyed by data index (list position minus one). It is passed to AppUtils.convertData and read
	 * back by getSelectedItemId.
	 */
	private HashMap<Integer, Integer> itemIdList = new HashMap<Integer, Integer>();
	private HashMap<Integer, String> itemNameList = new HashMap<Integer, String>();
	/**
	 * Cache of converted row maps, keyed by data index. A map is built only on a row's first bind
	 * and reused after that, and setSelectedItemValidValue edits it in place.
	 */
	private HashMap<Integer, HashMap<String, Object>> scoreMapList = new HashMap<>();

    public ScoreAdapter(Context context, List<ScoreHeaderBean> scoreHeaderList, List<Object> scoreList, ScoreValidListener scoreValidListener) {
        this.scoreHeaderList = scoreHeaderList;
        this.scoreList = scoreList;
        this.context = context;
        this.scoreValidListener = scoreValidListener;
    }

    @Override
    public int getCount() {
        // The extra one is the header row at position 0.
        return scoreList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the whole header list rather than a single bean.
        return position == 0 ? scoreHeaderList : scoreList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Layouts are inflated once and then recycled. The six TextViews are gathered in tvList so
        // that columns can be addressed by index.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.score_lv_item, null);
            holder.ll_score = (LinearLayout) convertView.findViewById(R.id.ll_score);
            holder.tv_score1 = (TextView) convertView.findViewById(R.id.tv_score1);
            holder.tv_score2 = (TextView) convertView.findViewById(R.id.tv_score2);
            holder.tv_score3 = (TextView) convertView.findViewById(R.id.tv_score3);
            holder.tv_score4 = (TextView) convertView.findViewById(R.id.tv_score4);
            holder.tv_score5 = (TextView) convertView.findViewById(R.id.tv_score5);
            holder.tv_score6 = (TextView) convertView.findViewById(R.id.tv_score6);
            holder.toggleButton = (ImageButton) convertView.findViewById(R.id.toggle_button);
            holder.rl_toggle = (RelativeLayout) convertView.findViewById(R.id.rl_toggle);

            holder.tvList = new ArrayList<TextView>();
            holder.tvList.add(holder.tv_score1);
            holder.tvList.add(holder.tv_score2);
            holder.tvList.add(holder.tv_score3);
            holder.tvList.add(holder.tv_score4);
            holder.tvList.add(holder.tv_score5);
            holder.tvList.add(holder.tv_score6);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            XLog.d("ScoreAdapte　before headerItemList =" + headerItemList);
            // Clearing first keeps a repeated header bind from appending duplicate keys.
            headerItemList.clear();
            
            int headerLen = scoreHeaderList.size();
            int tviewIndex = 0;
            for (int headerIndex = 0; headerIndex < headerLen; headerIndex++) {
                ScoreHeaderBean scoreHeaderBean = scoreHeaderList.get(headerIndex);
                String title = scoreHeaderBean.getTitle();
                String key = scoreHeaderBean.getKey();
                XLog.d("titleHeader title =" + title + ",key = " + key);
                
                // Only these five keys get a column, and tviewIndex counts only those columns. For
                // example, headers index, name, club, time give columns 0 to 2 showing index, name
                // and time, with tviewIndex ending at 3.
                if (TextUtils.equals(key, "index")
                        || TextUtils.equals(key, "name")
                        || TextUtils.equals(key, "time")
                        || TextUtils.equals(key, "mark")
                        || TextUtils.equals(key, "realTime")
                     ) {
                    
                    holder.tvList.get(tviewIndex).setVisibility(View.VISIBLE);
                    holder.tvList.get(tviewIndex++).setText(title);
                    headerItemList.add(key);
                    XLog.d("titleHeader headerItemList =" + headerItemList);
                }
            }
            XLog.d("ScoreAdapte　after headerItemList =" + headerItemList);
            // The check keeps the lookup inside the six TextViews (indices 0 to 5). With five
            // shown keys, the title goes into the sixth column.
            if (tviewIndex<=5) {
                // column after the shown headers holds the valid flag title
                TextView validScoreTextView = holder.tvList.get(tviewIndex);
                validScoreTextView.setVisibility(View.VISIBLE);
                validScoreTextView.setText(R.string.is_valid);
            }
            // The header row has no toggle.
            holder.rl_toggle.setVisibility(View.GONE);
            holder.ll_score.setBackgroundColor(context.getResources().getColor(
                    R.color.lv_header_bg));
        } else {
            Object scoreData = scoreList.get(position - 1);

            // A null result means this data index has not been converted yet.
            HashMap<String, Object> scoreMap = scoreMapList.get(position - 1);
            XLog.d("scoreMap scoreMap= " + scoreMap);
            if (scoreMap==null){
            	scoreMap = AppUtils.convertData(scoreData, headerItemList, itemIdList, itemNameList, position - 1);
            	scoreMapList.put(position - 1, scoreMap);
            }

			// isValid and isCpsOk are cast and unboxed, so both must be present in the map.
			// isCloseDoor may be absent, and then it counts as false.
			boolean isValid = (Boolean) scoreMap.get("isValid");
			// Colour priority is invalid red, then CPs not ok yellow, then close door orange,
			// otherwise white. For example, a valid row with isCpsOk false and isCloseDoor true is
			// yellow, because isCpsOk is checked first.
			if (isValid == false) {
				holder.ll_score.setBackgroundColor(context.getResources()
						.getColor(R.color.lv_item_bg_red));
			}else{
				boolean isCpsOk = (Boolean) scoreMap.get("isCpsOk");

				Object isCloseDoorObj = scoreMap.get("isCloseDoor");
				boolean isCloseDoor = false;
				if (isCloseDoorObj != null) {
					isCloseDoor = (Boolean) isCloseDoorObj;
				}

				if (isCpsOk==false){
					holder.ll_score.setBackgroundColor(context
							.getResources().getColor(R.color.lv_item_bg_yellow));
				}else if (isCloseDoor==true){
					holder.ll_score.setBackgroundColor(context
							.getResources().getColor(R.color.lv_item_bg_orange));
				}else{
					holder.ll_score.setBackgroundColor(context
							.getResources().getColor(R.color.lv_item_bg_white));
				}

			}

			XLog.d("ScoreAdapter headerItemList =" + headerItemList);
            int headerSize = holder.tvList.size();

            // Columns past the number of header keys are hidden. This also clears anything a
            // recycled header view showed there, such as the valid title.
            for (int headerIndex = 0; headerIndex < headerSize; headerIndex++) {

                if (headerIndex < headerItemList.size()) {
                    String key = headerItemList.get(headerIndex);
                    
                    // A missing key renders as the text "null".
                    String scoreStr = String.valueOf(scoreMap.get(key));

                    // Time columns hold milliseconds as a Double. For example, 65000.0 becomes
                    // 65000L and is formatted by Utils.msToTimeStr. Any exception, such as a null
                    // or non-Double value, leaves the cell empty.
                    if (TextUtils.equals(key, "time")
                            || TextUtils.equals(key, "realTime")) {
                        try {
                            Double timeD = (Double) scoreMap.get(key);
                            Long time = timeD.longValue();

                            XLog.d(
                                    "time time=" + scoreStr + ",修改后的time=" + timeD
                                            + ",timeLong=" + time);
                            scoreStr = Utils.msToTimeStr(time);
                        } catch (Exception e) {
                            e.printStackTrace();
                            scoreStr = "";
                        }
                    }

                    holder.tvList.get(headerIndex).setVisibility(View.VISIBLE);
                    holder.tvList.get(headerIndex).setText(scoreStr);
                } else {
                    holder.tvList.get(headerIndex).setVisibility(View.GONE);
                }
            }

            holder.rl_toggle.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so a recycled view reports the row it was
            // last bound for. It is called with 1, the data index and 0.
            holder.toggleButton.setTag(isValid);
            if (isValid) {
                holder.toggleButton.setImageResource(R.drawable.toggle_btn_checked);
            } else {
                holder.toggleButton.setImageResource(R.drawable.toggle_btn_unchecked);
            }
            holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scoreValidListener.changeScoreValidStatus(1, position - 1, 0);
                }
            });
        }

        return convertView;
    }
    

	/**
	 * Takes a data index. That row must have been bound since the last clearItemIdList, otherwise
	 * get returns null and unboxing throws.
	 */
	public int getSelectedItemId(int position){
		return itemIdList.get(position);
	}

	/**
	 * Returns null if no name was recorded for that data index.
	 */
	public String getSelectedItemName(int position){
		return itemNameList.get(position);
	}

	/**
	 * Requires a cached map for that data index, which exists only after the row has been bound
	 * once.
	 */
	public boolean getSelectedItemValidValue(int position){
		HashMap<String, Object> scoreMap = scoreMapList.get(position);
		boolean isValid = (Boolean) scoreMap.get("isValid");
		return isValid;
	}

	/**
	 * Changes only the cached map, so the new colour and toggle image appear on the row's next
	 * bind.
	 */
	public void setSelectedItemValidValue(int position, boolean isValid){
		HashMap<String, Object> scoreMap = scoreMapList.get(position);
		scoreMap.put("isValid", isValid);
	}

	/**
	 * Only the ids are cleared; names and cached row maps are kept.
	 */
	public void clearItemIdList(){
		itemIdList.clear();
	}

    class ViewHolder {
        LinearLayout ll_score;
        TextView tv_score1;
        TextView tv_score2;
        TextView tv_score3;
        TextView tv_score4;
        TextView tv_score5;
        TextView tv_score6;
        ImageButton toggleButton;
        RelativeLayout rl_toggle;
        List<TextView> tvList;
    }
}
