/*
 * Drives an expandable team score list in which group 0 is a header and group n shows element n-1
 * of scoreList. Each team group expands to a child header row followed by one row per member from
 * teamScoreMap. Binding group 0 fills teamHeaderItemList with up to six keys. Binding a team group
 * runs AppUtils.convertData with that list and groupIdList, and the group id looked up there is
 * what the child methods use to find members in teamScoreMap. As a result, a group shows children
 * only after it has been bound. Member rows are coloured by validity, CP and close-door state, and
 * their toggle reports indices to the ScoreValidListener.
 */
package com.neusoft.belvalix.timer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.TeamPersonalModel;
import com.neusoft.belvalix.timer.domain.entity.ScoreHeaderBean;
import com.neusoft.belvalix.timer.imp.ScoreValidListener;
import com.neusoft.belvalix.timer.utils.AppUtils;
import com.neusoft.belvalix.timer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamScoreAdpater extends BaseExpandableListAdapter {
    protected static final String TAG = "TeamScoreAdpater";

    private Context context;
    private List<ScoreHeaderBean> scoreHeaderList;
    private List<Object> scoreList;
    /**
     * Keys of the group header columns, at most six. The list is rebuilt when group 0 is bound and
     * read by every team group.
     */
    List<String> teamHeaderItemList = new ArrayList<String>();
    /**
     * Group ids keyed by data index (group position minus one). It is passed to convertData and
     * read by the child methods.
     */
    private HashMap<Integer, Integer> groupIdList = new HashMap<Integer, Integer>();
    private ScoreValidListener scoreValidListener;
    
	/**
	 * Team members keyed by group id.
	 */
	private HashMap<Integer,  List<TeamPersonalModel>> teamScoreMap;

    /**
     * Titles for the four child columns: serial number, name, mark number and score.
     */
    int[] childHeaderStrings = new int[]{R.string.serial_number, R.string.name,
            R.string.markno, R.string.score};

    public TeamScoreAdpater(Activity context, List<ScoreHeaderBean> scoreHeaderList,
                            List<Object> scoreList, HashMap<Integer,  List<TeamPersonalModel>> teamScoreMap,
                            ScoreValidListener scoreValidListener) {
    	super();
        this.context = context;
        this.scoreHeaderList = scoreHeaderList;
        this.scoreList = scoreList;
        this.teamScoreMap = teamScoreMap;
        this.scoreValidListener = scoreValidListener;
    }

    @Override
    public int getGroupCount() {
        return scoreList.size() + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for the header group and for groups beyond the recorded ids. For example, with
        // three ids recorded, only groups 1 to 3 can have children.
        if (groupIdList == null || groupIdList.size() == 0 || groupPosition == 0
                || groupPosition > groupIdList.size()) {
            return 0;
        }

        int groupId = groupIdList.get(groupPosition - 1);
        XLog.d("getChildrenCount groupid =" + groupId);
        List<TeamPersonalModel> teamPersonalList = null;
        if (teamScoreMap == null || teamScoreMap.size() == 0
                || (teamPersonalList = teamScoreMap.get(groupId)) == null) {
            return 0;
        }
        // A non-empty team gets one extra child for its column header row, so 3 members give 4
        // children. An empty team gets none.
        return teamPersonalList.size() == 0 ? 0 : teamPersonalList.size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition == 0 ? scoreHeaderList : scoreList
                .get(groupPosition - 1);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
    	int headerSize = 0;
        // Child 0 returns the Integer 0. Any other child returns the group's whole member list,
        // not a single member.
        return childPosititon == 0 ? headerSize : teamScoreMap.get(groupIdList.get(groupPosition - 1));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        if (groupPosition == 0) {
            
            int headerLen = scoreHeaderList.size();
            // Capped at six because the row has six TextViews. Unlike the data rows, every header
            // key is shown here, not a filtered set.
            headerLen = headerLen>6?6:headerLen;
            
            teamHeaderItemList.clear();
            for (int headerIndex = 0; headerIndex < headerLen; headerIndex++) {
                ScoreHeaderBean scoreHeaderBean = scoreHeaderList.get(headerIndex);
                String title = scoreHeaderBean.getTitle();
                String key = scoreHeaderBean.getKey();
                holder.tvList.get(headerIndex).setVisibility(View.VISIBLE);
                holder.tvList.get(headerIndex).setText(title);
                teamHeaderItemList.add(key);
            }
            holder.rl_toggle.setVisibility(View.GONE);
            // The header row returns early, so none of the team data code below runs for it.
            holder.ll_score.setBackgroundResource(R.color.lv_item_bg);
            return convertView;
        }

        Object scoreData = scoreList.get(groupPosition - 1);
        // Runs on every bind with no cache, and no name map is passed.
        HashMap<String, Object> map = AppUtils.convertData(scoreData, teamHeaderItemList, groupIdList, null,
        		groupPosition - 1);
        XLog.d("TeamScoreAdapter map = " + map);
        int headerSize = teamHeaderItemList.size();
        // Only the first headerSize columns are written. The remaining columns keep whatever
        // visibility and text the recycled view last had.
        for (int headerIndex = 0; headerIndex < headerSize; headerIndex++) {

            String key = teamHeaderItemList.get(headerIndex);
            String scoreStr = String.valueOf(map.get(key));

            // Time values are cast to Double and formatted as milliseconds. There is no try block,
            // so the value must be a non-null Double.
            if (TextUtils.equals(key, "time")
                    || TextUtils.equals(key, "realTime")){
                    Double timeD = (Double) map.get(key);
                    Long time = timeD.longValue();
                    scoreStr = Utils.msToTimeStr(time);
            }

            holder.tvList.get(headerIndex).setVisibility(View.VISIBLE);
            holder.tvList.get(headerIndex).setText(scoreStr);
            holder.ll_score.setBackgroundResource(R.color.lv_item_bg);
        }
        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * 子项的视图
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so child rows are never
        // recycled.
        ViewHolder holder = new ViewHolder();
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

        // The child header puts four titles and the valid title in the first five columns. The
        // sixth column keeps its layout default.
        if (childPosition == 0) {
            for (int i = 0; i < 4; i++) {
                holder.tvList.get(i).setVisibility(View.VISIBLE);
                holder.tvList.get(i).setText(childHeaderStrings[i]);
            }
            TextView validScoreTextView = holder.tvList.get(4);
            validScoreTextView.setVisibility(View.VISIBLE);
            validScoreTextView.setText(R.string.is_valid);

            holder.rl_toggle.setVisibility(View.GONE);
            holder.ll_score.setBackgroundColor(context.getResources().getColor(R.color.score_child_header_bg));
            return convertView;
        }

        // Member index is childPosition - 1 because child 0 is the header row.
        TeamPersonalModel teamPersonalModel = teamScoreMap.get(
                groupIdList.get(groupPosition - 1)).get(childPosition - 1);
        
        boolean isValid = teamPersonalModel.isValid();
        XLog.d("teamPersonalModel teamPersonalModel =" + teamPersonalModel.toString());

        // Same colour priority as the score list: invalid red, then CPs not ok yellow, then close
        // door orange, otherwise white.
        if (isValid == false) {
        	holder.ll_score.setBackgroundColor(context.getResources()
					.getColor(R.color.lv_item_bg_red));
        }else{
			boolean isCpsOk = teamPersonalModel.isCpsOk();

			Boolean isCloseDoorObj = teamPersonalModel
					.isCloseDoor();
			boolean isCloseDoor = false;
			if (isCloseDoorObj != null) {
				isCloseDoor = isCloseDoorObj.booleanValue();
			}

			if (isCpsOk == false) {
				holder.ll_score.setBackgroundColor(context
						.getResources().getColor(
								R.color.lv_item_bg_yellow));
			} else if (isCloseDoor == true) {
				holder.ll_score.setBackgroundColor(context
						.getResources().getColor(
								R.color.lv_item_bg_orange));
			} else {
				holder.ll_score.setBackgroundColor(context
						.getResources().getColor(
								R.color.lv_item_bg_white));
			}
		}

        // 显示子项 list item  
        for (int i = 0; i < 4; i++) {

            // Column 0 shows childPosition itself, which numbers members from 1. For example,
            // child 2 is shown as "2" and holds the member at index 1. Column 3 shows the
            // corrected total timespan formatted from milliseconds.
            String text = "";
            if (i == 0) {
                text = String.valueOf(childPosition);
            } else if (i == 1) {
                text = teamPersonalModel.getName();
            } else if (i == 2) {
                text = teamPersonalModel.getMarkNo();
            } else if (i == 3) {
                long time = teamPersonalModel.getCorrectedTotalTimespan();
                text = Utils.msToTimeStr(time);
            }
            holder.tvList.get(i).setVisibility(View.VISIBLE);
            holder.tvList.get(i).setText(text);
        }

        // Member rows show four values plus the toggle, so the last two columns are hidden.
        holder.tvList.get(4).setVisibility(View.GONE);
        holder.tvList.get(5).setVisibility(View.GONE);
        holder.rl_toggle.setVisibility(View.VISIBLE);

        XLog.d("TeamScoreAdpater onCheckedChanged , groupPosition = "
                + groupPosition + ",childPosition = " + childPosition
                + ",isValid =" + isValid + ",toggleButton.isChecked ="
                + holder.toggleButton.getTag());

        holder.toggleButton.setTag(isValid);
        if (isValid) {
            holder.toggleButton.setImageResource(R.drawable.toggle_btn_checked);
        } else {
            holder.toggleButton.setImageResource(R.drawable.toggle_btn_unchecked);
        }
        // Reports 2, the group's data index and the member index.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreValidListener.changeScoreValidStatus(2, groupPosition - 1, childPosition - 1);
            }
        });
        return convertView;
    }

    /**
     * Looks up the given key directly, with no minus-one shift, so callers must pass a data index.
     * Unboxing throws if that group was never bound.
     */
    public int getGroupItemID(int groupPositon) {
        XLog.d("getGroupItemID groupIdList = " + groupIdList);
        return groupIdList.get(groupPositon);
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
