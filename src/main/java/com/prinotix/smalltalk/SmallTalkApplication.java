/*
 * Runs once at process start, initializing the Bmob backend before any screen queries it and
 * storing the application Context for UIUtils.inflate.
 */
package com.prinotix.smalltalk;

import android.app.Application;

import cn.bmob.v3.Bmob;

import com.prinotix.smalltalk.utils.UIUtils;

/**
 * 应用入口：初始化 Bmob，并把全局 Context 交给 UIUtils。
 */
public class SmallTalkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");
        UIUtils.setContext(this);
    }
}
