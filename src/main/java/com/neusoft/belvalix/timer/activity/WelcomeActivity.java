/*
 * Startup screen that asks for seven runtime permissions in one RxPermissions request. It opens
 * HomeActivity and finishes itself only when all seven are granted. Any denial shows a
 * PermissionUtils dialog and leaves this screen open. It registers with ActivityUtils in onCreate
 * and unregisters in onDestroy.
 */
package com.neusoft.belvalix.timer.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.utils.ActivityUtils;
import com.neusoft.belvalix.timer.utils.PermissionUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        RxPermissions rxPermissions = new RxPermissions(this);
        // The request emits a single Boolean that is true only when every listed permission is
        // granted.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // All requested permissions are granted
                            Intent intentHome = new Intent(WelcomeActivity.this, HomeActivity.class);
                            startActivity(intentHome);
                            // Finishing here removes this screen from the back stack, so Back from
                            // HomeActivity does not return to it.
                            finish();
                        } else {
                            // At least one permission is denied
                            PermissionUtils.showPermissionDialog(WelcomeActivity.this, getResources().getString(R.string.app_name) + "需要使用您的存储卡读写权限，请在“权限管理”中开启，否则将导致某些功能无法使用！");

                        }
                    }
                });
        ActivityUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.getInstance().removeActivity(this);
    }

}
