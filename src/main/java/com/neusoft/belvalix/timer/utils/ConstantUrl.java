/*
 * Every server endpoint the app calls, each built by appending a path to one of three base
 * addresses. Most endpoints use the timer base; one uses the ECC base and one the runner base. All
 * values are computed once, when the class first loads. The bases come from System.getProperty, so
 * they are not compile-time constants and are not copied into callers.
 */
package com.neusoft.belvalix.timer.utils;

public class ConstantUrl {

    /**
     * 域名或网络地址：启动时各读一次系统属性 belvalix.timer.url、belvalix.timer.eccUrl、belvalix.timer.runnerUrl，
     * 未设置时用下面的默认值
     */

    private static final String BASIC_URL=System.getProperty("belvalix.timer.url", "http://timer.example/");

    /**
     * Each base must end with a slash because paths are appended with no separator; a base ending
     * in timer without one would produce timerlogin.do.
     */
    private static final String BASIC_ECC_URL=  System.getProperty("belvalix.timer.eccUrl", "https://api.example/api-timer/");
    private static final String BASIC_GEERUNNER_URL=System.getProperty("belvalix.timer.runnerUrl", "http://runner.example/runner/");

    /**
     * 请求接口
     */
    public static final String LOGIN = BASIC_URL + "login.do";//登录
    /**
     * Static fields initialise in the order they appear in the file, so the bases must stay above
     * these fields. A URL moved above its base would join the string null with the path and give
     * nullgetCmpt.do.
     */
    public static final String GET_CMPT = BASIC_URL + "getCmpt.do";//获取赛事信息
    public static final String GET_RANKDATA = BASIC_URL + "getRankData.do";//获取排名信息
    public static final String GET_MARKNO = BASIC_URL + "getMarkNo.do";//获取名单信息
    public static final String GET_SCOREINFO = BASIC_URL + "getScoreInfo.do";//查询成绩
    public static final String TOGGLE_SCOREVALID = BASIC_URL + "toggleScoreValid.do";//切换成绩是否有效
    public static final String TIME_SET = BASIC_URL + "timeSet.do";//时间校准，同步服务器与本地时间
    public static final String SET_OPENED = BASIC_URL + "setOpened.do";//比赛成绩开放/未开放
    public static final String CHECKPOINTER_LIST = BASIC_URL + "checkPointerList.do";//根据ID查找检查点
    public static final String GET_CHECKININFOS_BYCMPTID = BASIC_URL + "getCheckInInfosByCmptId.do";//根据赛事ID获取签到信息
    public static final String GET_CHECKININFOS_BYROADID = BASIC_URL + "getCheckInInfosByRoadId.do";//根据路线ID获取签到信息
    public static final String INIT_NEWLIST=BASIC_URL + "initNewList.do";
    public static final String UPDATE_RESCUE_PHONE= BASIC_URL + "updateRescuePhone.do";//紧急联系人设置
    public static final String GET_ENROLLINFO = BASIC_URL + "getEnrollInfo.do";//获取报名信息
    public static final String QUERY_CMPT_UHF_CONFIG= BASIC_URL + "queryCmptUhfConfig.do";//获取超高频设备绑定CP
    public static final String UP_UHF_CP= BASIC_URL + "updUhfCP.do";//更改超高频设备绑定CP

    /**
     * Some paths add a folder such as raceList/ or bagwork/ after the base; the base itself still
     * supplies the slash before it.
     */
    public static final String RACE_INFO = BASIC_URL + "raceList/raceInfo.do";//根据推荐码查询比赛赛事信息
    public static final String CHECK_VERSION = BASIC_URL + "checkVersion.do";//检查版本号接口
    public static final String RECORD_UPLOAD_JSON= BASIC_URL + "cmpt/recordUploadJson.do";//人工补卡接口
    public static final String UPDATE_RACEOPENSTATUS= BASIC_URL + "updateRaceOpenStatus.do";//修改比赛开放状态
    public static final String GET_RACEOPENSTATUS= BASIC_URL + "getRaceOpenStatus.do";//查询赛事开放状态
    public static final String SEND_VERIFICATIONCD= BASIC_URL + "bagwork/sendVerificationCd.do";//手机验证码获取（我的活动列表接口）
    public static final String GET_WORK_LIST= BASIC_URL + "bagwork/workList.do";//获取作品列表（我的活动详情列表接口：查询用户在本单位下所有赛事的作品和用户ID）
    public static final String MERGE_ENROLL_CLAIM= BASIC_URL + "bagwork/mergeEnrollClaim.do";//认领该单位赛事作品
    public static final String GET_WORK_INFO= BASIC_URL + "bagwork/workInfo.do";//根据workId获取详细信息
    public static final String GET_PERSON_INFO= BASIC_URL + "getPersonInfo.do";//根据参赛者ID获取个人信息
    public static final String EXIST_INFO= BASIC_URL + "baggoods/existInfo.do";//根据码和参赛者ID获取商品信息
    public static final String GET_ENROLLWORK_INFO= BASIC_URL + "bagwork/getEnrollWorkInfo.do";//根据手环编码获取报名参赛作品信息
    public static final String MERGE_BAG_USER= BASIC_URL + "bagwork/mergeBagUser.do";//参赛者与手环绑定
    /**
     * Unlike the others, this field is not final, so code may point this one endpoint elsewhere at
     * runtime; every other URL is fixed once the class has loaded.
     */
    public static String RECORD_CP_MISS_CHECK= BASIC_ECC_URL + "v1/cp-miss-check";// CP漏点提交
    /**
     * The only endpoint built from the runner base.
     */
    public static final String ACTIVITY_CHECKIN= BASIC_GEERUNNER_URL + "webapi/activityCheckin";//报名签到


    /**
     * http请求超时最长时间 (单位：毫秒)
     */
    public static final int MAX_TIME_OUT = 60 * 1000;

}
