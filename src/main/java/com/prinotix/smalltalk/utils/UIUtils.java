/*
 * Keeps one static Context, set by SmallTalkApplication at start, and inflates layouts with no
 * parent against it; inflate depends on setContext having run first.
 */
package com.prinotix.smalltalk.utils;

import android.content.Context;
import android.view.View;

/**
 * 界面工具：用应用的 Context 加载布局。
 */
public class UIUtils {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static View inflate(int layoutId) {
        return View.inflate(sContext, layoutId, null);
    }
}
