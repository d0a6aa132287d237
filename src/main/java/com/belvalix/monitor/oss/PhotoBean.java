package com.belvalix.monitor.oss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Object key (name) and local file path (url) for one upload.
 */
public class PhotoBean implements Parcelable {
    //本地文件路径
    private String photoUrl;
    //OSS上的文件名字
    private String photoName;

    /**
     * The name comes first here, while the parcel order below puts the url first.
     */
    public PhotoBean(String name, String url) {
        photoName = name;
        photoUrl = url;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    @Override
    public String toString() {
        return "PhotoBean{" +
                "photoUrl='" + photoUrl + '\'' +
                ", photoName='" + photoName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: photoUrl, then photoName.
        dest.writeString(this.photoUrl);
        dest.writeString(this.photoName);
    }

    protected PhotoBean(Parcel in) {
        this.photoUrl = in.readString();
        this.photoName = in.readString();
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel source) {
            return new PhotoBean(source);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
