// Stand-in for RxPermissions (RxJava 1): asks the system for runtime permissions and tells whether all are granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true once if every permission is granted. Otherwise it asks the system for the missing
     * ones; the system's request pauses the activity, and when the activity resumes after that it
     * emits whether all are granted then.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                String[] missing = missing(permissions);
                if (missing.length == 0) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                    return;
                }
                final Application application = activity.getApplication();
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    private boolean paused;

                    @Override
                    public void onActivityPaused(Activity pausedActivity) {
                        paused |= pausedActivity == activity;
                    }

                    @Override
                    public void onActivityResumed(Activity resumed) {
                        if (resumed == activity && paused) {
                            application.unregisterActivityLifecycleCallbacks(this);
                            subscriber.onNext(missing(permissions).length == 0);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity destroyed) {
                        if (destroyed == activity) {
                            application.unregisterActivityLifecycleCallbacks(this);
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity started) {
                    }

                    @Override
                    public void onActivityStopped(Activity stopped) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
                    }
                });
                activity.requestPermissions(missing, REQUEST_CODE);
            }
        });
    }

    private String[] missing(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
