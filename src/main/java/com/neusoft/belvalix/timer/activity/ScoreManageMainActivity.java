/*
 * Hosts the main screen for one competition. It reads the competition id, name, begin time and
 * user id from the launching intent, shows the name and date in a header, and pages between four
 * fragments in a ViewPager that a RadioGroup drives. Radio selection moves the pager, and page
 * selection refreshes that fragment and the title; both use one position index into mPagerList and
 * menuNames. A connectivity receiver shows or hides a no-network banner while the activity lives,
 * and handleMyMessage routes messages to a fragment by its index.
 */
package com.neusoft.belvalix.timer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.fragment.BaseFragment;
import com.neusoft.belvalix.timer.fragment.CPnumberFragment;
import com.neusoft.belvalix.timer.fragment.ChangeSendGunTimeFragment;
import com.neusoft.belvalix.timer.fragment.RaceOpenFragment;
import com.neusoft.belvalix.timer.fragment.ScoreManageFragment;
import com.neusoft.belvalix.timer.imp.TitleLayoutListener;
import com.neusoft.belvalix.timer.utils.ActivityUtils;
import com.neusoft.belvalix.timer.view.TitleLayout;

import java.util.ArrayList;

/**
 * 此 Activity 为核心主界面
 * @see CmptActivity
 */
public class ScoreManageMainActivity extends FragmentActivity {

    /**
     * Fragments in page order (0 gun time, 1 CP number, 2 score manage, 3 race open); the adapter
     * may replace entries with the fragment manager's instances.
     */
    private ArrayList<BaseFragment> mPagerList;

    private RadioGroup rg_group;

    private ViewPager mViewPager;

    private TextView tv_cmpt_name;

    private TextView tv_cmpt_time;

    /**
     * Defaults to 0 when the launching intent carries no "cmptId" extra.
     */
    private int cmptId;// 赛事 ID

    private String cmptName;// 赛事名称

    /**
     * Holds only the part before the first space once init has run.
     */
    private String cmptBeginTime;// 赛事开始时间

    private String userId;// 用户 ID

    private TitleLayout titleLayout;

    private ConnectivityManager connectivityManager;

    private RelativeLayout rl_no_network;

    private RelativeLayout rl_cmpt_info;

    /**
     * 每个页面所对应的名称数组，下标即页面的位置
     */
    private int[] menuNames = {R.string.startTime_menu, R.string.punchCards_menu, R.string.scoreManage_menu, R.string.raceopen_menu};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init sets the content view that initView searches, initView finds the
        // ViewPager that initData gives an adapter, and checkNet needs rl_no_network from
        // initView.
        init();
        initView();
        initData();
        checkNet();
        registerNetReceiver();
        // Paired with removeActivity in onDestroy.
        ActivityUtils.getInstance().addActivity(this);
    }

    /**
     * 注册网络监听广播
     */
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Adds the default category to the connectivity filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(netReceiver, filter);

    }

    /**
     * 广播接受网络变化的反馈
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Re-evaluates the current network state on each connectivity broadcast rather
                // than reading the intent's extras.
                checkNet();
            }
        }
    };

    /**
     * 用于判断系统网络是否可用
     */
    private void checkNet() {
        // Fetched lazily on the first check and then reused by later broadcasts.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as offline, so the banner shows.
        if (info != null && info.isAvailable() && info.isConnected()) {
            rl_no_network.setVisibility(View.GONE);
            XLog.d("checkNet 网络可用");
        } else {
            rl_no_network.setVisibility(View.VISIBLE);
            XLog.d("checkNet 网络不可用");
        }

    }

    protected void init() {
        setContentView(R.layout.activity_scoremanage_main);
        Intent intent = getIntent();
        cmptId = intent.getIntExtra("cmptId", 0);
        cmptName = intent.getStringExtra("cmptName");
        cmptBeginTime = intent.getStringExtra("cmptBeginTime");

        // For a value such as "abc xyz", indexOf gives 3 and substring(0, 3) keeps "abc"; a value
        // without a space stays as it is.
        if (cmptBeginTime.indexOf(" ") != -1) {
            cmptBeginTime = cmptBeginTime.substring(0, cmptBeginTime.indexOf(" "));// 去掉空格及其后面的部分
        }

        userId = intent.getStringExtra("userId");

        XLog.d("MainActivity cmptId = " + cmptId + "/ cmptName =" + cmptName);

    }

    public String getCmptName() {
        return cmptName;
    }

    public String getCmptBeginTime() {
        return cmptBeginTime;
    }

    public RelativeLayout getCmptInfoLayout() {
        return rl_cmpt_info;
    }

    protected void initView() {
        titleLayout = new TitleLayout(this, titleLayoutListener);
        titleLayout.setLeftShowType(0, menuNames[0]);
        tv_cmpt_name = (TextView) findViewById(R.id.tv_cmpt_name);
        tv_cmpt_name.setText(cmptName);
        tv_cmpt_time = (TextView) findViewById(R.id.tv_cmpt_time);
        tv_cmpt_time.setText(cmptBeginTime);
        rg_group = (RadioGroup) findViewById(R.id.rg_group);
        // Runs before the change listener below is attached, so it does not move the pager, which
        // has no adapter yet.
        rg_group.check(R.id.rb_gun_time);
        rl_cmpt_info = (RelativeLayout) findViewById(R.id.rl_cmpt_info);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to a fixed page position, which also indexes menuNames for the
                // title.
                switch (checkedId) {
                    case R.id.rb_gun_time:
                        XLog.d("MainActivity 开枪时间");
                        mViewPager.setCurrentItem(0, true);
                        titleLayout.setTextViewPageName(menuNames[0]);
                        break;
                    case R.id.rb_cp_number:
                        mViewPager.setCurrentItem(1, true);
                        titleLayout.setTextViewPageName(menuNames[1]);
                        break;
                    case R.id.rb_score_manage:
                        mViewPager.setCurrentItem(2, true);
                        titleLayout.setTextViewPageName(menuNames[2]);
                        break;
                    case R.id.rb_race_open:
                        mViewPager.setCurrentItem(3, true);
                        titleLayout.setTextViewPageName(menuNames[3]);
                        break;
                    default:
                        break;
                }

            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                XLog.d("MainActivity OnPageChangeListener /// pos =" + position);

                // The fragment is refetched from mPagerList on each selection, so it is the
                // instance kept current by instantiateItem.
                BaseFragment baseFragment = mPagerList.get(position);
                XLog.d("MainActivity baseFragment = " + baseFragment.toString());
                // Reloads that fragment's data each time its page is selected, not just the first
                // time.
                baseFragment.initData();
                titleLayout.setTextViewPageName(menuNames[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected void initData() {
        mPagerList = new ArrayList<BaseFragment>();
        mPagerList.add(new ChangeSendGunTimeFragment());
        mPagerList.add(new CPnumberFragment());
        mPagerList.add(new ScoreManageFragment());
        mPagerList.add(new RaceOpenFragment());
        XLog.d("MainActivity mPagerList = " + mPagerList.toString());
        // With four pages, a limit of 4 keeps every page alive, so the fragments are not destroyed
        // and rebuilt when the user switches away.
        mViewPager.setOffscreenPageLimit(4);// 保留屏幕外的页面，避免重复创建
        mViewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
    }

    TitleLayoutListener titleLayoutListener = new TitleLayoutListener() {
        @Override
        public void backMethod() {
            // Returns to CmptActivity, passing the same user id forward, and finishes this screen,
            // so back does not come here again.
            Intent intent = new Intent(ScoreManageMainActivity.this, CmptActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
            finish();
        }

        @Override
        public void searchClick() {

        }
    };

    class ContentAdapter extends FragmentPagerAdapter {

        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the prebuilt instance at that position instead of creating a new fragment.
            return mPagerList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may hand back a restored fragment; keep mPagerList pointing at it.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // Keeps handleMyMessage and onPageSelected talking to the fragment that is actually
            // attached.
            mPagerList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Always four, since initData adds exactly four fragments.
            return mPagerList.size();
        }
    }

    public int getCmptId() {
        return cmptId;
    }

    /**
     * 更新页面的方法
     * @param msg 要处理的消息
     * @param index 处理消息的页面下标
     */
    public void handleMyMessage(Message msg, int index) {

        // index uses the same 0 to 3 page order as mPagerList; a value outside that range throws.
        BaseFragment fragment = mPagerList.get(index);
        fragment.handleFragmentMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate.
        unregisterReceiver(netReceiver);
        netReceiver = null;
        ActivityUtils.getInstance().removeActivity(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume so the statistics library records time on this screen.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

}
