/*
 * Looks up resource ids by name and type in the app's own package through getIdentifier, which
 * returns 0 when no such resource exists; each public method fixes the type.
 */
package com.quaronia.box.utils;

import com.quaronia.box.base.AppApplication;

/**
 * 作用： 按名称取资源 id
 */
public class MResource {

    private static int getId(String name, String type) {
        AppApplication app = AppApplication.getInstance();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }
}
