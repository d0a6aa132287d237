/*
 * Records one chip read: the chip number, the scan instant in epoch milliseconds and a display
 * string of that instant. Identity comes from the chip number alone, while natural order puts the
 * newest scan first. The Parcel write and read steps move the three fields in one fixed order, so
 * the object can be passed between Android components.
 */
package com.neusoft.belvalix.timer.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Objects;

/**
 * 芯片信息实体bean
 */
public class ChipBean implements Comparable<ChipBean>, Parcelable {

    private String chipNo;

    private long scannerTime;

    /**
     * Only the two-argument constructor and its own setter fill this. setScannerTime leaves it
     * unchanged and the no-argument constructor leaves it null, so code that changes the time must
     * reset this text too.
     */
    private String scannerTimeTxt;

    public ChipBean() {
    }

    public ChipBean(String chipNo, long scannerTime) {
        this.chipNo = chipNo;
        this.scannerTime = scannerTime;
        // The pattern gives month/day then hours:minutes:seconds.milliseconds with no year, so two
        // scans exactly a year apart show the same text.
        scannerTimeTxt = TimeUtils.millis2String(scannerTime, "MM/dd HH:mm:ss.SSS");
    }

    public String getChipNo() {
        return chipNo;
    }

    public void setChipNo(String chipNo) {
        this.chipNo = chipNo;
    }

    public long getScannerTime() {
        return scannerTime;
    }

    public void setScannerTime(long scannerTime) {
        this.scannerTime = scannerTime;
    }

    public String getScannerTimeTxt() {
        return scannerTimeTxt;
    }

    public void setScannerTimeTxt(String scannerTimeTxt) {
        this.scannerTimeTxt = scannerTimeTxt;
    }

    @Override
    public String toString() {
        return "ChipBean{" +
                "chipNo='" + chipNo + '\'' +
                ", scannerTime=" + scannerTime +
                ", scannerTimeTxt='" + scannerTimeTxt + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because runtime classes are compared, a subclass instance is never equal to a ChipBean,
        // even with the same chip number.
        if (o == null || getClass() != o.getClass()) return false;
        ChipBean chipBean = (ChipBean) o;
        // Scan time is ignored, so a repeat read of the same chip equals the first one and a hash
        // set keeps just one of them. Two beans with null chip numbers are also equal.
        return Objects.equals(chipNo, chipBean.chipNo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(chipNo);
    }

    // 按扫描时间倒序
    @Override
    public int compareTo(ChipBean o) {
        // The arguments are swapped to get descending order. With this at 2000 ms and o at 1000
        // ms, Long.compare(1000, 2000) returns -1, so the later scan sorts first. Different chips
        // read in the same millisecond compare as 0.
        return Long.compare(o.scannerTime, scannerTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (string, long, string) must match the reads in the Parcel constructor
        // below, or the fields come back shifted.
        dest.writeString(chipNo);
        dest.writeLong(scannerTime);
        dest.writeString(scannerTimeTxt);
    }

    protected ChipBean(Parcel in) {
        this.chipNo = in.readString();
        this.scannerTime = in.readLong();
        this.scannerTimeTxt = in.readString();
    }

    public static final Creator<ChipBean> CREATOR = new Creator<ChipBean>() {
        @Override
        public ChipBean createFromParcel(Parcel source) {
            return new ChipBean(source);
        }

        @Override
        public ChipBean[] newArray(int size) {
            return new ChipBean[size];
        }
    };
}
