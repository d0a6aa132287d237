/*
 * Runs the race-pack collection screen: staff look up a participant by scanned QR code,
 * verification code, NFC chip or ID-card number, check the details shown, then confirm which goods
 * are handed over. Settings saved by the settings screen are read in init, and initData requests
 * the project's goods list, from which handleProjectData builds one input row per goods item. Each
 * lookup goes through showParticipantInfo, and every PackageProtocol reply comes back as a Message
 * to handleMyMessage. That method fills the rows through handlePersonInfo, resets them through
 * handleMergeBaguser, or locks a size row through handleChangeCloth. currentTitleId (the chosen
 * lookup mode), packagePerson and successFlag (the last person found), and workList, spinnerList
 * and itemMap (the generated rows) are shared by all these paths, and saveUserPackage finds row i
 * by position at child 2*i of ll_dynamic_content.
 */
package com.neusoft.belvalix.timer.activity;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.WorkInfoModel;
import com.neusoft.belvalix.timer.domain.entity.PackagePerson;
import com.neusoft.belvalix.timer.domain.entity.WorkInfoEntity;
import com.neusoft.belvalix.timer.protocol.PackageProtocol;
import com.neusoft.belvalix.timer.utils.DESPlus;
import com.neusoft.belvalix.timer.utils.PrefUtils;
import com.neusoft.belvalix.timer.utils.Utils;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:领取赛包页面
 */
public class PackageGetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The four tab labels in the order barcode, verification, chip, ID card; changeViewColor and
     * showDifferentView take an index into this order, and onClick multiplies the same index by
     * basicTitleWidth to place the underline.
     */
    private TextView[] titleViewArray = new TextView[4];
    /**
     * Id of the selected tab layout. It decides what the big and small buttons do, whether
     * onNewIntent treats a tag as a lookup, and which hint and ID check verificationConfirm
     * applies. The screen starts on the barcode tab.
     */
    private int currentTitleId = R.id.rl_barcode;
    /**
     * X offset in pixels that the underline was last animated to: 0 or 1, 2 or 3 times
     * basicTitleWidth. It is used as the start point of the next animation because the fill-after
     * animation never moves the view's layout position.
     */
    private int startX;
    private RelativeLayout rl_big_image;
    private RelativeLayout rl_barcode;
    /**
     * Created lazily by initBitmapUtils and shared by the avatar thumbnail and the full-size photo
     * dialog.
     */
    private BitmapUtils bitmapUtils;

    private TextView tv_remark1;
    private TextView tv_remark2;
    private TextView tv_sex;

    private LinearLayout ll_package_content;

    /**
     * Built in registerNFC and, with mPendingIntent and techList, passed to
     * enableForegroundDispatch in onResume, so tags are sent to this activity while it is in
     * front.
     */
    private IntentFilter[] intentFilters;// 过滤器
    private PendingIntent mPendingIntent;// 意图
    private NfcAdapter mNfcAdapter;// Nfc适配器
    /**
     * Last tag read by parseNFC; only parseNFC reads it.
     */
    private Tag tag;
    private String[][] techList;// 存放TAG技术类型的数组
    private View view_line;//动画view

    /**
     * The four tab TextViews; on their first layout they also give the underline its width and
     * start position.
     */
    private TextView tv_barcode;
    private TextView tv_verfication;
    private TextView tv_chip;
    private TextView tv_id_card;

    /**
     * Input field and button of the big layout, shown on the verification and ID-card tabs before
     * any lookup has started.
     */
    private LinearLayout ll_big_verification;
    private EditText et_verification_code;
    private Button btn_vertification_code;

    /**
     * Big-button layout shown right after a tab switch; changeSmallButton hides it and shows
     * ll_package_content with the small controls once a lookup starts.
     */
    private RelativeLayout rl_package_big_btn;
    private Button btn_big_barcode;

    /**
     * Small input field and button that replace the big ones on the verification and ID-card tabs;
     * changeSmallButton copies the big field's text into them.
     */
    private LinearLayout ll_small_verification;
    private EditText et_small_verification_code;
    private Button btn_small_vertification_code;

    /**
     * Avatar thumbnail, disabled whenever no valid person is loaded so that tapping it cannot show
     * an earlier person's photo.
     */
    private ImageButton iv_icon;
    private EditText et_remark;
    private TextView tv_name;
    private TextView tv_project;
    private TextView tv_markno;
    private TextView tv_id_number;
    private TextView tv_phone;
    /**
     * Status line under the lookup controls, set by handleMyMessage and emptied by clear.
     */
    private TextView tv_vertification_tip;

    /**
     * Small scan/read button. It starts a scan only on the barcode tab; on the chip tab it only
     * shows the label while the screen waits for a tag.
     */
    private Button btn_all_get_package;

    //动态创建控件的集合
    private Map<Integer, HashMap<String, Object>> spinnerList = new HashMap<Integer, HashMap<String, Object>>();

    /**
     * Holds only goods ids 1 to 4, mapped to that row's input view. handlePersonInfo fills key 1
     * with the clothes size, 2 with the device id, 3 with the mark number and 4 with the GPS id,
     * and onNewIntent writes chip text into key 2.
     */
    private Map<Integer, View> itemMap = new HashMap<Integer, View>();

    private LinearLayout ll_remark1;
    private LinearLayout ll_remark2;

    //保存用户领赛包信息用到的方法
    private String cmptId;
    private String projectId;
    /**
     * Channel id from preferences; sent with the save request and also shown in the title.
     */
    private String workChannel;
    /**
     * Operator id from preferences, sent only with the save request.
     */
    private String bagUserId;

    private LinearLayout ll_sex;

    //衣服尺码列表
    private List<WorkInfoEntity.GoodsModel> clothSizeList;
    //领赛包的那个人整个对象
    private PackagePerson packagePerson;
    //自动保存领包信息标签位
    private boolean isAutoSave = false;
    //保存当前有没有领取赛包成功
    private boolean successFlag = false;
    /**
     * Request code that onActivityResult matches against to pick out the scanner's result.
     */
    private static final int BARCODE_REQUEST = 100;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_package_get);
        handler = new MyHander(this);

        cmptId = PrefUtils.getString(getApplicationContext(),
                "package_cmptId", "");
        projectId = PrefUtils.getString(getApplicationContext(),
                "package_projectId", "");
        workChannel = PrefUtils.getString(getApplicationContext(),
                "package_channelId", "");
        bagUserId = PrefUtils.getString(getApplicationContext(),
                "package_user_id", "");

        String autoSave = PrefUtils.getString(getApplicationContext(),
                "package_auto_save", "");
        // Any other stored value, including the empty default, leaves auto-save off.
        isAutoSave = ("1".equals(autoSave) ? true : false);

    }

    @Override
    protected void initView() {
        super.initView();
        //标题栏
        String cmptName = PrefUtils.getString(getApplicationContext(),
                "package_cmptName", "");
        String projectName = PrefUtils.getString(getApplicationContext(),
                "package_projectName", "");
        String channelId = PrefUtils.getString(getApplicationContext(),
                "package_channelId", "");
        PrefUtils.getString(getApplicationContext(),
                "package_name", "");
        // The title reads project/channel/event, for example project "10K", channel "3" and event
        // "City Run" give "10K/3/City Run".
        StringBuilder sb = new StringBuilder(projectName).append("/").append(
                channelId).append("/").append(cmptName);
        titleLayout.setLeftShowType(2, sb.toString());
        //当前状态栏
        findViewById(R.id.rl_barcode).setOnClickListener(this);
        findViewById(R.id.rl_verfication).setOnClickListener(this);
        findViewById(R.id.rl_chip).setOnClickListener(this);
        findViewById(R.id.rl_id_card).setOnClickListener(this);
        tv_barcode = (TextView) findViewById(R.id.tv_barcode);
        tv_verfication = (TextView) findViewById(R.id.tv_verfication);
        tv_chip = (TextView) findViewById(R.id.tv_chip);
        tv_id_card = (TextView) findViewById(R.id.tv_id_card);
        tv_vertification_tip = (TextView) findViewById(R.id.tv_vertification_tip);
        // Filled in tab order so that index 0 to 3 matches the tab positions used by the underline
        // animation.
        titleViewArray[0] = tv_barcode;
        titleViewArray[1] = tv_verfication;
        titleViewArray[2] = tv_chip;
        titleViewArray[3] = tv_id_card;

        //动态款显示的页面
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_id_number = (LinearLayout) findViewById(R.id.ll_id_number);
        ll_dynamic_content = (LinearLayout) findViewById(R.id.ll_dynamic_content);
        ll_prompt_content = (LinearLayout) findViewById(R.id.ll_prompt_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_project = (TextView) findViewById(R.id.tv_project);
        tv_markno = (TextView) findViewById(R.id.tv_markno);
        tv_id_number = (TextView) findViewById(R.id.tv_id_number);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_remark = (EditText) findViewById(R.id.et_remark);
        //动态学员头像点击事件
        iv_icon = (ImageButton) findViewById(R.id.iv_icon);
        // The thumbnail has its own listener, so taps reach openBigImage through this anonymous
        // listener rather than through the activity's onClick.
        iv_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openBigImage();
            }
        });
        //下划线
        view_line = findViewById(R.id.view_line);
        rl_barcode = (RelativeLayout) findViewById(R.id.rl_barcode);
        //扫一扫赛包领取按钮
        btn_all_get_package = (Button) findViewById(R.id.btn_all_get_package);

        //按标题框改变显示的内容   大按钮
        rl_package_big_btn = (RelativeLayout) findViewById(R.id.rl_package_big_btn);
        btn_big_barcode = (Button) findViewById(R.id.btn_big_barcode);
        btn_big_barcode.setOnClickListener(this);
        ll_big_verification = (LinearLayout) findViewById(R.id.ll_big_verification);

        //按标题框改变显示的内容    小按钮
        ll_small_verification = (LinearLayout) findViewById(R.id.ll_small_verification);
        et_small_verification_code = (EditText) findViewById(R.id.et_small_verification_code);
        btn_small_vertification_code = (Button) findViewById(R.id.btn_small_vertification_code);
        btn_small_vertification_code.setOnClickListener(this);

        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        btn_vertification_code = (Button) findViewById(R.id.btn_vertification_code);
        btn_vertification_code.setOnClickListener(this);

        //领赛包按钮父容器
        ll_package_content = (LinearLayout) findViewById(R.id.ll_package_content);
        //最下面确认领包按钮
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        //一扫赛包领取按钮
        btn_all_get_package.setOnClickListener(this);
        //备注1、2
        ll_remark1 = (LinearLayout) findViewById(R.id.ll_remark1);
        tv_remark1 = (TextView) findViewById(R.id.tv_remark1);
        ll_remark2 = (LinearLayout) findViewById(R.id.ll_remark2);
        tv_remark2 = (TextView) findViewById(R.id.tv_remark2);
        //性别
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        //通过观察者来更改滑动线
        rl_barcode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_barcode.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view_line
                        .getLayoutParams();
                // 获取默认的标签的宽度
                param.width = tv_barcode.getWidth();
                //设置被选中的标签的左上角的坐标
                param.leftMargin = tv_barcode.getLeft();

                view_line.setLayoutParams(param);
                // 获取标签的宽度
                basicTitleWidth = rl_barcode.getWidth();
            }
        });

        // Both code fields share one listener that tells them apart by view id and passes the big
        // field as viewType 1 and the small one as 0.
        et_verification_code.setOnEditorActionListener(onEditorActionListener);
        et_small_verification_code
                .setOnEditorActionListener(onEditorActionListener);

        //注册NFC
        registerNFC();
    }

    /**
     * 返回点击
     */
    @Override
    public void back() {
        // After the base back handling, the screen opens the package settings activity.
        super.back();
        startActivity(new Intent(PackageGetActivity.this,
                PackageSettingActivity.class));
    }

    /**
     * 下一页点击
     */
    @Override
    public void searchNextPage() {
        // The next-page action opens the participant search screen on top of this one.
        super.searchNextPage();
        startActivity(new Intent(PackageGetActivity.this,
                PackageSearchActivity.class));
    }

    @Override
    protected void initData() {
        super.initData();
        //获取项目下可领取的赛包信息
        getCmptWorkInfo();
    }

    private void getCmptWorkInfo() {
        // Uses the event and project ids loaded in init; the reply is handled by case 70 or 71/72
        // of handleMyMessage.
        PackageProtocol.getInstance().getWorkInfo(cmptId,
                projectId, handler);
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 71:
                ToastUtils.showLong("初始化项目信息出错！！");
                break;
            case 72:
                ToastUtils.showLong("初始化项目信息失败！！");
                break;
            case 70:
                handleProjectData(msg);
                break;
            case 68:
                tv_vertification_tip.setText("领包出错！！");
                ToastUtils.showLong("领包出错！！");
                break;
            case 69:
                handleFailMergeBaguser(msg);
                break;
            case 67:
                tv_vertification_tip.setText("领包成功！！");
                handleMergeBaguser();
                ToastUtils.showLong("领包成功！！");
                break;
            case 74:
                tv_vertification_tip.setText("获取领包者信息出错！！");
                ToastUtils.showLong("获取领包者信息出错！！");
                //将头像重置 避免冲突
                iv_icon.setEnabled(false);
                iv_icon.setImageResource(R.drawable.belvalix);
                successFlag = false;
                break;
            case 73:
                tv_vertification_tip.setText("该人已领取");
                ToastUtils.showLong("获取领包者信息成功！！");
                // The rows are filled before the flag is set and before auto-save runs, so
                // saveUserPackage reads the values of the person just loaded.
                handlePersonInfo(msg);
                successFlag = true;
                //如果用户手动保存需要自动保存 直接 掉用保存领包方法
                if (isAutoSave) {
                    saveUserPackage();
                }
                break;
            case 75:
                tv_vertification_tip.setText("此人不存在！！");
                ToastUtils.showLong("此人不存在！！");
                //将头像重置 避免冲突
                iv_icon.setEnabled(false);
                iv_icon.setImageResource(R.drawable.belvalix);
                successFlag = false;
                // Hides the prompt area as well, leaving both result areas hidden after clear.
                ll_prompt_content.setVisibility(View.GONE);
                break;
            case 0:
                ToastUtils.showLong("网络不通！！");
                break;
            case 76:
                ToastUtils.showLong("更换物资成功！！");
                handleChangeCloth(msg);
                break;
            case 77:
                ToastUtils.showLong("更换物资出错！！");
                break;
            case 78:
                ToastUtils.showLong("更换物资失败！！");
                break;
        }

        // Covers the loading dialog opened by showParticipantInfo as well as any other caller,
        // since every reply ends here.
        if (CustomProgressDialog.getInstance().isShowing())
            CustomProgressDialog.getInstance().dismiss();
    }

    /**
     * 领取赛包失败
     *
     * @param msg
     */
    private void handleFailMergeBaguser(Message msg) {
        // msg.obj maps goods id to failure code. Each entry is matched against workList and the
        // goods name followed by the reason text is appended, with no separator between entries.
        // For example, an entry 7 to 5 where goods 7 is named "Shirt" adds "Shirt" followed by the
        // stock-shortage text. Unknown codes add the name alone, and ids not in workList add
        // nothing.
        HashMap<Integer, Integer> goodsFailList = (HashMap<Integer, Integer>) msg.obj;
        StringBuilder sBuffer = new StringBuilder();
        Set<Map.Entry<Integer, Integer>> entrySet = goodsFailList.entrySet();
        Integer goodsId = null;
        Integer failcode = null;
        for (Map.Entry<Integer, Integer> entry : entrySet) {
            goodsId = entry.getKey();
            failcode = entry.getValue();
            int sizeData = workList.size();
            for (int index = 0; index < sizeData; index++) {
                if (workList.get(index).getGoods_id() == goodsId) {
                    String promptStr = "";
                    switch (failcode) {
                        case 1:
                            promptStr = "ID不存在";
                            break;
                        case 2:
                            promptStr = " 型号不存在";
                            break;
                        case 3:
                            promptStr = "配对更新失败";
                            break;
                        case 4:
                            promptStr = "领包信息更新失败";
                            break;
                        case 5:
                            promptStr = "物资库存不足";
                            break;
                        case 9:
                            promptStr = "系统错误";
                            break;
                        default:
                            promptStr = "";
                            break;
                    }
                    sBuffer.append(workList.get(index).getGoods_name()
                            + promptStr);
                }
            }
        }
        ToastUtils.showLong(sBuffer.toString());
        //重置
        handleMergeBaguser();
        if (CustomProgressDialog.getInstance().isShowing())
            CustomProgressDialog.getInstance().dismiss();
    }

    /**
     * 成功后重置
     */
    private void handleMergeBaguser() {
        // Resets every generated row to its starting state and shows the prompt area in place of
        // the details. It runs after every save reply and before every new lookup, so no input can
        // carry over to the next participant.
        ll_prompt_content.setVisibility(View.VISIBLE);
        ll_dynamic_content.setVisibility(View.GONE);
        Set<Map.Entry<Integer, HashMap<String, Object>>> entrySet = spinnerList
                .entrySet();
        HashMap<String, Object> hashMap = null;
        Spinner spinner = null;
        EditText editText = null;
        Button button = null;
        RadioGroup radioGroup = null;
        for (Map.Entry<Integer, HashMap<String, Object>> entry : entrySet) {
            hashMap = entry.getValue();
            editText = (EditText) hashMap.get("editText");
            // Each row map holds only one kind of view, so the first key found decides how the row
            // is reset.
            if (editText != null) {
                editText.setText("");
            } else {
                spinner = (Spinner) hashMap.get("spinner");
                if (spinner != null) {
                    button = (Button) hashMap.get("button");
                    spinner.setSelection(0);
                    // Only a spinner locked by handleChangeCloth is re-enabled and has its three
                    // tags cleared; a spinner that is still enabled keeps its tags until the next
                    // handlePersonInfo.
                    if (!spinner.isEnabled()) {
                        spinner.setEnabled(true);
                        //默认type   领取尺码Spinner
                        spinner.setTag(R.id.tag1, null);
                        //保存选中的尺码
                        spinner.setTag(R.id.tag2, null);
                        spinner.setTag(R.id.tag3, false);
                    }
                    if (!button.isEnabled()) {
                        button.setEnabled(true);
                        button.setBackgroundResource(R.drawable.red_radius_btn);
                    }
                } else {
                    radioGroup = (RadioGroup) hashMap.get("radioGroup");
                    if (radioGroup != null) {
                        // The radio ids are fixed and shared by every radio row, but check looks
                        // them up within this group, so each group goes back to its own normal
                        // option.
                        radioGroup.check(R.id.rb_normal);
                    }
                }
            }
            hashMap = null;
            editText = null;
            spinner = null;
            button = null;
            radioGroup = null;
        }
    }

    /**
     * 更换尺码成功
     *
     * @param msg
     */
    private void handleChangeCloth(Message msg) {
        // msg.obj carries the same button and spinner that the change listener handed to
        // existInfo. Locking both and setting tag3 to true is what saveUserPackage later reads as
        // a confirmed size change; handleMergeBaguser undoes it.
        HashMap<String, Object> action = (HashMap<String, Object>) msg.obj;
        Button button = (Button) action.get("button");
        Spinner spinner = (Spinner) action.get("spinner");
        button.setBackgroundResource(R.drawable.gray_login_verification_shape);
        button.setEnabled(false);
        spinner.setTag(R.id.tag3, true);
        spinner.setEnabled(false);
    }

    /**
     * 注册NFC操作
     */
    private void registerNFC() {

        // 注册技术类型
        techList = new String[][]{new String[]{NfcV.class.getName()},
                new String[]{NfcF.class.getName()},
                new String[]{NfcA.class.getName()},
                new String[]{NfcB.class.getName()},
                new String[]{Ndef.class.getName()},
                new String[]{NdefFormatable.class.getName()},
                new String[]{MifareClassic.class.getName()},
                new String[]{MifareUltralight.class.getName()}};
        // 过滤器,拦截NFC
        intentFilters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)};

        // The intent targets this same activity class, so each discovered tag returns to this
        // screen.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // 得到Nfc适配器
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // 如果NFC适配器为空
        if (null == mNfcAdapter) {
            ToastUtils.showLong("您的设备不支持NFC");
            return;
        }
        // With NFC switched off, the system NFC settings page opens; dispatch is still enabled in
        // onResume once the user comes back.
        if (!mNfcAdapter.isEnabled()) {
            ToastUtils.showLong("请在系统设置中先启用NFC功能");
            Intent setNfc = new Intent(Settings.ACTION_NFC_SETTINGS);
            startActivity(setNfc);
        } else {

            ToastUtils.showLong("启动NFC注册成功...");
        }
    }

    /**
     * Called from onClick when the chip tab is chosen while NFC is missing or switched off. With
     * no adapter the screen falls back to the barcode tab and animates the underline back to 0.
     * With NFC switched off it opens the settings page and still moves to the chip tab, ready for
     * when NFC is turned on.
     */
    private void choiceNFC() {
        if (null == mNfcAdapter) {
            ToastUtils.showLong("您的设备不支持NFC");
            currentTitleId = R.id.rl_barcode;
            startTranslateAnimation(startX, 0);
            startX = 0;// 当前位置
            showDifferentView(0);
            return;
        }
        if (!mNfcAdapter.isEnabled()) {
            ToastUtils.showLong("请在系统设置中先启用NFC功能");
            Intent setNfc = new Intent(Settings.ACTION_NFC_SETTINGS);
            startActivity(setNfc);
        } else {
            ToastUtils.showLong("启动NFC注册成功...");
        }

        currentTitleId = R.id.rl_chip;
        startTranslateAnimation(startX, 2 * basicTitleWidth);
        startX = 2 * basicTitleWidth;// 当前位置
        showDifferentView(2);
        return;

    }


    // 停止监听
    @Override
    protected void onPause() {
        // Dispatch must be released while paused; it is enabled again in onResume, so the two
        // calls stay paired across every pause and resume.
        super.onPause();
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    // 开始监听
    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so tags are routed here only while the screen is
        // visible.
        super.onResume();
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
                    intentFilters, techList);
    }

    /*
     * 当一个NFC标签被检测到的时候触发
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Tags reach this method through the SINGLE_TOP PendingIntent. On the chip tab the lookup
        // layout is switched to small controls and the details are cleared, then the chip text
        // starts a lookup of type 2, passed as cardNo. On other tabs the chip text only fills the
        // goods-id-2 field, and only after a successful lookup; otherwise the tag is ignored. An
        // empty read does nothing in either case.
        super.onNewIntent(intent);
        if (currentTitleId == R.id.rl_chip) {
            //将界面改变
            clickByBigButton();
            String parseNFC = parseNFC(intent);
            if (!TextUtils.isEmpty(parseNFC)) {
                //根据用户芯片信息 获取用户信息
                showParticipantInfo(2, "", parseNFC, "");
            }
        } else if (successFlag) {
            String parseNFC = parseNFC(intent);
            if (!TextUtils.isEmpty(parseNFC)) {
                Set<Map.Entry<Integer, View>> entryset = itemMap.entrySet();
                Object item = null;
                for (Map.Entry<Integer, View> entry : entryset) {
                    // Only key 2, the device-id row, takes chip text, and only when that row is an
                    // editable field; a spinner or plain text row with that id is left unchanged.
                    if (entry.getKey() == 2) {
                        item = entry.getValue();
                        if (item instanceof EditText) {
                            ((EditText) item).setText(parseNFC);
                        }
                    }
                }
            }
        }
    }

    // 解析NFC获取芯片信息
    private String parseNFC(Intent intent) {
        // Returns an empty string when the intent has no tag or the tag does not list Ndef among
        // its technologies, so only NDEF tags ever produce a lookup.
        String tagInfo = "";
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (null != tag) {
            String[] techList = tag.getTechList();
            for (String tech : techList) {
                if (TextUtils.equals(tech, Ndef.class.getName())) {
                    tagInfo = parseNDEFMsg(intent);
                }
            }
            XLog.d("parseNFC tagInfo =" + tagInfo);

        }
        return tagInfo;
    }

    /**
     * 解析NDEFmessage 获取芯片信息
     *
     * @param intent
     * @return
     */
    private synchronized String parseNDEFMsg(Intent intent) {
        // Reads only the first NDEF message and its first record, decodes the whole payload as
        // UTF-8 and trims surrounding whitespace. It returns an empty string when the intent
        // carries no messages, so callers skip the lookup.
        String id = "";
        Parcelable[] msgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (msgs != null && msgs.length > 0) {
            NdefMessage message = (NdefMessage) msgs[0];
            NdefRecord record = null;
            if (message != null)
                record = message.getRecords()[0];
            if (record != null) {
                byte[] payload = record.getPayload();
                try {
                    id = new String(payload, "UTF-8").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }


    //选手信息展示区域
    private LinearLayout ll_dynamic_content;
    //未领取赛包时的提示区域
    private LinearLayout ll_prompt_content;
    private ImageView iv_big_image;
    private Dialog openBigImageDialog;
    private LinearLayout ll_phone;
    private LinearLayout ll_id_number;
    /**
     * Tab width in pixels, set by the layout listener. It stays 0 until the first layout, so a tab
     * switch before then animates the underline to 0.
     */
    protected int basicTitleWidth;

    /**
     * 处理选手个人信息
     *
     * @param msg
     */
    private void handlePersonInfo(Message msg) {
        // Fills the detail area from the PackagePerson in msg.obj. An isCliam value of 0 shows the
        // prompt area; any other value shows the details. Phone and ID numbers are masked, photo,
        // remarks and sex are shown only when present, and the goods rows with ids 1 to 4 get the
        // person's recorded values.
        packagePerson = (PackagePerson) msg.obj;
        //其中一些身份证、姚安、照片、性别、备注1/2信息需要根据项目设置和个人信息设置
        if (packagePerson.getIsCliam() == 0) {
            ll_prompt_content.setVisibility(View.VISIBLE);
            ll_dynamic_content.setVisibility(View.GONE);
        } else {
            ll_prompt_content.setVisibility(View.GONE);
            ll_dynamic_content.setVisibility(View.VISIBLE);
        }
        tv_name.setText(packagePerson.getName());
        tv_project.setText(packagePerson.getRoad());
        tv_markno.setText(packagePerson.getMarkNo());
        if (tv_id_number.getVisibility() == View.VISIBLE) {
            // The greedy middle group keeps the first 6 and last 4 characters and always inserts 8
            // stars, for example 110101199001011234 becomes 110101********1234. A value shorter
            // than 11 word characters does not match and is shown unchanged.
            String regex = "(\\w{6})(\\w+)(\\w{4})";
            String replacement = "$1********$3";
            String idCard = packagePerson.getIdCard().replaceAll(regex,
                    replacement);
            tv_id_number.setText(idCard);
        }
        if (tv_phone.getVisibility() == View.VISIBLE) {
            // Keeps the first 3 and last 4 characters with 4 stars between, for example
            // 13812345678 becomes 138****5678. Fewer than 8 word characters are shown unchanged.
            String regex = "(\\w{3})(\\w+)(\\w{4})";
            String replacement = "$1****$3";
            String phoneNo = packagePerson.getPhoneNo().replaceAll(regex, replacement);
            tv_phone.setText(phoneNo);
        }

        // The avatar becomes tappable even when the project hides it, but the photo is loaded only
        // when the project's flag left it visible.
        iv_icon.setEnabled(true);
        if (iv_icon.getVisibility() == View.VISIBLE) {
            //初始化图片加载工具
            initBitmapUtils();
            bitmapUtils.display(iv_icon,
                    packagePerson.getPhotoSUrl());
        }
        // Remark rows follow the person's data here, so a non-empty remark is shown even if the
        // project flag did not turn that row on.
        if (TextUtils.isEmpty(packagePerson.getRemark1())) {
            ll_remark1.setVisibility(View.GONE);
        } else {
            ll_remark1.setVisibility(View.VISIBLE);
            tv_remark1.setText(packagePerson.getRemark1());
        }
        if (TextUtils.isEmpty(packagePerson.getRemark2())) {
            ll_remark2.setVisibility(View.GONE);
        } else {
            ll_remark2.setVisibility(View.VISIBLE);
            tv_remark2.setText(packagePerson.getRemark2());
        }

        if (TextUtils.isEmpty(packagePerson.getSex())) {
            ll_sex.setVisibility(View.GONE);
        } else {
            ll_sex.setVisibility(View.VISIBLE);
            // The value "1" is shown as female; any other non-empty value is shown as male.
            String sex = TextUtils.equals(packagePerson.getSex(), "1") ? "女"
                    : "男";
            tv_sex.setText(sex);
        }

        Set<Map.Entry<Integer, View>> entryset = itemMap.entrySet();
        Object item = null;
        Integer key = null;
        for (Map.Entry<Integer, View> entry : entryset) {
            key = entry.getKey();
            item = entry.getValue();
            // EditText is tested before TextView because it is a subclass of TextView; in the
            // other order an EditText would take the TextView branch.
            if (item instanceof Spinner) {
                ((Spinner) item).setTag(R.id.tag3, false);
                if (key == 1) {
                    //默认type   领取尺码Spinner
                    ((Spinner) item).setTag(R.id.tag1, packagePerson.getClothesSize());
                    // Preselects the first model that matches the recorded size, ignoring case,
                    // and position 0 when none matches. For example, models [S, M, L] with a
                    // recorded "m" select position 1. With no recorded size the selection stays at
                    // the 0 set by handleMergeBaguser.
                    if (clothSizeList != null && packagePerson.getClothesSize() != null) {
                        int sizeData = clothSizeList.size();
                        int position = 0;
                        for (int index = 0; index < sizeData; index++) {
                            if (packagePerson.getClothesSize().equalsIgnoreCase(clothSizeList.get(index).getModel())) {
                                position = index;
                                break;
                            }
                        }
                        ((Spinner) item).setSelection(position);
                    }
                }
            } else if (item instanceof EditText) {
                if (key == 1) {
                    ((EditText) item).setText(packagePerson.getClothesSize());
                } else if (key == 2) {
                    ((EditText) item).setText(packagePerson.getDeviceId());
                } else if (key == 3) {
                    ((EditText) item).setText(packagePerson.getMarkNo());
                } else if (key == 4) {
                    ((EditText) item).setText(packagePerson.getGpsId());
                }
            } else if (item instanceof TextView) {

                if (key == 1) {
                    ((TextView) item).setText(packagePerson.getClothesSize());
                } else if (key == 2) {
                    ((TextView) item).setText(packagePerson.getDeviceId());
                } else if (key == 3) {
                    ((TextView) item).setText(packagePerson.getMarkNo());
                } else if (key == 4) {
                    ((TextView) item).setText(packagePerson.getGpsId());
                }
            }
        }
    }

    /**
     * 创建图片加载工具类
     */
    private void initBitmapUtils() {
        // Built once and reused. RGB_565 stores 2 bytes per pixel instead of 4, the same
        // placeholder covers loading and failure, downloads time out after 2000 ms, and images are
        // capped at the screen size.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(this);
            bitmapUtils.configDefaultLoadingImage(R.drawable.belvalix);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.belvalix);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

            // 设置是否开启内存缓存
            bitmapUtils.configMemoryCacheEnabled(true);
            // 设置是否开启SD卡缓存
            bitmapUtils.configDiskCacheEnabled(true);
            bitmapUtils.configDefaultConnectTimeout(2000);// 2秒
            // 设置加载图片的大小.
            bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
                    .getScreenSize(this));
        }
    }

    /**
     * 处理赛包信息
     *
     * @param msg
     */
    private void handleProjectData(Message msg) {
        // Applies the project's display flags and then builds one row per goods item in the order
        // of the goods list. It expects work_show to hold at least five characters.
        WorkInfoModel data = (WorkInfoModel) msg.obj;
        //-----0为否，1为显示---|-----0为否，1为显示---|-----0为否，1为显示---|-----0为否，1为显示---|-----0为否，1为显示
        // ———显示头像---|—----显示手机号码---|—----显示身份证号码---|—----显示备注1---|—----显示备注2
        String work_show = data.getWork_show();
        //照片显示标示
        String showIcon = work_show.substring(0, 1);
        if (TextUtils.equals(showIcon, "0")) {
            iv_icon.setVisibility(View.GONE);
            iv_icon.setEnabled(false);
        }
        //手机显示标示
        String showPhone = work_show.substring(1, 2);
        if (TextUtils.equals(showPhone, "0")) {
            ll_phone.setVisibility(View.GONE);
        }
        //身份证显示 标示
        String showID = work_show.substring(2, 3);
        if (TextUtils.equals(showID, "0")) {
            ll_id_number.setVisibility(View.GONE);
        }
        //备注1 显示标示
        String showRemark1 = work_show.substring(3, 4);
        if (TextUtils.equals(showRemark1, "1")) {
            ll_remark1.setVisibility(View.VISIBLE);
        }
        //备注2
        String showRemark2 = work_show.substring(4, 5);
        if (TextUtils.equals(showRemark2, "1")) {
            ll_remark2.setVisibility(View.VISIBLE);
        }

        // Row kinds are chosen as follows: classify 1 with goods_replace "0" gets a model spinner
        // with a change button; classify 2 with allot_type "1" gets a free-text field; classify 3
        // gets a normal/reissue radio pair; everything else gets the goods name as fixed text.
        // Every row puts a 64 dp title at child 0 and the input view at child 1, which is where
        // saveUserPackage and the change listener look.
        workList = data.getGoodsList();
        WorkInfoEntity workInfoEntity = null;
        int size = workList.size();
        for (int index = 0; index < size; index++) {
            workInfoEntity = workList.get(index);
            LinearLayout baseItem = new LinearLayout(this);
            baseItem.setOrientation(LinearLayout.HORIZONTAL);
            baseItem.setGravity(Gravity.CENTER_VERTICAL);
            int layout_height = Utils.dip2px(getApplicationContext(), 55);
            baseItem.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, layout_height));
            //添加名称
            TextView item_title = new TextView(this);
            item_title.setText(workInfoEntity.getGoods_name());
            item_title.setTextColor(getResources().getColor(R.color.white));
            item_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            //名称宽度
            int itemTitleWidht = Utils.dip2px(getApplicationContext(), 64);
            baseItem.addView(item_title, new LayoutParams(
                    itemTitleWidht, LayoutParams.WRAP_CONTENT));
            //高度
            int contentHeight = Utils.dip2px(getApplicationContext(), 24);
            //添加自定义item
            //特调    尺码选择
            int textPadding = Utils.dip2px(getApplicationContext(), 10);
            if (workInfoEntity.getGoods_classify() == 1 && TextUtils.equals(workInfoEntity.getGoods_replace(), "0")) {
                //type 类型1，则为Spinner选择类型
                Spinner item_spinner = new Spinner(this);
                item_spinner.setBackgroundResource(R.drawable.package_spinner_bg);
                item_spinner.setPadding(0, 0, 0, 0);
                LayoutParams spinnerParams = new LayoutParams(0,
                        contentHeight);
                spinnerParams.weight = 1;
                baseItem.addView(item_spinner, spinnerParams);
                //默认尺码列表
                List<WorkInfoEntity.GoodsModel> modelslist = workInfoEntity.getGoods_model_list();
                // With several spinner rows, only the last one's list stays here for size matching
                // in handlePersonInfo.
                clothSizeList = modelslist;
                ArrayAdapter<WorkInfoEntity.GoodsModel> adapter = new ArrayAdapter<WorkInfoEntity.GoodsModel>(
                        this, R.layout.package_simple_spinner_item, modelslist);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                item_spinner.setAdapter(adapter);
                Button item_button = new Button(this);
                // The goods id travels in the button's tag; the change listener reads it back to
                // build the size-change request.
                item_button.setTag(workInfoEntity.getGoods_id());
                item_button.setTextColor(getResources().getColor(R.color.white));
                item_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                item_button.setBackgroundResource(R.drawable.red_radius_btn);
                item_button.setText(R.string.package_change);
                item_button.setPadding(0, 0, 0, 0);

                int buttonWidth = Utils.dip2px(getApplicationContext(), 64);
                LayoutParams buttonParams = new LayoutParams(
                        buttonWidth, contentHeight);
                buttonParams.leftMargin = Utils.dip2px(getApplicationContext(), 15);
                item_button.setOnClickListener(onClickListener);

                baseItem.addView(item_button, buttonParams);
                //保存引用
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("spinner", item_spinner);
                map.put("button", item_button);
                // The "spinner" and "button" keys are the ones handleMergeBaguser looks up, so a
                // rename here must be made there too.
                spinnerList.put(workInfoEntity.getGoods_id(), map);
                //item添加方便 展示数据
                if (workInfoEntity.getGoods_id() == 1 || workInfoEntity.getGoods_id() == 2 || workInfoEntity.getGoods_id() == 3 || workInfoEntity.getGoods_id() == 4) {
                    itemMap.put(workInfoEntity.getGoods_id(), item_spinner);
                }
            } else if (workInfoEntity.getGoods_classify() == 2 && TextUtils.equals("1", workInfoEntity.getAllot_type())) {
                //type 类型2，则为手动输入
                EditText edittext = new EditText(this);
                edittext.setHint("请输入" + workInfoEntity.getGoods_name());
                edittext.setHintTextColor(getResources().getColor(R.color.white_70));
                edittext.setTextColor(getResources().getColor(R.color.white));
                edittext.setSingleLine(true);
                edittext.setBackgroundResource(R.drawable.package_spinner_bg);
                edittext.setInputType(InputType.TYPE_CLASS_TEXT);
                edittext.setPadding(textPadding, 0, 0, 0);
                edittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                baseItem.addView(edittext, new LayoutParams(
                        LayoutParams.MATCH_PARENT, contentHeight));
                //保存引用
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("editText", edittext);
                spinnerList.put(workInfoEntity.getGoods_id(), map);

                if (workInfoEntity.getGoods_id() == 1 || workInfoEntity.getGoods_id() == 2 || workInfoEntity.getGoods_id() == 3 || workInfoEntity.getGoods_id() == 4) {
                    itemMap.put(workInfoEntity.getGoods_id(), edittext);
                }
            } else if (workInfoEntity.getGoods_classify() == 3) {
                //类型3： RadioButton 两个（可领取、补发）选项
                RadioGroup radioGroup = new RadioGroup(this);
                radioGroup.setOrientation(RadioGroup.HORIZONTAL);
                //可领取
                RadioButton rb_is_get = new RadioButton(this);
                rb_is_get.setId(R.id.rb_normal);
                rb_is_get.setText(R.string.package_normal_send);
                rb_is_get.setTextColor(getResources().getColor(R.color.white));
                rb_is_get.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                rb_is_get.setPadding(0, 0, 0, 0);
                // The standard radio circle is replaced by a transparent drawable, and the
                // selector drawn to the left of the text acts as the checked indicator.
                rb_is_get.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                rb_is_get.setBackgroundDrawable(null);
                rb_is_get.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.package_radio_selector), null, null, null);
                rb_is_get.setCompoundDrawablePadding(textPadding);
                RadioGroup.LayoutParams rp1 = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                rp1.gravity = Gravity.CENTER_VERTICAL;
                //补发
                RadioButton rb_reissue = new RadioButton(this);
                rb_reissue.setId(R.id.rb_abnormal);
                rb_reissue.setText(R.string.package_abnormal_send);
                rb_reissue.setTextColor(getResources().getColor(R.color.white));
                rb_reissue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                rb_reissue.setPadding(0, 0, 0, 0);
                rb_reissue.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                rb_reissue.setBackgroundDrawable(null);
                rb_reissue.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.package_radio_selector), null, null, null);
                rb_reissue.setCompoundDrawablePadding(textPadding);

                RadioGroup.LayoutParams rp2 = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                rp2.gravity = Gravity.CENTER_VERTICAL;
                rp2.leftMargin = Utils.dip2px(getApplicationContext(), 15);
                radioGroup.addView(rb_is_get, rp1);
                radioGroup.addView(rb_reissue, rp2);
                radioGroup.check(R.id.rb_normal);
                baseItem.addView(radioGroup);
                //保存引用
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("radioGroup", radioGroup);
                spinnerList.put(workInfoEntity.getGoods_id(), map);

            } else {
                //在标签不为内容
                TextView item_content = new TextView(this);
                item_content.setGravity(Gravity.CENTER_VERTICAL);
                item_content.setText(workInfoEntity.getGoods_name());
                item_content.setTextColor(getResources().getColor(R.color.white));
                item_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                LayoutParams itemConParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, contentHeight);
                itemConParams.gravity = Gravity.CENTER_VERTICAL;
                baseItem.addView(item_content, itemConParams);

                if (workInfoEntity.getGoods_id() == 1 || workInfoEntity.getGoods_id() == 2 || workInfoEntity.getGoods_id() == 3 || workInfoEntity.getGoods_id() == 4) {
                    itemMap.put(workInfoEntity.getGoods_id(), item_content);
                }
            }
            //添加分割线
            View lineView = new View(this);
            lineView.setBackgroundResource(R.color.package_divider_line);
            lineView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));

            // Inserting at index*2 and index*2+1 keeps each row at an even child index with its
            // divider right after it; for example, goods item 3 occupies children 6 and 7.
            ll_dynamic_content.addView(baseItem, index * 2);
            ll_dynamic_content.addView(lineView, index * 2 + 1);
        }

    }

    //物资列表
    private List<WorkInfoEntity> workList = new ArrayList<WorkInfoEntity>();

    //Spinner更换按钮的点击事件
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Integer goods_id = (Integer) v.getTag();
            // The spinner is found as child 1 of the button's row, relying on the row layout built
            // in handleProjectData.
            Spinner spinner = (Spinner) ((LinearLayout) v.getParent())
                    .getChildAt(1);
            WorkInfoEntity.GoodsModel selectItem = (WorkInfoEntity.GoodsModel) spinner
                    .getSelectedItem();
            Object isChange = spinner.getTag(R.id.tag1);
            if (isChange == null) {
                ToastUtils.showLong("抱歉，您没有录入衣服尺码数据，请选择任意一种衣服！");
            } else {
                if (String.valueOf(isChange)
                        .equalsIgnoreCase(selectItem.getModel())) {
                    ToastUtils.showLong("您的衣服尺码是" + selectItem.getModel()
                            + ",不需要更换！");
                    return;
                }
            }
            spinner.setTag(R.id.tag2, selectItem.getModel());
            // tag3 stays false until reply 76 arrives, so saveUserPackage refuses a size choice
            // whose change has not been confirmed yet.
            spinner.setTag(R.id.tag3, false);
            PackageProtocol.getInstance().existInfo(cmptId,
                    String.valueOf(goods_id),
                    selectItem.getModel(), (Button) v, spinner, handler);
        }
    };


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Tab clicks record the new tab, slide the underline from startX to the tab index times
        // basicTitleWidth, store that end point and show the big layout for that tab; clicking the
        // tab already active does nothing. The remaining cases start a scan, save, or check typed
        // input.
        switch (v.getId()) {
            case R.id.rl_barcode:
                if (currentTitleId != v.getId()) {
                    currentTitleId = v.getId();

                    startTranslateAnimation(startX, 0);
                    startX = 0;// 当前位置
                    showDifferentView(0);
                }
                break;
            case R.id.rl_verfication:
                if (currentTitleId != v.getId()) {
                    currentTitleId = v.getId();

                    startTranslateAnimation(startX, basicTitleWidth);
                    startX = basicTitleWidth;// 当前位置
                    showDifferentView(1);
                }
                break;
            case R.id.rl_chip:
                if (currentTitleId != v.getId()) {
                    // With NFC missing or switched off, choiceNFC decides whether the chip tab can
                    // be selected at all, so the normal switch below is skipped.
                    if (null == mNfcAdapter || (mNfcAdapter != null && !mNfcAdapter.isEnabled())) {
                        choiceNFC();
                        return;
                    }

                    currentTitleId = v.getId();

                    startTranslateAnimation(startX, 2 * basicTitleWidth);
                    startX = 2 * basicTitleWidth;// 当前位置
                    showDifferentView(2);
                }
                break;
            case R.id.rl_id_card:
                if (currentTitleId != v.getId()) {
                    currentTitleId = v.getId();

                    startTranslateAnimation(startX, 3 * basicTitleWidth);
                    startX = 3 * basicTitleWidth;// 当前位置
                    showDifferentView(3);
                }
                break;
            case R.id.btn_all_get_package:
                //小按钮 扫码也是扫一扫
                clickBySamllButton();
                break;
            case R.id.btn_big_barcode:
                //大按钮 扫码是扫包
                clickByBigButton();
                break;
            case R.id.btn_confirm:
                //确认
                saveUserPackage();
                break;
            case R.id.btn_small_vertification_code:
                //小按钮的相关验证与确认
                verificationConfirm(et_small_verification_code, 0);
                break;
            case R.id.btn_vertification_code:
                verificationConfirm(et_verification_code, 1);
                break;
            case R.id.iv_icon:
                openBigImage();
                break;
        }

    }

    /**
     * 打开大图
     */
    private void openBigImage() {
        // Shows the person's full-size photo in a full-screen dialog that closes on any tap. The
        // dialog is built once and reused; when it exists and is hidden, only the image is
        // reloaded before it is shown again.
        XLog.d("openBigImage openBigImage = " + openBigImageDialog);

        // Returns when no person is loaded or no full-size photo URL is set, so the dialog never
        // opens empty.
        if (packagePerson == null || packagePerson.getPhotoUrl() == null) {
            XLog.d("openBigImage  用户没有头像 ");
            return;
        }
        if (openBigImageDialog != null && !openBigImageDialog.isShowing()) {
            initBitmapUtils();
            bitmapUtils.display(iv_big_image, packagePerson.getPhotoUrl());
        } else {

            openBigImageDialog = new Dialog(this, R.style.dialog_style);
            View view = View
                    .inflate(this, R.layout.show_big_image_dialog, null);
            openBigImageDialog.setContentView(view);
            openBigImageDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
            openBigImageDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
            openBigImageDialog.setCancelable(true);

            // 设置全屏dialog
            openBigImageDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置窗口 宽度
            WindowManager.LayoutParams wlp = openBigImageDialog.getWindow()
                    .getAttributes();
            // The dialog window is widened to the full display width so the image area spans the
            // screen.
            wlp.width = getWindowManager().getDefaultDisplay().getWidth();
            openBigImageDialog.getWindow().setAttributes(wlp);

            rl_big_image = (RelativeLayout) view
                    .findViewById(R.id.rl_big_image);
            iv_big_image = (ImageView) view.findViewById(R.id.iv_big_image);
            initBitmapUtils();
            bitmapUtils.display(iv_big_image, packagePerson.getPhotoUrl());
            rl_big_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (openBigImageDialog != null
                            && openBigImageDialog.isShowing()) {
                        openBigImageDialog.dismiss();
                    }
                }
            });
        }
        openBigImageDialog.show();
    }

    //校验并保存领包信息
    private void saveUserPackage() {
        // Collects one JSON object per goods row, in workList order: goods_model for spinners,
        // claim_input for text fields and fixed text, and claim_status for radios. It then sends
        // them with the trimmed remark. values counts the rows reached; any failed check shows a
        // toast and breaks, leaving values one ahead of the array length, so the request is
        // skipped. For example, with three goods and an empty second field, values is 2 and the
        // length is 1.
        if (packagePerson == null) {
            ToastUtils.showLong("请先选择某个领赛包的人！");
            return;
        }
        String remark = et_remark.getText().toString().trim();
        try {
            JSONArray jsonArray = new JSONArray();
            WorkInfoEntity action = null;
            Object isChange;
            int values = 0;
            int sizeData = workList.size();
            for (int i = 0; i < sizeData; i++) {
                action = workList.get(i);
                if (action.getGoods_classify() == 1 && TextUtils.equals("0", action.getGoods_replace())) {
                    values++;
                    LinearLayout layout1 = (LinearLayout) ll_dynamic_content.getChildAt(i * 2);
                    Spinner spinner = (Spinner) layout1.getChildAt(1);
                    // The selected item's string form, as the ArrayAdapter displays it, is what
                    // gets compared and sent as goods_model.
                    Object selectSize = spinner.getSelectedItem();
                    if (selectSize == null) {
                        ToastUtils.showLong("请选择" + action.getGoods_name());
                        break;
                    }
                    isChange = spinner.getTag(R.id.tag1);
                    //是否换过衣服
                    boolean isChangeCloth = Boolean.TRUE.equals(spinner.getTag(R.id.tag3));
                    // With no recorded size the operator must have confirmed a change through the
                    // change button; a confirmed change with no recorded size sends the selected
                    // model directly.
                    if (isChange == null && !isChangeCloth) {
                        ToastUtils.showLong("选择了衣服尺码后，请点击更换按钮！");
                        break;
                    } else {
                        //如果与尺码不等 则表明换过尺码
                        String modelNumber = String.valueOf(selectSize);
                        // A choice that differs from the recorded size is accepted only when it
                        // equals the size asked for with the change button and that change was
                        // confirmed. For example, recorded "M", selected "L", tag2 "L" and tag3
                        // true give goods_model "L".
                        if (isChange != null && !TextUtils.equals(String.valueOf(isChange), modelNumber)) {
                            //获取更换后的
                            isChange = spinner.getTag(R.id.tag2);
                            if (isChange == null) {
                                ToastUtils.showLong("选择了衣服尺码后，请点击更换按钮！");
                                break;
                            }
                            if (!TextUtils.equals(isChange.toString(), modelNumber)) {
                                ToastUtils.showLong("您更换" + action.getGoods_name() + "成功后又选择了一次！！");
                                break;
                            }
                            //如果没有更换成功
                            if (!isChangeCloth) {
                                ToastUtils.showLong("更换" + action.getGoods_name() + "失败，请重新更换！！");
                                break;
                            }
                            //更换成功
                            JSONObject nowdata = new JSONObject();
                            nowdata.put("goods_id", action.getGoods_id());
                            nowdata.put("goods_model", modelNumber);
                            jsonArray.put(nowdata);
                        } else {
                            JSONObject nowdata = new JSONObject();
                            nowdata.put("goods_id", action.getGoods_id());
                            nowdata.put("goods_model", modelNumber);
                            jsonArray.put(nowdata);
                        }
                    }
                } else if (action.getGoods_classify() == 2 && TextUtils.equals("1", action.getAllot_type())) {
                    values++;
                    LinearLayout layout1 = (LinearLayout) ll_dynamic_content.getChildAt(i * 2);
                    EditText editText = (EditText) layout1.getChildAt(1);
                    String data = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.showLong("请输入" + action.getGoods_name());
                        break;
                    } else {
                        JSONObject nowdata = new JSONObject();
                        nowdata.put("goods_id", action.getGoods_id());
                        nowdata.put("claim_input", data);
                        jsonArray.put(nowdata);
                    }
                } else if (action.getGoods_classify() == 3) {
                    values++;
                    LinearLayout layout1 = (LinearLayout) ll_dynamic_content.getChildAt(i * 2);
                    RadioGroup radioGroup = (RadioGroup) layout1
                            .getChildAt(1);
                    RadioButton rb_is_get = (RadioButton) radioGroup.getChildAt(0);
                    RadioButton rb_reissue = (RadioButton) radioGroup.getChildAt(1);
                    if (!rb_is_get.isChecked() && !rb_reissue.isChecked()) {
                        ToastUtils.showLong("请选择" + action.getGoods_name());
                        break;
                    } else {
                        JSONObject nowdata = new JSONObject();
                        nowdata.put("goods_id", action.getGoods_id());
                        // "0" is sent for the normal option and "1" for reissue.
                        nowdata.put("claim_status", rb_is_get.isChecked() ? "0" : "1");
                        jsonArray.put(nowdata);
                    }
                } else {
                    values++;
                    LinearLayout layout1 = (LinearLayout) ll_dynamic_content.getChildAt(i * 2);
                    // Fixed-text rows send the shown goods name, or the person's value written in
                    // by handlePersonInfo for ids 1 to 4.
                    TextView textView = (TextView) layout1.getChildAt(1);
                    JSONObject nowdata = new JSONObject();
                    nowdata.put("goods_id", action.getGoods_id());
                    nowdata.put("claim_input", textView.getText().toString().trim());
                    jsonArray.put(nowdata);
                }

            }
            // Equal counts mean every row produced an entry, so only a fully valid form is sent.
            if (values != jsonArray.length())
                return;

            // The reply is dispatched in handleMyMessage, where the save outcome resets the rows
            // either way.
            PackageProtocol.getInstance().mergeEnrollClaim(cmptId,
                    bagUserId, projectId,
                    workChannel, packagePerson.getEnrollId(),
                    jsonArray.toString(), remark, handler);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the barcode tab the scanner opens; on the chip tab the small layout appears and the
     * details are cleared while the screen waits for a tag, which onNewIntent also relies on.
     * Other tabs do nothing.
     */
    private void clickByBigButton() {
        if (currentTitleId == R.id.rl_barcode) {
            bracode_login();
        } else if (currentTitleId == R.id.rl_chip) {
            changeSmallButton();
            clear();
        }

    }

    /**
     * Only the barcode tab reacts; on the chip tab the small button is only a label, and a lookup
     * starts when a tag is read.
     */
    private void clickBySamllButton() {
        if (currentTitleId == R.id.rl_barcode) {
            bracode_login();
        }
    }

    /**
     * Checks the typed code or ID number and starts the lookup for the current tab. Empty input
     * shows the tab's hint. An ID number must be 15 digits, 18 digits, or 17 digits plus X or x,
     * so 11010119900101123X passes and 1101011990 fails.
     */
    private void verificationConfirm(EditText editText, int viewType) {
        String data = editText.getText().toString().trim();
        if (TextUtils.isEmpty(data)) {
            String message = null;
            if (currentTitleId == R.id.rl_verfication) {
                message = getString(R.string.input_vertification);
            } else if (currentTitleId == R.id.rl_id_card) {
                message = getString(R.string.input_id_card);
            }

            ToastUtils.showLong(message);
            return;
        }
        if (currentTitleId == R.id.rl_id_card
                && !Pattern.matches("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}[Xx]$)", data)) {
            ToastUtils.showLong("身份证输入不合法！");
            return;
        }

        // Input from the big field first switches to the small layout, which copies the big
        // field's text into the small one.
        if (viewType == 1) {
            changeSmallButton();
        }

        if (currentTitleId == R.id.rl_verfication) {// 验证码
            // A verification code is sent as the mark argument with type 1, and an ID number as
            // the id argument with type 3.
            showParticipantInfo(1, "", "", data);
        } else if (currentTitleId == R.id.rl_id_card) {// 身份证
            showParticipantInfo(3, data, "", "");
        }
    }

    // 开启二维码扫描
    private void bracode_login() {
        // The src extra tells the scanner which screen started it; the result comes back to
        // onActivityResult under BARCODE_REQUEST.
        Intent intent = new Intent(PackageGetActivity.this,
                CaptureZBarActivity.class);
        intent.putExtra("src", "PackageGetActivity");
        startActivityForResult(intent, BARCODE_REQUEST);
    }

    /**
     * 获取到二维码扫描返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 二维码扫描 完成后的逻辑处理
        if (requestCode == BARCODE_REQUEST && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String barcode = extras.getString("result");
            XLog.d("扫一扫 " + barcode);
            parseBarcode(barcode);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 解析二维码信息
     *
     * @param barcode
     */
    private void parseBarcode(String barcode) {
        // Expects text with a "?" and the word value1 somewhere in it. The value of the first
        // parameter after "?" is decrypted with DESPlus and used as the id for a lookup of type 0.
        // For example, "page?value1=ABC&x=1" passes "ABC" to decrypt. Any exception, such as a
        // first parameter with no "=" or a failed decryption, ends in the parse-error toast.
        if (TextUtils.isEmpty(barcode)) {
            ToastUtils.showLong("二维码为空");
            return;
        }
        try {
            //获取？的位置
            int locat = barcode.indexOf("?");
            //找到value1的位置
            int firstInd = barcode.indexOf("value1");
            String encryption = null;
            if (locat != -1 && firstInd != -1) {
                //截取？后的 内容
                barcode = barcode.substring(locat + 1);
                //由&分割
                String[] values = barcode.split("&");
                if (values.length > 0) {
                    String[] value1 = values[0].split("=");
                    encryption = value1[1];
                } else {
                    ToastUtils.showLong("抱歉，您扫描的二维码不是我们生成的二维码！");
                    return;
                }
            } else {
                ToastUtils.showLong("抱歉，扫描的二维码不是我们生成的二维码！");
                return;
            }
            DESPlus plus = new DESPlus();
            barcode = plus.decrypt(encryption);
            // The layout switches only after decryption succeeds, so a bad code leaves the big
            // button in place.
            changeSmallButton();
            showParticipantInfo(0, barcode, "", "");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong("解析二维码出错！");
        }
    }

    /**
     * 显示参赛者信息
     *
     * @param type   0为二维码，1为验证码，2为芯片，3为身份证
     * @param id
     * @param cardNo
     * @param mark
     */
    private void showParticipantInfo(int type, String id, String cardNo,
                                     String mark) {
        // Clears the details, forgets the previous person and success flag, and resets every row
        // before the request goes out, so nothing from the last participant is left if the lookup
        // fails. The loading dialog opened here is dismissed in handleMyMessage.
        clear();
        packagePerson = null;
        successFlag = false;
        //首先恢复样式
        handleMergeBaguser();
        CustomProgressDialog.getInstance().showLoadingDialog(this, "信息查询");
        PackageProtocol.getInstance().getPersonInfo(type, cmptId, projectId,
                id, cardNo, mark, handler);
    }

    /**
     * 清空记录
     */
    private void clear() {
        // Empties the shown text and hides both result areas until a reply decides which one to
        // show.
        tv_name.setText("");
        tv_project.setText("");
        tv_markno.setText("");
        tv_id_number.setText("");
        tv_phone.setText("");
        tv_sex.setText("");
        tv_remark1.setText("");
        tv_vertification_tip.setText("");

        ll_prompt_content.setVisibility(View.GONE);
        ll_dynamic_content.setVisibility(View.GONE);
        et_remark.setText("");
    }

    /**
     * 切换为小按钮
     */
    private void changeSmallButton() {
        // Replaces the big layout with the small controls for the current tab. Barcode and chip
        // show one button with the matching label and icon; verification and ID card show the
        // small field with the right hint and the big field's text.
        rl_package_big_btn.setVisibility(View.GONE);
        ll_package_content.setVisibility(View.VISIBLE);

        switch (currentTitleId) {
            case R.id.rl_barcode:
                btn_all_get_package.setVisibility(View.VISIBLE);
                btn_all_get_package.setText(R.string.scan_barcode);
                btn_all_get_package.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.barcode_icon), null,
                        null, null);
                ll_small_verification.setVisibility(View.GONE);
                break;
            case R.id.rl_id_card:
                btn_all_get_package.setVisibility(View.GONE);
                ll_small_verification.setVisibility(View.VISIBLE);
                et_small_verification_code.setHint(R.string.input_id_card);
                et_small_verification_code.setText(et_verification_code.getText()
                        .toString().trim());
                break;
            case R.id.rl_verfication:
                btn_all_get_package.setVisibility(View.GONE);
                ll_small_verification.setVisibility(View.VISIBLE);
                et_small_verification_code
                        .setHint(R.string.input_vertification);
                et_small_verification_code.setText(et_verification_code.getText()
                        .toString().trim());
                break;
            case R.id.rl_chip:
                btn_all_get_package.setVisibility(View.VISIBLE);
                btn_all_get_package.setText(R.string.read_chip);
                btn_all_get_package.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.chip_icon), null, null,
                        null);
                ll_small_verification.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * index follows the tab order of titleViewArray; every tab switch returns to the big layout,
     * hiding the small controls of an earlier lookup.
     */
    private void showDifferentView(int index) {
        //关闭小按钮 调出大按钮
        ll_package_content.setVisibility(View.GONE);
        changeViewColor(index);
        //显示大按钮布局
        rl_package_big_btn.setVisibility(View.VISIBLE);
        if (index == 0) {
            btn_big_barcode.setVisibility(View.VISIBLE);
            btn_big_barcode.setText(R.string.scan_barcode);
            btn_big_barcode
                    .setCompoundDrawablesWithIntrinsicBounds(getResources()
                            .getDrawable(R.drawable.barcode_icon), null, null,
                            null);
            ll_big_verification.setVisibility(View.GONE);
        } else if (index == 1) {
            btn_big_barcode.setVisibility(View.GONE);
            ll_big_verification.setVisibility(View.VISIBLE);
            et_verification_code.setHint(R.string.input_vertification);
            btn_vertification_code.setText(R.string.vertification);
        } else if (index == 2) {
            btn_big_barcode.setVisibility(View.VISIBLE);
            ll_big_verification.setVisibility(View.GONE);
            btn_big_barcode.setText(R.string.read_chip);
            btn_big_barcode.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.chip_icon), null, null, null);
        } else if (index == 3) {
            btn_big_barcode.setVisibility(View.GONE);
            ll_big_verification.setVisibility(View.VISIBLE);
            et_verification_code.setHint(R.string.input_id_card);
            btn_vertification_code.setText(R.string.confirm);
        }
    }

    private void changeViewColor(int index) {
        // All four backgrounds are cleared first, so exactly one tab stays highlighted.
        int size = titleViewArray.length;
        for (int cycleIndex = 0; cycleIndex < size; cycleIndex++) {
            titleViewArray[cycleIndex].setBackgroundColor(getResources()
                    .getColor(android.R.color.transparent));
        }
        titleViewArray[index]
                .setBackgroundResource(R.drawable.packgae_title_selected_bg);
    }

    /**
     * 设置滑块移动动画
     *
     * @param fromX int x轴开始坐标
     * @param toX   int x轴结束坐标
     */
    public void startTranslateAnimation(int fromX, int toX) {
        // Fill-after keeps the underline drawn at toX while its layout position stays at the first
        // tab, which is why callers pass the stored startX as fromX rather than reading the view's
        // position.
        TranslateAnimation translate = new TranslateAnimation(fromX, toX, 0, 0);
        translate.setDuration(400);
        translate.setFillAfter(true);// 设置完毕后画面不回到原来的位置（还是设置完毕时的位置）
        view_line.startAnimation(translate);
    }

    /**
     * Both code fields confirm only on editor action id 3, the big field with viewType 1 and the
     * small one with 0. Returning true consumes every editor action from these fields, including
     * those that trigger nothing.
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.et_verification_code:
                    if (actionId == 3) {
                        verificationConfirm(et_verification_code, 1);
                    }
                    break;
                case R.id.et_small_verification_code:
                    if (actionId == 3) {
                        verificationConfirm(et_small_verification_code, 0);
                    }
            }
            return true;
        }
    };
}
