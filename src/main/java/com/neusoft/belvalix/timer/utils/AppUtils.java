/*
 * Static helpers shared by the timer screens. They flatten a Gson-serializable model into a field
 * map while recording its id and mark by list position, and check external storage and GPS state.
 * They also measure the gap between the server's HTTP Date header and the device clock, and prompt
 * the user to open location settings. The methods share no state with each other; the clock check
 * writes its result into static fields of BelvalixApplication.
 */
package com.neusoft.belvalix.timer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.neusoft.belvalix.timer.BelvalixApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Passed as the request code when showOpenGPSDialog launches a settings screen, so the calling
     * activity's onActivityResult can recognise the return from that screen by this value.
     */
    public static final int RESULT_CODE_OPEN_GPS = 600; //打开GPS设置页面的请求码

    /**把数据模型转换为字段名到值的映射
     * @param model: 数据模型
     * @param fieldNamees：需要取出的字段
     * @return 转换以后返回的数据模型
     */
    public static HashMap<String, Object> convertData(
            Object model, List<String> fieldNamees,
            HashMap<Integer,Integer> memberIds,HashMap<Integer,String> markNos,int pos) {
        // Filled one field at a time; if any lookup throws JSONException, the catch below returns
        // whatever was added so far, never null.
        HashMap<String, Object> resultStr = new HashMap<>();
        try {
            Gson gsonMemberInfo = new Gson();
            // The trip through Gson and then org.json lets fields be read by name from any model
            // type; the names to ask for are the JSON names Gson writes for the model.
            String strJsonMemberInfo = gsonMemberInfo.toJson(model);
            JSONObject mJsonObjectMemberInfo = new JSONObject(strJsonMemberInfo);

            // Runs before the field loop and needs memberIds to be non-null. getString turns a
            // numeric id such as 7 into "7", which parseInt reads back, so id 7 at pos 3 stores
            // 3→7. A value parseInt can't read throws NumberFormatException, which the
            // JSONException catch does not stop.
            memberIds.put(pos,Integer.parseInt(mJsonObjectMemberInfo.getString("id")));
            for (String field : fieldNamees) {
                // get throws JSONException for a field missing from the JSON, which ends the loop;
                // later fields and the status flags are then left out of the result.
                Object str = mJsonObjectMemberInfo.get(field);
                // Only the field named mark is copied into markNos, under the same pos key as
                // memberIds; passing null for markNos skips the copy.
                if (TextUtils.equals(field, "mark") && markNos != null) {
                    markNos.put(pos, (String) str);
                }
                resultStr.put(field, str);
            }
            // isValid and isCpsOk are always requested, so a model lacking either ends in the
            // catch with only the selected fields in the map.
            resultStr.put("isValid",mJsonObjectMemberInfo.get("isValid"));
            resultStr.put("isCpsOk",mJsonObjectMemberInfo.get("isCpsOk"));
            // isCloseDoor is optional; has() guards it so that its absence does not abort the
            // conversion.
            if(mJsonObjectMemberInfo.has("isCloseDoor")) {
                resultStr.put("isCloseDoor", mJsonObjectMemberInfo.get("isCloseDoor"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    public static boolean isSDAvailable(){
        // Only the fully mounted state counts; a read-only mount and every other state give false.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Reads the server time from the Date header and compares it with the device clock. A null
     * response, a missing or empty header, or an unparseable date leaves the stored
     * BelvalixApplication values unchanged.
     */
    public static void getServerTimeDelta(ResponseInfo<String> responseInfo) {
        if(null != responseInfo) {
            Header timeStr = responseInfo.getFirstHeader("Date");
            if (null != timeStr) {
                String strServerTime = timeStr.getValue();
                if (!TextUtils.isEmpty(strServerTime)) {
                    // Pattern for RFC 1123 HTTP dates; Locale.ENGLISH keeps day and month names
                    // parseable on devices set to another language.
                    SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                    // Changes the default time zone for the whole process, not just for this
                    // parse, so every later use of the default zone sees GMT+8. The parsed instant
                    // takes its zone from the z part of the header.
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
                    try {
                        Date dt = format.parse(strServerTime);
                        // The threshold is 10*60*1000 = 600000 ms. Example: a header of 08:00:00
                        // GMT with the device at 08:15:00 GMT gives 900000 ms, so the server time
                        // is stored; a 5-minute gap instead clears DeltaFlag.
                        if (Math.abs(dt.getTime() - System.currentTimeMillis()) > 10*60*1000) {
                            BelvalixApplication.ResponseTime = dt.getTime();
                            // elapsedRealtime keeps counting even when the wall clock is changed.
                            // Server time can therefore be estimated later as ResponseTime plus
                            // the elapsed-realtime difference since this moment.
                            BelvalixApplication.ResponseCurrentTime = SystemClock.elapsedRealtime();
                            BelvalixApplication.DeltaFlag = true;
                        } else {
                            BelvalixApplication.DeltaFlag = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //判断GPS是否正常启动
    public static boolean isGpsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location being on still returns false.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * The dialog is built on mContext, while launches go through mActivity. Confirming opens the
     * location settings and falls back to the general settings screen when no activity handles the
     * location action. Cancelling only closes the dialog, since no cancel listener is given.
     */
    public static void showOpenGPSDialog(Context mContext, final Activity mActivity) {
        new XPopup.Builder(mContext)
                .asConfirm("提示", "您的GPS服务未开启，暂时无法定位，请开启",
                        "否", "是",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                try {
                                    mActivity.startActivityForResult(intent, RESULT_CODE_OPEN_GPS);
                                } catch (ActivityNotFoundException ex) {
                                    // The same Intent is reused with only its action replaced; a
                                    // failure of this second launch is swallowed, so the dialog
                                    // closes with nothing opened.
                                    intent.setAction(Settings.ACTION_SETTINGS);
                                    try {
                                        mActivity.startActivityForResult(intent, RESULT_CODE_OPEN_GPS);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }, null, false)
                .show();
    }
}
