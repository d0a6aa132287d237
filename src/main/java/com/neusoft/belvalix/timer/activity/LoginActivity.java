/*
 * Signs a user in with a phone number and password, typed in or filled from a scanned QR code,
 * then opens the next screen. login checks the input. With no network it compares the input
 * against credentials cached by an earlier online login. Otherwise it shows a progress dialog and
 * passes the handler to LoginProtocol, whose reply returns through handleMyMessage. A success goes
 * to handleLoginData, which caches orgId, userId and the hashed password for later offline use and
 * picks the target screen from the loginSrc extra read in init.
 */
package com.neusoft.belvalix.timer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.protocol.LoginProtocol;
import com.neusoft.belvalix.timer.utils.DESPlus;
import com.neusoft.belvalix.timer.utils.Md5Util;
import com.neusoft.belvalix.timer.utils.PrefUtils;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;
import com.neusoft.belvalix.timer.view.NoAuthorizedPromptDialog;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final int BARCODE_REQUEST = 100;
    private CustomProgressDialog progressDialog;
    protected String phone;
    protected String password;
    private EditText et_login_phone, et_login_pwd;
    private MyHander handler;

    /**
     * Caller tag from the loginSrc extra; handleLoginData compares it with "scoremanage" and
     * "setting" to choose the screen opened after login, and a null value falls to the default
     * branch.
     */
    private String loginSrc;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.handler = new MyHander(this);
        Intent intent = getIntent();
        if (intent != null) {
            this.loginSrc = intent.getStringExtra("loginSrc");
        }
    }

    @Override
    public void back() {
        super.back();
        // FLAG_ACTIVITY_SINGLE_TOP reuses HomeActivity if it is already on top, and finish removes
        // this screen from the back stack.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();

        titleLayout.setLeftShowType(0, R.string.login);
        this.et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        this.et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);

        findViewById(R.id.btn_barcode_login).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);

        XLog.d("displayMetrics " + getResources().getDisplayMetrics().toString());
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        // Every reply ends the loading started by login, so the dialog is dismissed before the
        // code is examined; it stays null until the first online attempt.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        switch (msg.what) {
            case 0:
                ToastUtils.showLong("没有网络，请先去设置网络");
                break;
            // Code 1 is posted by login itself when either field is empty.
            case 1:
                ToastUtils.showLong("用户名或密码不能为空");
                break;
            // Code 3 may carry an error text in obj; a null or empty text falls back to a generic
            // failure message.
            case 3:
                String error = (String) msg.obj;
                ToastUtils.showLong(TextUtils.isEmpty(error) ? "登录失败" : error);
                break;
            // Code 2 is the success path; obj must be the HashMap that handleLoginData casts.
            case 2:
                handleLoginData(msg);
                break;
            case 1005:
                NoAuthorizedPromptDialog.getInstance().showLoadingDialog(
                        LoginActivity.this);
                break;
            case 4:
                ToastUtils.showLong("登录出现异常");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_barcode_login:
                bracode_login();
                break;
            case R.id.btn_login:
                login();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BARCODE_REQUEST && resultCode == RESULT_OK) {
            // Only a RESULT_OK reply is read, and its extras must hold the scanned text under
            // "result".
            String result = data.getExtras().getString("result");
            XLog.d("扫一扫 " + result);
            parseBarcode(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Third QR value, stored unparsed; it stays set for the life of this activity, and
     * handleLoginData passes it on only when loginSrc is "setting".
     */
    private String barcode_cmptId;

    /**
     * Expects text after '?' made of exactly three key=value pairs in order: encrypted phone,
     * encrypted password, then a competition id. For "x?phone=A&pwd=B&id=7" the pairs are
     * "phone=A", "pwd=B" and "id=7". A and B are decrypted into the input fields, "7" is stored,
     * and login then runs as if the button had been pressed.
     */
    private void parseBarcode(String result) {

        if (TextUtils.isEmpty(result)) {
            ToastUtils.showLong("二维码为空");
            return;
        }

        try

        {
            // 检查二维码是否是我们生成的
            int index_key = result.indexOf("?");
            int index_value1 = result.indexOf("phone");
            int index_value2 = result.indexOf("pwd");

            // This only checks that the substrings occur somewhere in the text; the count of pairs
            // is checked next.
            if (index_key == -1 || index_value1 == -1 || index_value2 == -1) {
                ToastUtils.showLong("抱歉，扫描的二维码不是我们生成的二维码！");
                return;
            }

            String substring = result.substring(index_key + 1);
            String[] keyValues = substring.split("&");
            if (3 != keyValues.length) {
                ToastUtils.showLong("抱歉，您扫描的二维码不是我们生成的二维码！");
                return;
            }

            String keyValue1 = keyValues[0];
            String keyValue2 = keyValues[1];
            String keyValue3 = keyValues[2];

            String[] split1 = keyValue1.split("=");
            String[] split2 = keyValue2.split("=");
            String[] split3 = keyValue3.split("=");

            // A pair without '=' has no index 1. That error, and any decrypt failure, lands in the
            // catch below and shows a parse-error toast.
            String value1 = split1[1];
            String value2 = split2[1];
            String value3 = split3[1];

            DESPlus desPlus = new DESPlus();
            String phone = desPlus.decrypt(value1);
            String pwd = desPlus.decrypt(value2);

            this.barcode_cmptId = value3;
            this.et_login_phone.setText(phone);
            this.et_login_pwd.setText(pwd);
            // Scanned credentials go through login so they get the same emptiness and network
            // checks as typed ones.
            login();

        } catch (
                Exception e)

        {
            e.printStackTrace();
            ToastUtils.showLong("解析二维码出错！");
        }

    }

    private void bracode_login() {

        Intent intent = new Intent(this, CaptureZBarActivity.class);
        intent.putExtra("src", "LoginActivity");
        // The result comes back to onActivityResult under BARCODE_REQUEST.
        startActivityForResult(intent, BARCODE_REQUEST);

    }

    private void login() {

        // Both are kept in fields because handleLoginData hashes password later for the offline
        // cache.
        this.phone = this.et_login_phone.getText().toString().trim();
        this.password = this.et_login_pwd.getText().toString().trim();

        // 检查登录输入
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            handler.sendEmptyMessage(1);
            return;
        }

        // 判断是否有网络
        if (!NetworkUtils.isConnected()) {
            // 去看 手机号、MD5密码是否保存正确
            String orgId = PrefUtils.getString(getApplicationContext(), "orgId", "");
            String userId = PrefUtils.getString(getApplicationContext(), "userId", "");
            String pwd = PrefUtils.getString(getApplicationContext(), "pwd", "");

            // Offline check: the typed phone must equal the cached userId, and the MD5 of the
            // typed password must equal the cached hash. Both values are written only by
            // handleLoginData, so offline login needs an earlier online success. A mismatch
            // returns with no message.
            if (TextUtils.equals(userId, phone) && TextUtils.equals(pwd, Md5Util.Md5ToSecret(password))) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The bundle entry named userId carries orgId, built the same way as in
                // handleLoginData.
                bundle.putString("userId", orgId);
                intent.putExtras(bundle);
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
            }
            return;
        }

        // 请求登录
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(this, "登录中......");
        // The reply arrives asynchronously through handler into handleMyMessage, which dismisses
        // this dialog.
        LoginProtocol.getInstance().login(phone, password, handler);

    }

    private void handleLoginData(Message msg) {
        HashMap<String, String> loginData = (HashMap<String, String>) msg.obj;
        String orgId = loginData.get("orgId");
        String userId = loginData.get("userId");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("userId", orgId);
        intent.putExtras(bundle);

        /***
         * 缓存登录信息
         */

        PrefUtils.setString(getApplicationContext(), "orgId", orgId);
        PrefUtils.setString(getApplicationContext(), "userId", userId);
        // Only the MD5 of the password is cached, which matches the comparison in login's offline
        // branch.
        PrefUtils.setString(getApplicationContext(), "pwd", Md5Util.Md5ToSecret(this.password));

        if (TextUtils.equals("scoremanage", this.loginSrc)) {
            intent.setClass(this, CmptActivity.class);
        } else if (TextUtils.equals("setting", this.loginSrc)) {
            intent.setClass(this, SettingActivity.class);
            try {
                if (!TextUtils.isEmpty(this.barcode_cmptId)) {
                    // A non-numeric scanned id is caught below, and the screen opens without
                    // cmptId.
                    intent.putExtra("cmptId", Integer.parseInt(this.barcode_cmptId));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            intent.setClass(this, SettingActivity.class);
        }
        startActivity(intent);
    }
}
