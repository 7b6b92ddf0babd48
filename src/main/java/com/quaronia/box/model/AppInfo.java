/*
 * Holds a package name and an install-state text; only the package name has a getter.
 */
package com.quaronia.box.model;

/**
 * 作用： 应用包名与安装状态（AlreadyInstalled / NotInstalled）
 */
public class AppInfo {

    private String PackageName;
    private String State;

    public AppInfo(String packageName, String state) {
        this.PackageName = packageName;
        this.State = state;
    }

    public String getPackageName() {
        return PackageName;
    }
}
