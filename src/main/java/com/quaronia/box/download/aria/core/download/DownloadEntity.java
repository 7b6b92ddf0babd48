/*
 * Plain data holder for one download: its source and target, size, progress, speed, state and the
 * app it belongs to, with a getter and a setter for each field. No setter checks its value, so
 * whatever is set is stored as given.
 */
package com.quaronia.box.download.aria.core.download;

/**
 * 作用： 下载记录，对应下载数据库 download 表的一行
 * state：0 失败，1 完成，2 停止，3 等待，4 下载中
 */
public class DownloadEntity {
    /**
     * The row id is 0 until it is set, because nothing assigns it on construction.
     */
    private long id;
    private String userID;
    private long speed;
    /**
     * A text form kept beside the numeric speed; the two are set separately, and nothing keeps
     * them in step.
     */
    private String convertSpeed;
    private int failNum;
    private String downloadUrl;
    private String downloadPath;
    private String fileName;
    private long fileSize;
    /**
     * A new entity starts at 0, which the header maps to failure, so callers must set the real
     * state.
     */
    private int state;
    /**
     * Two getters, isDownloadComplete and getIsDownloadComplete, return this same field; its
     * setter is setIsDownloadComplete.
     */
    private boolean isDownloadComplete;
    private long currentProgress;
    private long completeTime;
    /**
     * Its setter is setIsRedirect; redirectUrl is a separate field and is not cleared when this
     * flag is set to false.
     */
    private boolean isRedirect;
    private String redirectUrl;
    /**
     * apkImg and apkPackage match the two extra arguments that DownloadReceiver.load takes with
     * the url.
     */
    private String apkImg;
    private String apkPackage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getConvertSpeed() {
        return convertSpeed;
    }

    public void setConvertSpeed(String convertSpeed) {
        this.convertSpeed = convertSpeed;
    }

    public int getFailNum() {
        return failNum;
    }

    public void setFailNum(int failNum) {
        this.failNum = failNum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isDownloadComplete() {
        return isDownloadComplete;
    }

    public boolean getIsDownloadComplete() {
        return isDownloadComplete;
    }

    public void setIsDownloadComplete(boolean isDownloadComplete) {
        this.isDownloadComplete = isDownloadComplete;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public boolean isRedirect() {
        return isRedirect;
    }

    public void setIsRedirect(boolean isRedirect) {
        this.isRedirect = isRedirect;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getApkImg() {
        return apkImg;
    }

    public void setApkImg(String apkImg) {
        this.apkImg = apkImg;
    }

    public String getApkPackage() {
        return apkPackage;
    }

    public void setApkPackage(String apkPackage) {
        this.apkPackage = apkPackage;
    }
}
