/*
 * Application-wide constants: the app identity sent to the server, the upload and retry settings,
 * and integer result codes that tell a receiver how a server request or local load ended. The
 * class also holds selector values for counts, tag types and scan sources, plus string keys and
 * screen names. All are static final primitives or literals, so the compiler copies their values
 * into every class that uses them. Changing one therefore means rebuilding those classes as well,
 * not just this one.
 */
package com.neusoft.belvalix.timer.utils;

public class Constant {

    /**
     * APP_ID and APP_TYPE are plain strings passed along as they are; nothing in this class splits
     * or checks them.
     */
    public static final String APP_ID = "03001_2.2.31";
    public static final String APP_TYPE = "2";
    /**
     * This is a compile-time constant, so an if statement testing it has its unused branch dropped
     * at build time.
     */
    public static final boolean AUTO_UPLOAD = true;//是否自动上传计时数据
    /**
     * Counts retries after a failed request, not the first attempt.
     */
    public static final int HTTP_RETRY_COUNT = 3; //Http请求失败后最多重试3次

    //Http请求返回值
    public static final int NO_NETWORK = 0; //没有网络，根据返回码进行相应处理
    public static final int EMPTY_LOGIN_VALUE = 1; //登录请求时参数为空
    public static final int LOGIN_SUCCESS = 2; //登录成功请求
    public static final int LOGIN_FAILURE = 3; //登录失败请求
    public static final int LOGIN_ERROR = 4; //登录操作异常

    public static final int GET_CMPT_SUCCESS = 5; //得到赛事信息成功
    public static final int GET_NO_CMPT = 6; //没有得到赛事信息
    public static final int GET_CMPT_ERROR = 7; //获取赛事信息操作异常

    /**
     * These two codes report data read from local storage rather than from a request, so a
     * receiver can tell a cached load from a fresh one.
     */
    public static final int GET_LOCAL_CMPT_SUCCESS = 55;//从本地获取数据成功

    public static final int ROAD_SUCCESS = 8; //成功获取路线信息
    public static final int GET_LOCAL_CHECKPOINT_SUCCESS = 56;  //从本地数据库获取数据成功

    public static final int ROAD_NO_DATA = 9; //没有相应的路线信息
    public static final int ROAD_ERROR = 10; //获取路线信息时操作异常

    public static final int SCORE_SUCCESS = 11; //获取成绩信息成功
    public static final int SCORE_NO_DATA = 12; //没有获取到相应的成绩信息
    public static final int SCORE_ERROR = 13; //获取成绩信息时操作异常

    public static final int CMPT_FINISH_SUCCESS = 14; //通知后台比赛即将结束成功
    public static final int CMPT_FINISH_FAILURE = 15; //通知后台比赛即将结束失败
    public static final int CMPT_FINISH_ERROR = 16; //通知后台比赛即将结束时操作异常

    public static final int CMPT_FINISH_ROAD_SUCCESS = 17; //通知后台路线即将结束成功
    public static final int CMPT_FINISH_ROAD_FAILURE = 18; //通知后台路线即将结束失败
    public static final int CMPT_FINISH_ROAD_ERROR = 19; //通知后台路线即将结束时操作异常

    public static final int LIST_SUCCESS = 20; //获取名单信息成功
    public static final int LIST_NO_DATA = 21; //没有得到名单信息
    public static final int LIST_ERROR = 22; //获取名单列表时操作异常

    /**
     * A receiver must match these codes on their constant names rather than on their place in a
     * group. The order of SUCCESS, ERROR and FAILURE values differs from group to group, as
     * TIME_SET_* and TEAM_PERSONAL_SCORE_DETAIL_* show.
     */
    public static final int SCORE_DETAIL_SUCCESS = 22; //获取成绩详情成功
    public static final int SCORE_DETAIL_ERROR = 23; //获取成绩详情时操作异常
    public static final int SCORE_DETAIL_FAILURE = 38; //获取成绩详情失败

    public static final int DELETE_SCORE_SUCCESS = 24; //删除成绩成功
    public static final int DELETE_SCORE_FAILURE = 25; //删除成绩失败
    public static final int DELETE_SCORE_ERROR = 26; //删除成绩时操作异常

    public static final int TOGGLE_VALID_SUCCESS = 27; //切换成绩有效状态成功
    public static final int TOGGLE_VALID_FAILURE = 28; //切换成绩有效状态失败
    public static final int TOGGLE_VALID_ERROR = 29; //切换成绩有效状态时操作异常

    public static final int UPDATE_SCORE_SUCCESS = 30; //修改成绩状态成功
    public static final int UPDATE_SCORE_FAILURE = 31; //修改成绩状态失败
    public static final int UPDATE_SCORE_ERROR = 32; //修改成绩状态时操作异常

    /**
     * Here ERROR is the lowest of the three values, unlike in most other groups.
     */
    public static final int TIME_SET_SUCCESS = 34; //同步系统时间成功
    public static final int TIME_SET_FAILURE = 35; //同步系统时间失败
    public static final int TIME_SET_ERROR = 33; //同步系统时间时操作异常

    public static final int LIST_FAILURE = 36; //获取名单信息失败
    public static final int SCORE_FAILURE = 37; //获取成绩信息失败

    public static final int TEAM_PERSONAL_SCORE_DETAIL_SUCCESS = 38; //获取团队成员成绩详情成功
    public static final int TEAM_PERSONAL_SCORE_DETAIL_FAILURE = 40; //获取团队成员成绩详情失败
    public static final int TEAM_PERSONAL_SCORE_DETAIL_ERROR = 39; //获取团队成员成绩详情时操作异常

    public static final int RACE_OPEN_SUCCESS = 41; //修改比赛开放状态成功
    public static final int RACE_OPEN_ERROR = 42; //修改比赛开放状态时操作异常
    public static final int RACE_OPEN_FAILURE = 43; //修改比赛开放状态失败

    public static final int UPDATE_RACE_OPEN_SUCCESS = 44; //修改比赛开放状态成功
    public static final int UPDATE_RACE_OPEN_ERROR = 45; //修改比赛开放状态时操作异常
    public static final int UPDATE_RACE_OPEN_FAILURE = 46; //修改比赛开放状态失败

    public static final int GET_CHECKPOINT_SUCCESS = 47; //获取检查点成功
    public static final int GET_CHECKPOINT_ERROR = 48; //获取检查点时操作异常
    public static final int GET_CHECKPOINT_FAILURE = 49; //获取检查点失败

    public static final int GET_NO_CHECKPOINT = 50; //未获取到检查点

    public static final int QUERY_ENROLL_LIST_SUCCESS = 51; //获取报名表详情成功
    public static final int QUERY_NO_ENROLL_LIST = 52; //未获取到报名表详情
    public static final int QUERY_ENROLL_LIST_ERROR = 53; //获取报名表详情时操作异常
    public static final int QUERY_ENROLL_LIST_FAILURE = 54; //查询报名表详情失败

    public static final int CHECK_VERSION_SUCCESS = 55; //检查版本号成功
    public static final int CHECK_VERSION_ERROR = 56; //检查版本号时操作异常
    public static final int CHECK_VERSION_FAILURE = 57; //检查版本号失败

    public static final int SET_OPENED_SUCCESS = 58; //比赛成绩开放成功
    public static final int SET_OPENED_ERROR = 59; //比赛成绩开放时操作异常
    public static final int SET_OPENED_FAILURE = 60; //比赛成绩开放失败

    public static final int SEND_VERIFICATIONCD_SUCCESS = 61; //发送验证码成功
    public static final int SEND_VERIFICATIONCD_ERROR = 62; //发送验证码时操作异常
    public static final int SEND_VERIFICATIONCD_FAILURE = 63; //发送验证码失败

    public static final int GET_WORK_LIST_SUCCESS = 64; //获取作品列表成功
    public static final int GET_WORK_LIST_ERROR = 65; //获取作品列表时操作异常
    public static final int GET_WORK_LIST_FAILURE = 66; //获取作品列表失败

    public static final int MERGE_ENROLL_CLAIM_SUCCESS = 67; //认领成功
    public static final int MERGE_ENROLL_CLAIM_ERROR = 68; //认领时操作异常
    public static final int MERGE_ENROLL_CLAIM_FAILURE = 69; //认领失败

    public static final int GET_WORK_INFO_SUCCESS = 70; //获取作品详情成功
    public static final int GET_WORK_INFO_ERROR = 71; //获取作品详情时操作异常
    public static final int GET_WORK_INFO_FAILURE = 72; //获取作品详情失败

    public static final int GET_PERSON_INFO_SUCCESS = 73; //获取参赛者详情成功
    public static final int GET_PERSON_INFO_ERROR = 74; //获取参赛者详情时操作异常
    public static final int GET_PERSON_INFO_FAILURE = 75; //获取参赛者详情失败

    public static final int EXIST_INFO_SUCCESS = 76; //产品扫码检测成功
    public static final int EXIST_INFO_ERROR = 77; //产品扫码检测时操作异常
    public static final int EXIST_INFO_FAILURE = 78; //产品扫码检测失败

    public static final int GET_ENROLLWORK_INFO_SUCCESS = 79; //获取手环信息成功
    public static final int GET_ENROLLWORK_INFO_ERROR = 80; //获取手环信息时操作异常
    public static final int GET_ENROLLWORK_INFO_FAILURE = 81; //获取手环信息失败

    public static final int MERGE_BAGUSER_SUCCESS = 82; //手环绑定成功
    public static final int MERGE_BAGUSER_ERROR = 83; //手环绑定时操作异常
    public static final int MERGE_BAGUSER_FAILURE = 84; //手环绑定失败

    /**
     * A few calls have only SUCCESS and ERROR codes; a receiver for them has no separate failure
     * case to handle.
     */
    public static final int UPDATE_RESCUE_PHONE_SUCCESS = 85; //紧急联系人设置成功
    public static final int UPDATE_RESCUE_PHONE_ERROR = 86; //紧急联系人设置时操作异常

    public static final int GET_ENROLLINFO_SUCCESS = 87; //获取选手详细信息成功
    public static final int GET_ENROLLINFO_ERROR = 88; //获取选手详细信息时操作异常

    public static final int QUERY_CMPT_UHF_CONFIG_SUCCESS = 89; //根据赛事ID获取CP点设置成功
    public static final int QUERY_CMPT_UHF_CONFIG_ERROR = 90; //根据赛事ID获取CP点设置时操作异常

    public static final int UP_UHF_CP_SUCCESS = 91; //更新设备绑定CP成功
    public static final int UP_UHF_CP_ERROR = 92; //更新设备绑定CP时操作异常

    /**
     * Selector values 0 to 3 choose which participant count or view is meant. They form their own
     * range and are compared only with each other, not with the result codes above.
     */
    public final static int TOTAL_COUNT_TYPE = 0;//报名人数
    public final static int SIGNIN_COUNT_TYPE = 1;//签到人数
    public final static int UNSIGNIN_COUNT_TYPE = 2;//未签到人数
    public final static int VERTIFICATION_TYPE = 3;//验证身份的情况

    /**
     * Tag kinds: 1 for NFC and 2 for a barcode; 0 is not given a meaning here.
     */
    public final static int NFC_TYPE = 1;//标签类型-NFC
    public final static int BARCODE_TYPE = 2;//标签类型-二维码

    /**
     * These values identify the screen or step a package scan comes from, as named in the trailing
     * comments. They count from 0 and are unrelated to the tag kinds above.
     */
    public final static int PACKAGE_BARCODE_TYPE = 0;//BarCodeScanPackageGet
    public final static int PACKAGE_VERIFICATION_TYPE = 1;//PackageGetVerificationPage
    public final static int PACKAGE_LOGIN_BRACODE_TYPE = 2;//LoginActivityScanBarCode
    public final static int PACKAGE_LOGIN_TYPE = 3;//LoginActivityAfterLogin
    public final static int PACKAGE_CHIP_TYPE = 2;//PackageChipActivityScan
    public final static int PACKAGE_ID_CARD_TYPE = 3;//IdCardScanPackageGet


    /**
     * Stands apart from the result codes above, which all lie between 0 and 92.
     */
    public final static int NOT_AUTHORIZED = 1005;

    /**
     * String keys matched by equality, so the sending and receiving sides must both use these
     * constants rather than retyped literals.
     */
    public static final String CHANGE_CMPT_OR_ACTIVITY = "change_cmpt_or_activity";
    public static final String UPLOAD_CHECKIN_SUCCESS = "upload_checkin_success";
    public static final String CHANGE_CP = "change_cp";
    public static final String CHECKIN = "checkin";

    /**
     * Each flag equals a screen's simple class name, so a caller can say which screen it came from
     * as a plain string.
     */
    public static final String LOGIN_ACTIVITY_FLAG = "LoginActivity";
    public static final String ZBAR_READ_ACTIVITY_FLAG = "ZBarReadActivity";
    public static final String CHECKIN_MAIN_ACTIVITY_FLAG = "CheckInMainActivity";
    public static final String PACKAGE_GET_ACTIVITY_FLAG = "PackageGetActivity";

    /**
     * Two login targets, one for score management and one for settings, compared as strings.
     */
    public static final String LOGIN_SCOREMANAGE = "scoremanage";
    public static final String LOGIN_SETTING = "setting";

}
