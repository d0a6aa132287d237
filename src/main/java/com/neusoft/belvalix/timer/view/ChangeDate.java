/*
 * Shows a modal dialog for choosing a date, an hour and minute, and a second, starting from a
 * "yyyy-MM-dd HH:mm:ss" string, and passes the confirmed value to a ChangeTimeListener.
 * dateTimePicKDialog builds the dialog and fills the seconds wheel, then init parses the starting
 * string into the three controls. Every date, time or wheel change rebuilds the preview text from
 * all three controls. The confirm button reads that preview text, checks its format, and only then
 * calls the listener and closes the dialog.
 */
package com.neusoft.belvalix.timer.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.ArrayWheelAdapter;
import com.neusoft.belvalix.timer.imp.ChangeTimeListener;
import com.neusoft.belvalix.timer.imp.OnWheelChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChangeDate implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Seconds wheel whose item at index i is the two-digit text for i, so index and second value
     * are the same number; it is created in dateTimePicKDialog and must exist before init or
     * onDateChanged runs.
     */
    private WheelView second_pick;
    private TextView tv_gun_time;
    private Activity activity;
    /**
     * Starting value passed in; init overwrites it with an unpadded rebuild of the same moment,
     * and cancel writes that back into the preview text.
     */
    private String initnowTime;
    private ChangeTimeListener changeTimeListener;
    private String dateTime;
    private int type;


    public ChangeDate(Activity activity, String initnowTime, int type, ChangeTimeListener changeTimeListener) {
        this.activity = activity;
        this.initnowTime = initnowTime;
        this.changeTimeListener = changeTimeListener;
        this.type = type;
    }

    //此方法将初始化的时间给转换成Calendar
    private Calendar getCalendarByInintData(String initDateTime) {
        // The date is the text before the first space and the time is the text after the last
        // space; these are then split on "-" and ":". Input with no space throws, because the
        // empty date splits to a single element and there is no month part.
        Calendar calendar = Calendar.getInstance();
        //将初始日期时间 yyyy-MM-dd HH:mm:ss 拆分成年 月 日 时 分 秒
        String date = spliteString(initDateTime, " ", "index", "front"); //日期
        String time = spliteString(initDateTime, " ", "index", "back");  //时间
        String[] dateParts = date.split("-");
        String yearStr = dateParts[0]; //年份
        String monthStr = dateParts[1]; //月份
        String dayStr = dateParts[2]; //日期
        String[] timeParts = time.split(":");
        String hourStr = timeParts[0]; //小时
        String minuteStr = timeParts[1]; //分钟
        String second = timeParts[2];
        // A fractional second keeps only its first two characters, so "07.5" becomes "07".
        if (second.indexOf(".") != -1) {
            second = second.substring(0, 2);
        }
        // Month is reduced by one because Calendar months start at zero.
        calendar.set(Integer.valueOf(yearStr.trim()), Integer.valueOf(monthStr.trim()) - 1, Integer.valueOf(dayStr.trim()),
                Integer.valueOf(hourStr.trim()), Integer.valueOf(minuteStr.trim()), Integer.valueOf(second.trim()));
        // Calendar has no on-screen control for seconds, so the wheel is moved directly; this
        // works because its index equals the second.
        second_pick.setCurrentItem(Integer.valueOf(second.trim()));
        return calendar;
    }

    // 按分隔符截取第一次出现之前或最后一次出现之后的子串
    private static String spliteString(String srcStr, String pattern,
                                       String indexOrLast, String frontOrBack) {
        // Returns "" when the pattern is absent or indexOrLast is not "index". "front" takes the
        // text before the first match; anything else takes the text after the last match, skipping
        // one character. With " ", "a b c" gives "a" for front and "c" for back.
        String result = "";
        if (indexOrLast.equalsIgnoreCase("index")) {
            if (frontOrBack.equalsIgnoreCase("front")) {
                int loc = srcStr.indexOf(pattern); //取得字符串第一次出现的位置
                if (loc != -1)
                    result = srcStr.substring(0, loc); //截取子串
            } else {
                int loc = srcStr.lastIndexOf(pattern); //最后一次出现的位置
                if (loc != -1)
                    result = srcStr.substring(loc + 1, srcStr.length()); //截取子串
            }
        }
        return result;
    }

    /*弹出日期时间选择对话框*/
    public String dateTimePicKDialog() {
        final Dialog dialog = new Dialog(activity, R.style.dialog_style); // 得到dialog
        View datetimepickerdialog = View.inflate(activity, R.layout.set_time_dialog, null);
        dialog.setContentView(datetimepickerdialog);
        dialog.setFeatureDrawableAlpha(0, 0);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        // Back and outside touches are ignored, so only confirm or cancel closes the dialog; its
        // width is 90 percent of the screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        p.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.9); // 宽度为屏幕宽度的0.9
        dialog.getWindow().setAttributes(p); // 设置生效
        datePicker = (DatePicker) datetimepickerdialog
                .findViewById(R.id.DatePicker);
        timePicker = (TimePicker) datetimepickerdialog
                .findViewById(R.id.TimePicker);
        second_pick = (WheelView) datetimepickerdialog.findViewById(R.id.second_pick);
        tv_gun_time = datetimepickerdialog.findViewById(R.id.tv_gun_time);
        second_pick.setVisibleItems(5);
        second_pick.setCyclic(true);//可循环
        List<String> list = new ArrayList<String>();
        // Fills the wheel with "00" to "59" so that item index and second value match.
        for (int i = 0; i <= 59; i++) {
            String second = "" + i;
            if (i < 10) {
                second = "0" + i;
            }
            list.add(second);
        }
        second_pick.setAdapter(new ArrayWheelAdapter<String>(list));
        second_pick.setCurrentItem(0);
        // The wheel reports indexes, and newValue is used directly as the second because index
        // equals value.
        second_pick.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                XLog.d("WheelView oldValue = " + oldValue + ",newValue =" + newValue);
                Calendar c = Calendar.getInstance();
                c.set(datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute(), newValue);
                dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime());
                tv_gun_time.setText(dateTime);
            }
        });
        final Button btn_confirm = (Button) datetimepickerdialog.findViewById(R.id.btn_confirm);
        final Button btn_cancel = (Button) datetimepickerdialog.findViewById(R.id.btn_cancel);
        // init must run after the adapter is set, because it reads the current wheel item for the
        // seconds part.
        init();
        // Briefly shows the unpadded value from init; the onDateChanged call after show replaces
        // it with the padded format.
        tv_gun_time.setText(initnowTime);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = tv_gun_time.getText().toString().trim();
                // "yyyy-MM-dd HH:mm:ss" is 19 characters, so longer text is refused before the
                // pattern check. The pattern check also keeps the dialog open for text without
                // exactly 4-2-2 digits of date and 2-2-2 digits of time.
                if (result.length() > 19) {
                    ToastUtils.showLong("日期格式不正确！！");
                    return;
                }
                if(result.matches("^[\\d]{4}-[\\d]{2}-[\\d]{2} [\\d]{2}:[\\d]{2}:[\\d]{2}$")){
                    changeTimeListener.changeTime(result);
                    dialog.dismiss();
                }else{
                    ToastUtils.showLong("日期格式不正确！！");
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling never calls the listener; it only puts back the starting value and
                // closes.
                tv_gun_time.setText(initnowTime);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Arguments are ignored; this fills the preview from the controls so it starts in the
        // padded format.
        onDateChanged(null, 0, 0, 0);
        // Always returns null, so the chosen value arrives only through the listener.
        return null;
    }

    /*
     * 通过Activity传进去的时间对控件初始化
     */
    private void init() {
        // A null or empty starting value falls back to the current time.
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(initnowTime)) {
            calendar = getCalendarByInintData(initnowTime);
        }
        // Passing this makes onDateChanged run on every date change.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // Date and time parts are appended without padding (month 3 gives "3", minute 7 gives
        // "7"), while the second comes from the wheel already in two digits.
        StringBuffer sb = new StringBuffer();
        sb.append(calendar.get(Calendar.YEAR))
                .append("-")
                .append(calendar.get(Calendar.MONTH) + 1)
                .append("-")
                .append(calendar.get(Calendar.DAY_OF_MONTH))
                .append(" ")
                .append(calendar.get(Calendar.HOUR_OF_DAY))
                .append(":")
                .append(calendar.get(Calendar.MINUTE))
                .append(":")
                .append(second_pick.getAdapter().getItem(second_pick.getCurrentItem()));
        initnowTime = sb.toString();
    }

    // 时间改变事件
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Only forwards, because onDateChanged ignores its arguments and reads all three controls
        // itself.
        onDateChanged(null, 0, 0, 0);
    }


    @Override
    public void onDateChanged(DatePicker view, int year, int month,
                              int dayOfMonth) {
        // Year, month and day come from datePicker, hour and minute from timePicker, and the
        // second from the wheel text parsed back to an int. The format pads every field, so the
        // result is always 19 characters.
        Calendar c = Calendar.getInstance();
        int second = Integer.parseInt(second_pick.getAdapter().getItem(second_pick.getCurrentItem()));
        // Both branches set the same fields, so type does not change the value built here.
        if (type == 0) {
            c.set(datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute(), second);

        } else {
            c.set(datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute(), second);

        }

        dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime());
        tv_gun_time.setText(dateTime);
    }

}
