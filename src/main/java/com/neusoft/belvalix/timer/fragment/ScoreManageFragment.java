/*
 * Shows a competition's scores on a paged, searchable ranking screen, as either a flat list or an
 * expandable list of teams. Loading is a chain of asynchronous requests, and every reply arrives
 * through handleFragmentMessage. The road request from initData fills the project spinner.
 * Selecting a project requests its ranking lists into listMap, and selecting a ranking list resets
 * paging and requests the first score page. Scrolling either list to its end appends the next page
 * to the shared scoreList, and expanding a team fetches that team's members into teamScoreMap.
 */
package com.neusoft.belvalix.timer.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.activity.ScoreManageMainActivity;
import com.neusoft.belvalix.timer.activity.ScorePersonalActivity;
import com.neusoft.belvalix.timer.adapter.ScoreAdapter;
import com.neusoft.belvalix.timer.adapter.TeamScoreAdpater;
import com.neusoft.belvalix.timer.domain.CmptRoadModel;
import com.neusoft.belvalix.timer.domain.CmptSubModel;
import com.neusoft.belvalix.timer.domain.ScoreModel;
import com.neusoft.belvalix.timer.domain.TeamPersonalModel;
import com.neusoft.belvalix.timer.domain.TeamScoreModel;
import com.neusoft.belvalix.timer.domain.entity.ListBean;
import com.neusoft.belvalix.timer.domain.entity.ScoreHeaderBean;
import com.neusoft.belvalix.timer.imp.ScoreValidListener;
import com.neusoft.belvalix.timer.protocol.CmptProtocol;
import com.neusoft.belvalix.timer.protocol.ScoreManageProtocol;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreManageFragment extends BaseFragment {

	private EditText et_search;

	private Button btn_search;

	private Spinner spinner_project;

	private Spinner spinner_list;

	private ListView lv_score;

	private ExpandableListView expandable_lv_score;

	private ScoreAdapter scoreAdapter;

	private TeamScoreAdpater teamScoreAdpater;

	/**
	 * Latest score page reply; the scroll listener compares its page count with page_num to know
	 * when no page is left.
	 */
	private ScoreModel scoreModel;

	/**
	 * Column headers, taken only from a first-page reply and kept while later pages are appended.
	 */
	private List<ScoreHeaderBean> scoreHeaderList;

	/**
	 * Tells a SpinnerSelected instance whether it serves the project spinner (ROAD_FLAG) or the
	 * ranking-list spinner (LIST_FLAG).
	 */
	public static final int ROAD_FLAG = 0;

	public static final int LIST_FLAG = 1;

	// 列表首次加载
	public static final int LV_ADD_FLAG = 9;

	// 列表滚动分页加载
	public static final int LV_SCROLL_FLAG = 10;

	// 成绩列表
	private List<Object> scoreList = new ArrayList<>();

	/**
	 * Page number, starting at 1, sent with each score request. It is raised before a scroll
	 * request and lowered again by restoreScrollPage if that request fails, so the next scroll
	 * asks for the same page.
	 */
	protected int page_num = 1;

	protected static final int PAGE_SIZE = 10;

	/**
	 * Competition id read from the hosting ScoreManageMainActivity in initViews; it stays 0 under
	 * any other activity.
	 */
	private int cmptId;

	public CustomProgressDialog progressDialog;

	/**
	 * Decides whether the next score reply replaces the list and builds a new adapter
	 * (LV_ADD_FLAG) or is appended to it (LV_SCROLL_FLAG). After a scroll it stays in scroll mode
	 * until changeListHandle sets it back.
	 */
	private int currentLvFlag = LV_ADD_FLAG;

	// 滚动分页请求尚未返回
	private boolean scrollPending = false;

	private List<CmptRoadModel> roadEntities;

	/**
	 * Ranking lists keyed by project id. initList passes this map to the getList request, and
	 * handleListData reads it back.
	 */
	private HashMap<Integer, List<ListBean>> listMap = new HashMap<>();

	/**
	 * Ranking id sent with score requests. It is set to the first list of a project when that
	 * project's lists arrive, then to whichever list the user selects.
	 */
	private int currentRankId;

	// 团队 id 对应的成员成绩
	private HashMap<Integer, List<TeamPersonalModel>> teamScoreMap = new HashMap<>();

	/**
	 * Shared by both lists. When scrolling stops on the last data row, it requests the next page
	 * with the current search text.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				int lastVisiblePosition = view.getLastVisiblePosition();
				int firstVisiblePosition = view.getFirstVisiblePosition();
				// Row 0 is a header, so the last data row sits at position scoreList.size(); 10
				// matches PAGE_SIZE. Example: page_num 1 with 10 rows loaded means the last
				// position is 10, which equals the size, so the check falls through.
				if (firstVisiblePosition < page_num * 10 && lastVisiblePosition != scoreList.size()) {
					return;
				}
				// Reaching the last page only shows a toast; no request is sent.
				if (scoreModel.getPageCount() == page_num) {
					ToastUtils.showLong("已经加载到底部了！");
					return;
				}
				if (scoreList.size() == lastVisiblePosition) {
					page_num++;
					// Marks the raised page as unconfirmed until handleScoreData clears the flag
					// or a failure reply rolls it back.
					scrollPending = true;
					currentLvFlag = LV_SCROLL_FLAG;

					String keyword = et_search.getText().toString().trim();

					getRankList(keyword);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	};

	ScoreValidListener scoreValidListener = new ScoreValidListener() {

		@Override
		public void changeScoreValidStatus(int type, int position, int childPosition) {
			// The same dialog getter is used here as elsewhere, and the toggle reply closes it.
			progressDialog = CustomProgressDialog.getInstance();
			progressDialog.showLoadingDialog(mActivity, "");
			String markNo = "";
			// Type 1 names a row of the flat list, and type 2 names a member of a team. The
			// position and childPosition are used exactly as the adapter passes them, and the
			// reply later hands them back in arg2 and obj.
			if (type == 1) {
				markNo = scoreAdapter.getSelectedItemName(position);
			} else if (type == 2) {
				int groupItemID = teamScoreAdpater.getGroupItemID(position);
				markNo = teamScoreMap.get(groupItemID).get(childPosition).getMarkNo();
			}
			if (!TextUtils.isEmpty(markNo)) {
				// Only the request is sent here. The local valid flag changes in handleToggleValid
				// after a success reply (27).
				ScoreManageProtocol.getInstance().toggleScoreValid(type, position, childPosition, String.valueOf(cmptId), markNo, "", handler);
			}
		}
	};

	@Override
	public void initData() {
		// Restarts paging before the chain begins. getRoadInfo replies with 8 for roads, 9 when
		// there are none and 10 on error.
		page_num = 1;
		initCmpt();
	}

	private void initCmpt() {
		progressDialog = CustomProgressDialog.getInstance();
		progressDialog.showLoadingDialog(mActivity, "");
		CmptProtocol.getInstance().getRoadInfo(String.valueOf(cmptId), "", "2", handler);
	}

	@Override
	public View initViews() {
		// The handler must exist before initData sends any request, because every protocol call
		// receives it.
		handler = new MyHander(mActivity, 2);
		if (mActivity instanceof ScoreManageMainActivity) {
			ScoreManageMainActivity smc = (ScoreManageMainActivity) mActivity;
			cmptId = smc.getCmptId();
		}
		View view = View.inflate(mActivity, R.layout.fragment_score_manage, null);

		initView(view);
		return view;
	}

	private void initView(View view) {
		et_search = (EditText) view.findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (v.getId() == R.id.et_search) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						serachScore();
					}
				}
				// Returning true consumes every editor action, not only the search action.
				return true;
			}
		});

		btn_search = (Button) view.findViewById(R.id.btn_search);
		spinner_project = (Spinner) view.findViewById(R.id.spinner_project);
		spinner_list = (Spinner) view.findViewById(R.id.spinner_list);

		spinner_list.setOnItemSelectedListener(new SpinnerSelected(LIST_FLAG));
		spinner_project.setOnItemSelectedListener(new SpinnerSelected(ROAD_FLAG));

		lv_score = (ListView) view.findViewById(R.id.lv_score);
		lv_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header row, so data index = position - 1; for example, tapping
				// position 3 opens the third loaded score.
				if (position == 0) {
					return;
				}

				Intent intent = new Intent(mActivity, ScorePersonalActivity.class);
				intent.putExtra("cmptId", cmptId);
				intent.putExtra("rankId", getCurrentListtId());
				intent.putExtra("id", scoreAdapter.getSelectedItemId(position - 1));
				ScoreManageMainActivity smc = (ScoreManageMainActivity) mActivity;
				intent.putExtra("cmptName", smc.getCmptName());
				intent.putExtra("cmptBeginTime", smc.getCmptBeginTime());
				startActivity(intent);
			}
		});

		lv_score.setOnScrollListener(onScrollListener);

		expandable_lv_score = (ExpandableListView) view.findViewById(R.id.expandable_lv_score);

		expandable_lv_score.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Child 0 is the header row inside a group, and group 0 is the table header. That
				// is why both indexes are reduced by one before the lookup in teamScoreMap.
				if (childPosition == 0) {
					return false;
				}
				Intent intent = new Intent(mActivity, ScorePersonalActivity.class);
				intent.putExtra("cmptId", cmptId);
				intent.putExtra("rankId", getCurrentListtId());
				int groupItemID = teamScoreAdpater.getGroupItemID(groupPosition - 1);
				intent.putExtra("id", teamScoreMap.get(groupItemID).get(childPosition - 1).getUserId());
				ScoreManageMainActivity smc = (ScoreManageMainActivity) mActivity;
				intent.putExtra("cmptName", smc.getCmptName());
				intent.putExtra("cmptBeginTime", smc.getCmptBeginTime());
				XLog.d("expanablelistview intent =" + intent.getExtras().toString());
				startActivity(intent);
				return true;
			}
		});

		expandable_lv_score.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (groupPosition == 0) {
					return false;
				}
				// A click on an expanded group is passed through so the list collapses it, and no
				// request is made.
				if (expandable_lv_score.isGroupExpanded(groupPosition)) {
					return false;
				}

				progressDialog = CustomProgressDialog.getInstance();
				progressDialog.showLoadingDialog(mActivity, "");

				int groupItemID = teamScoreAdpater.getGroupItemID(groupPosition - 1);
				XLog.d("expanablelistview 再次打开团队信息 =" + teamScoreMap.toString());
				// Clears the team's old members so the group opens empty. Reply 38 then stores the
				// fresh member list under the same id.
				teamScoreMap.put(groupItemID, new ArrayList<TeamPersonalModel>());
				XLog.d("expanablelistview 删除团队个人信息 =" + teamScoreMap.toString());
				teamScoreAdpater.notifyDataSetChanged();

				XLog.d("onGroupClick scoreId = " + groupItemID + "/// groupPosition =" + groupPosition);
				ScoreManageProtocol.getInstance().getTeamPersonScoreInfo(String.valueOf(cmptId), String.valueOf(getCurrentListtId()),
						String.valueOf(groupItemID), "1", handler);
				// Returning false lets ExpandableListView perform its normal expand, which in turn
				// calls onGroupExpand.
				return false;
			}
		});

		expandable_lv_score.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Starts at 1 because group 0 is the header. Collapsing every other group keeps at
				// most one team open at a time.
				for (int i = 1; i < teamScoreAdpater.getGroupCount(); i++) {
					if (groupPosition != i) {
						expandable_lv_score.collapseGroup(i);
					}
				}
			}
		});

		expandable_lv_score.setOnScrollListener(onScrollListener);

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serachScore();
			}
		});
	}

	private void serachScore() {
		String keyword = et_search.getText().toString().trim();
		// A blank keyword shows a toast and sends nothing. A search always starts again from page
		// 1 and replaces the list.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.showLong("请先输入关键字再检索！");
			return;
		}
		changeListHandle();
		getRankList(keyword);
	}

	@Override
	public void handleFragmentMessage(Message msg) {

		// The dialog stays open for road (8) and list (20) replies, because the spinner selection
		// that follows sends another request.
		if (msg.what != 8 && msg.what != 20) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		switch (msg.what) {
			case 0:
				// Any request can fail for lack of network, so an unconfirmed scroll page is
				// rolled back here as well.
				restoreScrollPage();
				ToastUtils.showLong("没有网络，请设置网络！");
				break;
			case 11:
				handleScoreData(msg);
				break;
			case 20:
				handleListData(msg);
				break;
			case 12:
				handleScoreErrorData();
				ToastUtils.showLong("没有成绩信息！");
				break;
			case 13:
				handleScoreErrorData();
				ToastUtils.showLong("获取成绩信息出错！");
				break;
			case 21:
				handleErrorView(1);
				ToastUtils.showLong("当前项目没有榜单信息！");
				break;
			case 22:
				handleErrorView(1);
				ToastUtils.showLong("获取榜单信息出错！");
				break;
			case 8:
				// 赛事的项目信息
				handleRoadData(msg);
				handleErrorView(0);
				break;
			case 9:
				// 赛事没有项目
				handleErrorView(1);
				ToastUtils.showLong("此赛事没有项目信息！");
				break;
			case 10:
				// 获取项目信息出错
				handleErrorView(1);
				ToastUtils.showLong("获取项目信息异常！");
				break;
			case 27:
				ToastUtils.showLong("修改个人成绩有效无效状态成功！");
				handleToggleValid(msg);
				break;
			case 28:
				handleToggleValidError(msg);
				ToastUtils.showLong("修改个人成绩有效无效状态失败！");
				break;
			case 29:
				handleToggleValidError(msg);
				ToastUtils.showLong("修改个人成绩有效无效状态出错！");
				break;
			case 38:
				handleTeamPersonalData(msg);
				ToastUtils.showLong("获取团队的个人成绩信息成功！");
				break;
			case 39:
				handleTeamPersonalErrorData();
				ToastUtils.showLong("获取团队的个人成绩信息出错！");
				break;
			case 40:
				handleTeamPersonalErrorData();
				ToastUtils.showLong("获取团队的个人成绩信息异常！");
				break;
			case 36:
				handleErrorView(1);
				ToastUtils.showLong("获取榜单信息异常！");
				break;
			case 37:
				handleScoreErrorData();
				ToastUtils.showLong("获取成绩信息异常！");
				break;

			default:
				break;
		}
	}

	/**
	 * arg1 carries the type that was sent. Redrawing the row shows the valid value again, which
	 * has not changed.
	 */
	private void handleToggleValidError(Message msg) {
		int flag = msg.arg1;
		if (flag == 1) {
			scoreAdapter.notifyDataSetChanged();
		} else if (flag == 2) {
			teamScoreAdpater.notifyDataSetChanged();
		}
	}

	private void handleToggleValid(Message msg) {
		int type = msg.arg1;
		int position = msg.arg2;
		// obj holds the child position as a boxed Integer; it is unboxed here and only used for
		// type 2.
		int childPosition = (int) msg.obj;
		if (type == 1) {
			boolean selectedItemValidValue = scoreAdapter.getSelectedItemValidValue(position);
			scoreAdapter.setSelectedItemValidValue(position, !selectedItemValidValue);
			scoreAdapter.notifyDataSetChanged();
		} else if (type == 2) {
			int groupItemID = teamScoreAdpater.getGroupItemID(position);
			List<TeamPersonalModel> teamPersonalModels = teamScoreMap.get(groupItemID);
			TeamPersonalModel teamPersonalModel = teamPersonalModels.get(childPosition);
			teamPersonalModel.setValid(!teamPersonalModel.isValid());
			teamScoreAdpater.notifyDataSetChanged();
		}
	}

	private void handleTeamPersonalErrorData() {
	}

	/**
	 * Undoes only a page_num increase made by the scroll listener; after a reset or a successful
	 * reply the flag is false and nothing changes.
	 */
	private void restoreScrollPage() {
		if (scrollPending) {
			page_num--;
			scrollPending = false;
		}
	}

	private void handleScoreErrorData() {
		restoreScrollPage();
		int roadType = ((CmptRoadModel) spinner_project.getSelectedItem()).getRoadType();
		int type = ((ListBean) spinner_list.getSelectedItem()).getUserGender();
		// Uses the same view choice as handleScoreData, so after a failure the list type still
		// matches the selected project and ranking.
		if (roadType != 2 || type != -1) {
			lv_score.setVisibility(View.VISIBLE);
			expandable_lv_score.setVisibility(View.GONE);
		} else {
			lv_score.setVisibility(View.GONE);
			expandable_lv_score.setVisibility(View.VISIBLE);
		}
	}

	private void handleTeamPersonalData(Message msg) {
		TeamScoreModel teamScoreModel = (TeamScoreModel) msg.obj;
		List<TeamPersonalModel> memberList = teamScoreModel.getMemberList();
		// arg1 is the team's score id and keys teamScoreMap. The adapter was built with
		// teamScoreMap, so a notify shows the new members.
		int scoreId = msg.arg1;
		teamScoreMap.put(scoreId, memberList);
		teamScoreAdpater.notifyDataSetChanged();
	}

	/**
	 * An empty road list leaves the spinner unchanged. When the adapter is set, it selects a road,
	 * which starts initList.
	 */
	public void handleRoadData(Message msg) {
		CmptSubModel cm = (CmptSubModel) msg.obj;
		roadEntities = cm.getRoads();
		if (roadEntities != null && roadEntities.size() > 0) {
			ArrayAdapter<CmptRoadModel> spinnerAdapter = new ArrayAdapter<CmptRoadModel>(mActivity, R.layout.simple_spinner_item, roadEntities);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_project.setAdapter(spinnerAdapter);
		}
	}

	public void handleScoreData(Message msg) {
		scoreModel = (ScoreModel) msg.obj;
		scrollPending = false;
		// A first page replaces the rows and headers, while a scroll page is only appended.
		// Example: after two pages, scoreList holds 20 rows.
		if (currentLvFlag == LV_ADD_FLAG) {
			scoreHeaderList = scoreModel.getHeader();
			scoreList.clear();
		}
		scoreList.addAll(scoreModel.getList());
		int roadType = ((CmptRoadModel) spinner_project.getSelectedItem()).getRoadType();
		int type = ((ListBean) spinner_list.getSelectedItem()).getUserGender();
		// The team view is used only when the road type is 2 and the selected list has userGender
		// -1; every other pair uses the flat list.
		if (roadType != 2 || type != -1) {
			lv_score.setVisibility(View.VISIBLE);
			expandable_lv_score.setVisibility(View.GONE);
			if (currentLvFlag == LV_ADD_FLAG) {
				scoreAdapter = new ScoreAdapter(mActivity, scoreHeaderList, scoreList, scoreValidListener);
				lv_score.setAdapter(scoreAdapter);
			} else {
				scoreAdapter.notifyDataSetChanged();
			}
		} else {
			lv_score.setVisibility(View.GONE);
			expandable_lv_score.setVisibility(View.VISIBLE);
			if (currentLvFlag == LV_ADD_FLAG) {
				teamScoreAdpater = new TeamScoreAdpater(mActivity, scoreHeaderList, scoreList, teamScoreMap, scoreValidListener);
				expandable_lv_score.setAdapter(teamScoreAdpater);
			} else {
				teamScoreAdpater.notifyDataSetChanged();
			}
		}
	}

	public void handleListData(Message msg) {
		int pojectId = getCurrentProjectId();
		List<ListBean> list = listMap.get(pojectId);
		// Assumes listMap already holds a non-empty list for the selected project; reply 21 covers
		// a project without lists.
		currentRankId = list.get(0).getId();
		ArrayAdapter<ListBean> spinnerAdapter = new ArrayAdapter<ListBean>(mActivity.getApplicationContext(), R.layout.simple_spinner_item, list);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		spinner_list.setAdapter(spinnerAdapter);
	}

	/**
	 * 点击spinner 清空相应的数据
	 */
	private void changeListHandle() {
		// Resets paging and empties the shared scoreList, then notifies any existing adapter so
		// both views show no rows until the next reply.
		page_num = 1;
		scrollPending = false;
		currentLvFlag = LV_ADD_FLAG;
		// 清空数据
		scoreList.clear();
		if (scoreAdapter != null) {
			scoreAdapter.notifyDataSetChanged();
		}
		if (teamScoreAdpater != null) {
			teamScoreAdpater.notifyDataSetChanged();
		}
	}

	/**
	 * 获取当前榜单信息
	 */
	private void getRankList(String keyword) {
		progressDialog = CustomProgressDialog.getInstance();
		progressDialog.showLoadingDialog(mActivity, "");
		// Sends page_num, PAGE_SIZE and currentRankId. Replies are 11 for data, 12 for no scores,
		// and 13 or 37 for errors.
		ScoreManageProtocol.getInstance().getScore(keyword, String.valueOf(page_num), String.valueOf(PAGE_SIZE), String.valueOf(currentRankId), handler);
	}

	/**
	 * The parameter is a road id, not a spinner position. The lists are written into listMap, and
	 * the reply is 20, 21, 22 or 36.
	 */
	private void initList(int position) {
		progressDialog = CustomProgressDialog.getInstance();
		progressDialog.showLoadingDialog(mActivity, "");
		ScoreManageProtocol.getInstance().getList(String.valueOf(cmptId), "", String.valueOf(position), listMap, handler);
	}

	class SpinnerSelected implements AdapterView.OnItemSelectedListener {

		private int flag;

		public SpinnerSelected(int flag) {
			super();
			this.flag = flag;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (flag) {
				case ROAD_FLAG: // 选择项目
					// Position indexes roadEntities because that list is the adapter's backing
					// data.
					CmptRoadModel rm = roadEntities.get(position);
					initList(rm.getId());
					break;
				case LIST_FLAG: // 选择榜单
					// A new ranking clears the search text and requests the first page with an
					// empty keyword.
					currentRankId = getCurrentListtId();
					changeListHandle();
					et_search.setText("");
					getRankList("");
					break;

				default:
					break;
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Requires a selected road; it reads the id from the spinner, not from roadEntities.
	 */
	public int getCurrentProjectId() {
		CmptRoadModel rm = (CmptRoadModel) spinner_project.getSelectedItem();
		return rm.getId();
	}

	public int getCurrentListtId() {
		ListBean rm = (ListBean) spinner_list.getSelectedItem();
		return rm.getId();
	}

	/**
	 * Closes any dialog still open so it does not outlive the fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
