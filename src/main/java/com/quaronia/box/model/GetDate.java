/*
 * Holds a download's package name, status, total size, completed size and speed, all kept as text
 * exactly as passed to the constructor.
 */
package com.quaronia.box.model;

/**
 * 作用： 页面使用的下载任务信息
 */
public class GetDate {

    private String PackageName;
    private String Status;
    private String TotalSize;
    private String CompletedSize;
    private String Speed;

    public GetDate(String packageName, String status, String totalSize, String completedSize, String speed) {
        this.PackageName = packageName;
        this.Status = status;
        this.TotalSize = totalSize;
        this.CompletedSize = completedSize;
        this.Speed = speed;
    }
}
