/*
 * Lets an operator find a competitor by mark number, pick a local image, upload it to remote
 * storage and save the returned image address into one of ten remark fields. The remark field is
 * chosen first from a popup, the search answer arrives on mHandler and fills mContentBean, and the
 * picture selector's result fills imgUrl. Upload needs all three: the image is sent through
 * UploadService, and on success TimerProtocol stores the address, with its answer coming back on
 * the same handler. A successful update clears the competitor so the next one must be searched
 * again.
 */
package com.neusoft.belvalix.timer.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.BelvalixBaseActivity;
import com.belvalix.monitor.oss.OssService;
import com.belvalix.monitor.oss.PhotoBean;
import com.belvalix.monitor.oss.UploadCallback;
import com.belvalix.monitor.oss.UploadService;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.protocol.TimerProtocol;
import com.neusoft.belvalix.timer.protocol.json.GetEnrollInfoResponse;
import com.neusoft.belvalix.timer.utils.ActivityUtils;
import com.neusoft.belvalix.timer.view.NoAuthorizedPromptDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.text.SimpleDateFormat;

public class PhotoActivity extends BelvalixBaseActivity implements View.OnClickListener {
    private String cmptId;

    /**
     * The position in this array gives the field number sent to the server as index + 1, so
     * "remark3" is sent as "3"; reordering the entries changes which field is written.
     */
    private String[] remarks = {"remark1", "remark2", "remark3", "remark4", "remark5", "remark6", "remark7", "remark8", "remark9", "remark10"};

    private EditText et_input_key;
    private TextView btn_search;
    private TextView btn_upload;
    private ImageView iv_image;
    private TextView tv_url;
    private TextView tv_enrollInfo;
    private TextView tv_remark_key;

    /**
     * Set by a search answer (code 87) and cleared by a successful update (85) or a failed search
     * (88); uploadPhoto refuses to run while it is null.
     */
    private GetEnrollInfoResponse.ContentBean mContentBean;

    /**
     * Local path of the last picked image, set in onActivityResult; it is not cleared after an
     * upload, so the same file stays ready for the next competitor.
     */
    private volatile String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        et_input_key = (EditText) findViewById(R.id.et_input_key);
        btn_search = (TextView) findViewById(R.id.btn_search);
        btn_upload = (TextView) findViewById(R.id.btn_upload);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_url = (TextView) findViewById(R.id.tv_url);
        tv_enrollInfo = (TextView) findViewById(R.id.tv_enrollInfo);
        tv_remark_key = (TextView) findViewById(R.id.tv_remark_key);

        btn_search.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        iv_image.setOnClickListener(this);
        findViewById(R.id.ll_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Null when the starting intent has no "cmptId" extra; the value is passed unchanged to
        // both the search and the update calls.
        cmptId = getIntent().getStringExtra("cmptId");

        // Tapping the label reopens the same chooser so the remark field can be changed later.
        tv_remark_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new XPopup.Builder(PhotoActivity.this).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                        .asCenterList("请选择头像存储的备用字段", remarks,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        ToastUtils.showLong(text);
                                        tv_remark_key.setText(text);
                                    }
                                })
                        .show();
            }
        });


        ActivityUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but only shows the chooser while no field has been picked; the
        // popup ignores outside touches and the back key, so a field must be chosen to continue.
        if (TextUtils.isEmpty(tv_remark_key.getText().toString())) {
            new XPopup.Builder(PhotoActivity.this).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                    .asCenterList("请选择头像存储的备用字段", remarks,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    ToastUtils.showLong(text);
                                    tv_remark_key.setText(text);
                                }
                            })
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image:
                // Request code 21 must match the check in onActivityResult, or the picked image is
                // never read.
                PictureSelector.create(this, 21).selectPicture(false, 200, 200, 1, 1);
                break;
            case R.id.btn_upload:
                uploadPhoto();
                break;

            case R.id.btn_search:
                searchMember();
                break;

        }

    }

    private void searchMember() {
        String markNo = et_input_key.getText().toString();
        if (TextUtils.isEmpty(markNo)) {
            ToastUtils.showLong("请输入正确的号码牌");
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        // The answer comes back asynchronously on mHandler as code 87 with the competitor, or 88
        // on failure.
        TimerProtocol.getInstance().getEnrollInfo(cmptId, markNo, mHandler);

    }

    /**
     * Runs on the thread that built the activity, so the views can be touched directly; codes
     * 85/86 answer the update call and 87/88 answer the search. Returning false leaves the message
     * unconsumed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Checked on its own, so this dialog is shown independently of the result branches
            // below.
            if (msg.what == 1005) {
                NoAuthorizedPromptDialog.getInstance().showLoadingDialog(PhotoActivity.this);
            }

            if (msg.what == 85) {
                // Resetting the competitor and the view after a successful update forces a new
                // search before the next upload.
                mContentBean = null;
                tv_enrollInfo.setText("选手信息：");
                iv_image.setImageResource(R.drawable.photo);
                tv_url.setText("图片地址：");
                ToastUtils.showLong("更新成功");
            } else if (msg.what == 86) {
                ToastUtils.showLong("更新失败，请重新更新!");
            }


            if (msg.what == 87) {
                // The remark field is read when the answer arrives, so changing it while the
                // search runs decides which stored value is shown.
                String key = tv_remark_key.getText().toString();
                mContentBean = (GetEnrollInfoResponse.ContentBean) msg.obj;
                // The value stored in the chosen field is treated as an image address; for example
                // name "Li", mark "105" and a stored address give "Li , 105 , <address>" plus the
                // loaded picture.
                String info = mContentBean.searchKey(key);
                String result = "" + mContentBean.getName() + " , " + mContentBean.getMarkNo();
                if (!TextUtils.isEmpty(info)) {
                    result = result + " , " + info;
                    // Caching is disabled because a new upload for the same mark number on the
                    // same day gets the same object name, so a cached copy would show the old
                    // photo.
                    Picasso.with(PhotoActivity.this)
                            .load(info)
                            .error(R.drawable.photo)
                            .placeholder(R.drawable.photo)
                            .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                            .into(iv_image);
                }
                tv_enrollInfo.setText(result);

            } else if (msg.what == 88) {
                mContentBean = null;
                tv_enrollInfo.setText("查询失败，请输入正确号码牌!!!");
            }
            return false;
        }
    });

    private void uploadPhoto() {
        // Both an empty path and a deleted file block the upload.
        if (TextUtils.isEmpty(imgUrl) || !FileUtils.isFileExists(imgUrl)) {
            ToastUtils.showLong("请先拍照");
            return;
        }
        if (mContentBean == null || TextUtils.isEmpty(mContentBean.getMarkNo())) {
            ToastUtils.showLong("请先输入要查询的选手号码牌，才可以上传！");
            return;
        }
        // Only labels that exactly match an entry of remarks are accepted; -1 means the label
        // holds something else.
        int index = ArrayUtils.indexOf(remarks, tv_remark_key.getText().toString(), 0);
        if (index == -1) {
            ToastUtils.showLong("要存储的备用字段不合法");
            return;
        }

        final String markNo = mContentBean.getMarkNo();
        String remoteObjectKey = markNo + ".JPG";
        // The object name is the storage prefix, then "Images", then the current day as yyyyMMdd,
        // then the mark number with ".JPG", so repeat uploads for one mark number on one day share
        // one name.
        String remoteObjectKey1 = OssService.getLogFilePrefix() + "Images" +
                File.separator + TimeUtils.getNowString(new SimpleDateFormat("yyyyMMdd")) + File.separator + remoteObjectKey;
        PhotoBean photoBean = new PhotoBean(remoteObjectKey1, imgUrl);
        // On success the returned address is written to field index + 1 for this competitor, and
        // the result then comes back on mHandler as 85 or 86; the success toast shows even when
        // the address is empty and no update is sent.
        UploadService.getInstance().manualUploadFile(photoBean, new UploadCallback() {
            @Override
            public void onSuccess(String imgUrl) {
                XLog.d("上传成功的图片地址:" + imgUrl);
                if (!TextUtils.isEmpty(imgUrl)) {
                    TimerProtocol.getInstance().updateRescuePhone(cmptId, markNo, String.valueOf(index + 1), imgUrl, mHandler);
                }
                ToastUtils.showLong("图片上传成功");
            }

            @Override
            public void onFailure(String msg) {
                XLog.d("图片上传失败: " + msg);
                ToastUtils.showLong("图片上传失败");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //获取选择器返回的数据
        if (requestCode == 21) {
            // Nothing is changed when the selector returns no data.
            if (data != null) {
                PictureBean pictureBean = (PictureBean) data.getParcelableExtra("picture_result");
                imgUrl = pictureBean.getPath();
                tv_url.setText("本地图片地址：" + pictureBean.getPath());
                // A cropped result is decoded from its file path, while an uncropped one is shown
                // from its URI.
                if (pictureBean.isCut()) {
                    iv_image.setImageBitmap(BitmapFactory.decodeFile(pictureBean.getPath()));
                } else {
                    iv_image.setImageURI(pictureBean.getUri());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate so the shared activity list does not keep
        // this finished screen.
        ActivityUtils.getInstance().removeActivity(this);
    }
}
