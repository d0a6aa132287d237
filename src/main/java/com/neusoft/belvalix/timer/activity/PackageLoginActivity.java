/*
 * Signs a user in to the package feature with a phone number and a verification code. login
 * validates both, derives a masked name from the phone and sends them through PackageProtocol with
 * the activity's handler. Replies come back to handleMyMessage. On success handleVerificationCode
 * caches the user id, code and competition details in preferences; for a login reply it also saves
 * name, phone and login time and opens PackageSettingActivity. On failure
 * handleVerificationCodeError clears the cached user id and code.
 */
package com.neusoft.belvalix.timer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.protocol.PackageProtocol;
import com.neusoft.belvalix.timer.utils.PrefUtils;
import com.neusoft.belvalix.timer.utils.TimeCount;
import com.neusoft.belvalix.timer.utils.Utils;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;

import java.util.HashMap;

import org.apache.commons.lang.math.NumberUtils;

public class PackageLoginActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_name;
	private EditText et_phone;
	private EditText et_verification_code;
	private CustomProgressDialog progressDialog;
	private TimeCount timeCount;
	private String last_name;
	private String last_phone;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.activity_package_login);
		this.handler = new MyHander(this);

	}

	@Override
	protected void initView() {
		super.initView();
		titleLayout.setLeftShowType(0, R.string.login);
		this.et_phone = (EditText) findViewById(R.id.et_phone);
		this.et_verification_code = (EditText) findViewById(R.id.et_verification_code);

		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void back() {
		// Opens HomeActivity without calling finish, so this screen stays in the back stack.
		super.back();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}

	@Override
	public void handleMyMessage(Message msg) {
		super.handleMyMessage(msg);
		this.dismissProgressDialog();
		// Every reply first closes the loading dialog. Code 62 uses arg1 to tell a failed login
		// (3) from a failed code request, and 63 shows the text carried in obj.
		switch (msg.what) {
		case 0:
			this.handleVerificationCodeError();
			ToastUtils.showLong("网络不通！！");
			break;
		case 63:
			this.handleVerificationCodeError();
			ToastUtils.showLong((String) msg.obj);
			break;
		case 61:
			this.handleVerificationCode(msg);
			break;
		case 62:
			this.handleVerificationCodeError();
			if (msg.arg1 == 3) {
				ToastUtils.showLong("登录出错！！");
			} else {
				ToastUtils.showLong("获取验证码出错！！");
			}
			break;
		}
	}
	
	private void dismissProgressDialog(){
		if(this.progressDialog != null && this.progressDialog.isShowing()){
			this.progressDialog.dismiss();
		}
	}
	
	/**
	 * Cancels the countdown and calls onFinish so its finish handling runs at once; this happens
	 * only when a countdown is set. It then blanks the cached user id and code so a stale pair is
	 * not kept.
	 */
	private void handleVerificationCodeError(){
		/**
		 * 取消timer
		 */
		if(this.timeCount != null){
			this.timeCount.cancel();
			this.timeCount.onFinish();
		}
		
		
		/**
		 * 删除最新的 用户id 和 验证码
		 */
		PrefUtils.setString(getApplicationContext(), "package_user_id", "");
		PrefUtils.setString(getApplicationContext(), "package_verification_code", "");
	}

	private void handleVerificationCode(Message msg) {
		// The keys must match the map built by the protocol; a missing key stores null in
		// preferences.
		HashMap<String, String> data = (HashMap<String, String>) msg.obj;
		String verificationCode = data.get("verificationCd");
		String bagUserId = data.get("bagUserId");
		String cmptId = data.get("cmptId");
		String cmptName = data.get("cmptName");
		String cmptType = data.get("cmptType");
		String cmptBeginTime = data.get("cmptBeginTime");

		/**
		 * 缓存
		 */
		PrefUtils.setString(getApplicationContext(), "package_user_id",
				bagUserId);
		PrefUtils.setString(getApplicationContext(),
				"package_verification_code", verificationCode);

		PrefUtils.setString(getApplicationContext(),
				"package_cmptId", cmptId);
		PrefUtils.setString(getApplicationContext(),
				"package_cmptName", cmptName);
		PrefUtils.setString(getApplicationContext(),
				"package_cmptType", cmptType);
		PrefUtils.setString(getApplicationContext(),
				"package_cmptBeginTime", cmptBeginTime);

		// 登录请求（arg1 为 3）返回时保存用户信息并进入设置页
		if (msg.arg1 == 3) {
			// last_name and last_phone hold the values from the login call that sent this request.
			PrefUtils.setString(getApplicationContext(),
					"package_name", last_name);
			PrefUtils.setString(getApplicationContext(),
					"package_phone", last_phone);
			// The login time is stored as epoch milliseconds.
			PrefUtils.setLong(getApplicationContext(),
					"package_login_time",
					System.currentTimeMillis());
			Intent intent = new Intent(this, PackageSettingActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		}
	}

	private void login() {
		this.last_phone = this.et_phone.getText().toString().trim();
		String verification_code = this.et_verification_code.getText()
				.toString().trim();

		/**
		 * 格式问题
		 */
		if (TextUtils.isEmpty(last_phone)) {
			ToastUtils.showLong("手机号不能为空！！");
			return;
		}

		if (TextUtils.isEmpty(verification_code)) {
			ToastUtils.showLong("验证码不能为空！！");
			return;
		}

		if (!Utils.verifyPhoneEasy(last_phone)) {
			ToastUtils.showLong("手机号输入非法！！");
			return;
		}

		// 验证码
		if (NumberUtils.toInt(verification_code, 0) <= 0) {
			ToastUtils.showLong("验证码输入非法！！");
			return;
		}

		// 拼接用户名
		String phone = this.last_phone;
		// The name is '*' plus the last four characters, so "13800001234" becomes "*1234"; it is
		// kept in last_name for handleVerificationCode to cache.
		last_name = "*" + phone.substring(phone.length() - 4);
		/**
		 * 验证手机号
		 */

		this.progressDialog = CustomProgressDialog.getInstance();
		this.progressDialog.showLoadingDialog(this, "");
		// The leading 3 is the same value that handleMyMessage and handleVerificationCode compare
		// with msg.arg1 to treat a reply as a login reply.
		PackageProtocol.getInstance().sendVerificationCd(3, last_phone,
				last_name, verification_code, handler);

	}

}
