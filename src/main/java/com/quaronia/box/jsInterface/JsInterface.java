/*
 * Connects a WebView page to native Android features: page script calls the @JavascriptInterface
 * methods to create, pause, resume and list APK downloads, list downloaded and installed apps,
 * install or launch a package, share, clear the cache, check for an app update and read a source
 * id. Download jobs live in one static list shared by every instance. GD_Create adds a bean to
 * that list and enqueues it, and the later download calls find beans by package name.
 * GetAppInstallList and GD_Install block the calling bridge thread on a CountDownLatch until a
 * permission callback answers. Lists go back to the page as JSON strings from JsonUtils.
 */
package com.quaronia.box.jsInterface;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;
import androidx.viewbinding.ViewBinding;

import com.download.library.DownloadImpl;
import com.download.library.DownloadTask;
import com.quaronia.box.activity.LoginActivity;
import com.quaronia.box.api.ShareApi;
import com.quaronia.box.api.UpdateAppApi;
import com.quaronia.box.base.AppApplication;
import com.quaronia.box.base.AppManager;
import com.quaronia.box.base.ViewBindingActivity;
import com.quaronia.box.constants.SpConstants;
import com.quaronia.box.dialog.ClearDataDialog;
import com.quaronia.box.dialog.LoadingDialog;
import com.quaronia.box.dialog.NormalShareDialog;
import com.quaronia.box.dialog.ShareDialog;
import com.quaronia.box.dialog.UpdateDialog;
import com.quaronia.box.model.AppInfo;
import com.quaronia.box.model.DownloadBean;
import com.quaronia.box.model.GetDate;
import com.quaronia.box.okhttputils.BaseHttpCallback;
import com.quaronia.box.okhttputils.BaseHttpCallbackBox;
import com.quaronia.box.okhttputils.BaseResponse;
import com.quaronia.box.okhttputils.BaseResponseBox;
import com.quaronia.box.utils.DataCleanManager;
import com.quaronia.box.utils.FileUtils;
import com.quaronia.box.utils.JsonUtils;
import com.quaronia.box.utils.NetUtils;
import com.quaronia.box.utils.OftenUtils;
import com.quaronia.box.utils.SpUtils;
import com.hjq.http.EasyHttp;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>注释：js接口
 */
public class JsInterface<T extends ViewBinding> {

    /**
     * Used for the dialogs, the cache size lookup and the version checks in UpdateBox.
     */
    private final Context context;
    /**
     * Used for navigation, loading and toast UI, the fragment manager that shows the share loading
     * dialog, and as the EasyHttp request owner.
     */
    private final ViewBindingActivity<T> activity;
    /**
     * Static, so it is shared by every instance and outlives any one activity. Entries are only
     * ever added in this class, never removed, and lookups return the first bean with a matching
     * package name.
     */
    private static final ArrayList<DownloadBean> mDownloadTasks = new ArrayList<>();

    public JsInterface(Context context, ViewBindingActivity<T> activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * 打开登录页
     */
    @JavascriptInterface
    public void OpenLoginPage() {
        SpUtils.getValue(SpConstants.ONE_KEY_OPEN, false);
        activity.goToActivity(LoginActivity.class);
    }

    /**
     * Game 暂停
     */
    @JavascriptInterface
    public void GD_Paused(String PackageName) {
        // The pause call is keyed by the bean's URL, so only downloads created through GD_Create
        // can be paused; an unknown package name only shows a failure toast.
        DownloadBean downloadBean = getDownloadBean(PackageName);
        if (downloadBean != null) {
            Log.e("游戏", "暂停" + PackageName + downloadBean.getStatus());
            DownloadImpl.getInstance(downloadBean.getContext()).pause(downloadBean.getUrl());
        } else {
            ToastUtils.show("暂停失败");
        }

    }

    /**
     * Game 继续
     */
    @JavascriptInterface
    public void GD_Continue(String PackageName) {

        DownloadBean downloadBean = getDownloadBean(PackageName);
        if (downloadBean != null) {
            Log.e("游戏", "继续");
            // Only STATUS_PAUSED is resumed; a task that is still STATUS_PAUSING, or in any other
            // state, is left unchanged without a message.
            if (downloadBean.getStatus() == DownloadTask.STATUS_PAUSED) {
                DownloadImpl.getInstance(downloadBean.getContext()).resume(downloadBean.getUrl());
            }
        } else {
            ToastUtils.show("继续失败");
        }
    }

    /**
     * Game 列表
     *
     * @return DataJson
     */
    @JavascriptInterface
    public String GetGameDownloadList() {
        // One GetDate entry is built for each stored bean, with sizes converted by
        // FileUtils.byte2ToMSize; with no beans the page gets the JSON of an empty list.
        List<GetDate> getDateList = new ArrayList<>();
        if (mDownloadTasks.size() > 0) {
            for (int i = 0; i < mDownloadTasks.size(); i++) {
                String PackageName = mDownloadTasks.get(i).getPackageName();
                String status = getState(mDownloadTasks.get(i).getStatus());
                String TotalSize = FileUtils.byte2ToMSize(mDownloadTasks.get(i).getTotalsLength());
                String CompletedSize = FileUtils.byte2ToMSize(mDownloadTasks.get(i).getLoaded());
                // speedFormat takes no task argument, so every entry in one call gets the value
                // from the same call shape rather than a figure tied to that task.
                String Speed = NetUtils.speedFormat();
                getDateList.add(new GetDate(PackageName, status, TotalSize, CompletedSize, Speed));
                Log.e("PackageName", PackageName);
                Log.e("TotalSize", TotalSize);
                Log.e("CompletedSize", CompletedSize);
            }
        }
        Log.e("游戏", "列表" + JsonUtils.setJson(getDateList));
        return JsonUtils.setJson(getDateList);
    }

    /**
     * 下载状态码转换为页面使用的状态名，未知状态为 Waiting
     */
    private String getState(int statusCode) {
        String status = "Waiting";
        switch (statusCode) {
            case DownloadTask.STATUS_NEW:
                status = "Added";
                break;
            //暂停中、已暂停
            case DownloadTask.STATUS_PAUSING:
            // Both pausing and paused report "Paused", so the page cannot tell them apart, though
            // GD_Continue resumes only the paused state.
            case DownloadTask.STATUS_PAUSED:
                status = "Paused";
                break;
            case DownloadTask.STATUS_CANCELED:
                status = "Cancel";
                break;
            case DownloadTask.STATUS_DOWNLOADING:
                status = "Downloading";
                break;
            case DownloadTask.STATUS_SUCCESSFUL:
                status = "Complete";
                break;
            case DownloadTask.STATUS_ERROR:
                status = "Fail";
                break;
            default:
                break;
        }
        Log.e("state", status);
        return status;
    }


    /**
     * Game 创建下载
     *
     */
    @JavascriptInterface
    public void GD_Create(String data) {
        Log.e("游戏", "添加下载");
        // All four fields come from the page's JSON string; only DownloadUrl is checked before
        // use.
        String DownloadUrl = JsonUtils.getInfo(data, "DownloadUrl");
        String PackageName = JsonUtils.getInfo(data, "PackageName");
        String GameIcon = JsonUtils.getInfo(data, "GameIcon");
        String GameName = JsonUtils.getInfo(data, "GameName");
        Log.e("DownloadUrl", DownloadUrl);
        Log.e("PackageName", PackageName);
        // Rejects both an empty URL and the literal text "null".
        if (!DownloadUrl.isEmpty() && !DownloadUrl.equals("null")) {
            DownloadBean bean = new DownloadBean(DownloadUrl, PackageName, GameIcon, GameName);
            bean.setQuickProgress(true);
            // Lets the download library retry a failed transfer up to 3 times.
            bean.setRetry(3);
            // The application instance is stored as the bean's context, so the download and the
            // later pause and resume calls do not depend on the current activity.
            bean.setContext(AppApplication.getInstance());

            File filesDir = AppApplication.getInstance().getApplicationContext().getFilesDir();
            String path = filesDir.getAbsolutePath();
            // The file name comes from GameName, so it is checked before use; for example a
            // GameName of "../x" resolves outside filesDir and the download is refused.
            File apkFile = new File(path, GameName + ".apk");
            if (!isInsideDir(filesDir, apkFile)) {
                ToastUtils.show("下载失败");
                return;
            }
            bean.setFile(apkFile);
            bean.setParallelDownload(false);
            bean.setEnableIndicator(false);
            bean.setForceDownload(true);
            // The bean joins the shared list before it is enqueued, so GetGameDownloadList and the
            // pause and resume calls can find it from then on.
            mDownloadTasks.add(bean);

            DownloadImpl.getInstance(bean.getContext()).enqueue(bean);
        } else {
            ToastUtils.show("下载地址为空");
        }

    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the prefix test. A separator is
     * appended to the base so that a sibling such as ".../files2/a.apk" does not pass as being
     * inside ".../files". The directory itself, or any path that cannot be resolved (IOException),
     * returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Linear scan returning the first match in insertion order; a null PackageName throws a
     * NullPointerException from equals.
     */
    private DownloadBean getDownloadBean(String PackageName) {
        if (mDownloadTasks.size() > 0) {
            for (int i = 0; i < mDownloadTasks.size(); i++) {
                if (PackageName.equals(mDownloadTasks.get(i).getPackageName())) {
                    return mDownloadTasks.get(i);
                }
            }
        }
        return null;
    }


    /**
     * 获取本地安装应用列表
     *
     * @return Data
     */
    @JavascriptInterface
    public String GetAppInstallList() {
        GetGameDownloadList();
        String permission;
        // API 30 and above asks for MANAGE_EXTERNAL_STORAGE; older versions ask for
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 30) {
            permission = "android.permission.MANAGE_EXTERNAL_STORAGE";
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        // A one-element array lets the anonymous callback write the result, since a captured local
        // must be effectively final.
        final boolean[] isAgree = new boolean[1];
        // The page calls in on the WebView's bridge thread, so it waits here for the answer, which
        // comes from the main thread once the user has answered Android.
        final CountDownLatch answered = new CountDownLatch(1);
        XXPermissions.with(AppManager.getAppManager().currentActivity()).permission(permission).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant (all false) leaves isAgree false, so the method then returns an
                // empty string.
                if (all) {
                    isAgree[0] = true;
                }
                answered.countDown();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // A plain denial without "never" also leaves isAgree false, but it shows no toast.
                if (never) {
                    isAgree[0] = false;
                    ToastUtils.show("请同意相关权限");
                }
                answered.countDown();
            }
        });
        try {
            answered.await();
        } catch (InterruptedException e) {
            // An interrupted wait is treated like a refusal and returns an empty string.
            return "";
        }
        if (!isAgree[0]) {
            return "";
        }
        List<AppInfo> appInfoList = new ArrayList<>();
        // apps holds entries from FileUtils.getAllDataFileName and packages holds the installed
        // packages from OftenUtils.getPackages.
        List<AppInfo> apps = FileUtils.getAllDataFileName();

        List<AppInfo> packages = OftenUtils.getPackages();
        // Compares each installed package with each downloaded entry and removes the matching
        // downloaded entries, so a package found in both lists is reported through its installed
        // entry.
        for (int i = 0; i < packages.size(); i++) {
            for (int j = 0; j < apps.size(); j++) {
                if (packages.get(i).getPackageName().equals(apps.get(j).getPackageName())) {
                    apps.remove(j);
                }
            }
        }

        // The result lists the remaining downloaded entries first, followed by the installed
        // packages.
        appInfoList.addAll(apps);
        appInfoList.addAll(packages);

        String json = JsonUtils.setJson(appInfoList);
        // Long JSON is logged in 2000-character pieces; for example, 4500 characters log as
        // 0–2000, 2000–4000, and then from 4000 to the end, because 6000 is not below 4500.
        if (json.length() > 2000) {
            for (int i = 0; i < json.length(); i += 2000) {
                if (i + 2000 < json.length()) {
                    Log.e("数据", json.substring(i, i + 2000));
                } else {
                    Log.e("数据", json.substring(i));
                }
            }
        } else {
            Log.e("数据", json);
        }
        return JsonUtils.setJson(appInfoList);
    }

    /**
     * 安装应用
     *
     * @param PackageName 安装包文件路径
     */
    @JavascriptInterface
    public void GD_Install(String PackageName) {
        // Despite its name, PackageName here is a file path to an APK.
        final boolean[] isAgree = {false};
        // As in GetAppInstallList, the bridge thread waits for the user's answer.
        final CountDownLatch answered = new CountDownLatch(1);
        // Below Android M no runtime request is made and isAgree is set to true, so installation
        // goes ahead directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            XXPermissions.with(AppManager.getAppManager().currentActivity()).permission("android.permission.REQUEST_INSTALL_PACKAGES").request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        isAgree[0] = true;
                    }
                    answered.countDown();
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        isAgree[0] = false;
                        ToastUtils.show("请同意相关权限");
                    }
                    answered.countDown();
                }
            });
            try {
                answered.await();
            } catch (InterruptedException e) {
                // An interrupted wait returns without installing anything.
                return;
            }
        } else {
            isAgree[0] = true;
        }
        if (isAgree[0]) {
            File file = new File(PackageName);
            // A missing file shows a toast. A refused permission skips this block and gives the
            // user no message.
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Log.w("使用", "版本大于 N ，开始使用 fileProvider 进行安装");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(AppManager.getAppManager().currentActivity(), "com.quaronia.box.fileprovider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    Log.w("使用", "正常进行安装");
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }

                // The installer intent is started from whichever activity AppManager reports as
                // current.
                AppManager.getAppManager().currentActivity().startActivity(intent);
            } else {
                ToastUtils.show("安装失败");
            }
        }
    }

    /**
     * 启动应用
     *
     * @param PackageName 包名
     */
    @JavascriptInterface
    public void GD_Start(String PackageName) {
        // Launching is tried only when the package manager knows the package; both failure paths
        // show the same toast.
        if (isInstalled(PackageName)) {
            PackageManager packageManager = AppApplication.getInstance().getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(PackageName);
            // An installed package may have no launcher activity, and then there is no intent.
            if (intent != null) {
                AppApplication.getInstance().startActivity(intent);
            } else {
                ToastUtils.show("打开失败");
            }
        } else {
            ToastUtils.show("打开失败");
        }
    }

    /*
     *  是否已安装
     */
    private boolean isInstalled(String PackageName) {
        // Null or empty names return false without querying the package manager.
        if (PackageName == null || "".equals(PackageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package it cannot find, and
            // that exception is the "not installed" signal.
            AppApplication.getInstance().getPackageManager()
                    .getApplicationInfo(PackageName,
                            0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                AppApplication.getInstance().getPackageManager()
                        .getApplicationInfo(PackageName,
                                0);
                return true;
            } catch (PackageManager.NameNotFoundException e1) {
                return false;
            }
        }
    }

    /**
     * 分享
     *
     * @param data 分享参数json
     */
    @JavascriptInterface
    public void Share(String data) {
        Log.e("data", data);
        // Page fields are copied into the request body along with the stored token, the promotion
        // source and a fixed way value of 2.
        String gid = JsonUtils.getInfo(data, "gid");
        String title = JsonUtils.getInfo(data, "title");
        String shareId = JsonUtils.getInfo(data, "shareId");
        String xy_nickname = JsonUtils.getInfo(data, "xy_nickname");
        String xy_userface = JsonUtils.getInfo(data, "xy_userface");
        String downloadWay = JsonUtils.getInfo(data, "downloadWay");
        LoadingDialog mLoadingDialog = new LoadingDialog();
        // The loading dialog is shown only when a fragment manager exists, and it is dismissed in
        // both the success and the error callback.
        if (activity.getFragmentManager() != null) {
            mLoadingDialog.showAllowingStateLoss(activity.getFragmentManager(), "loadingDialog");
        }
        JSONObject json = new JSONObject();
        try {
            json.put("promotionId", OftenUtils.getSource());
            json.put("shareId", shareId);
            json.put("gameId", gid);
            json.put("gameName", title);
            json.put("nickName", xy_nickname);
            json.put("token", SpUtils.getValue(SpConstants.TOKEN, ""));
            json.put("way", 2);
            json.put("download", downloadWay);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyHttp.post(activity).api(new ShareApi()).json(json.toString()).request(new BaseHttpCallback<BaseResponse<List<ShareApi.DataDTO>>>() {
            @Override
            public void onSuccess(BaseResponse<List<ShareApi.DataDTO>> response) {
                if (mLoadingDialog != null)
                    mLoadingDialog.dismissAllowingStateLoss();
                // The share dialog combines the page's nickname and avatar with the link and the
                // data list from the server response.
                new ShareDialog(JsInterface.this.context, xy_nickname, xy_userface, response.getLink(), response.getData()).show();

            }

            @Override
            public void onCodeError(String errorCode, String errorMsg) {
                if (mLoadingDialog != null)
                    mLoadingDialog.dismissAllowingStateLoss();
                ToastUtils.show(errorMsg);
            }
        });
    }

    /**
     * 普通分享
     *
     * @param data 分享参数json
     */
    @JavascriptInterface
    public void normalShare(String data) {
        Log.e("data", data);
        // Unlike Share, this makes no network call and opens the dialog straight from the page's
        // fields.
        String shareUrl = JsonUtils.getInfo(data, "shareUrl");
        String shareTitle = JsonUtils.getInfo(data, "shareTitle");
        String shareContent = JsonUtils.getInfo(data, "shareContent");
        String shareImgUrl = JsonUtils.getInfo(data, "shareImgUrl");
        new NormalShareDialog(context, shareUrl, shareTitle, shareContent, shareImgUrl).show();
    }

    /**
     * 获取缓存大小
     */
    private String TotalCacheSize() {
        // "0.0Byte" is returned when counting fails, and ClearBox compares against that exact
        // text, so a counting error reads as "no cache".
        String cacheSize = "0.0Byte";
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * 清除缓存
     */
    @JavascriptInterface
    public void ClearBox() {
        // The cache size is computed once for this test and again for the dialog text.
        if (!TotalCacheSize().equals("0.0Byte")) {
            new ClearDataDialog<>(context, activity, TotalCacheSize()).show();
        } else {
            activity.showToast("暂无缓存");
        }
    }

    /**
     * 更新盒子
     */
    @JavascriptInterface
    public void UpdateBox() {
        // The loading indicator is hidden in both callbacks before anything else happens.
        activity.showLoading();
        EasyHttp.post(activity).api(new UpdateAppApi())
                .request(new BaseHttpCallbackBox<BaseResponseBox<UpdateAppApi.UpdateBean>>() {
                    @Override
                    public void onSuccess(BaseResponseBox<UpdateAppApi.UpdateBean> updateBeanBaseResponse) {
                        activity.hideLoading();
                        // No dialog appears unless the server's version code is higher than the
                        // installed one; for example, a server code of 12 against an installed
                        // code of 12 returns here.
                        if (updateBeanBaseResponse.getData().getBaseVersionCode() <= OftenUtils.getVersionCode(context)) {
                            return;
                        }
                        //强制升级
                        boolean isForce = updateBeanBaseResponse.getData().getBaseForceUpdate() == 1;
                        // Even with a higher version code, the dialog is skipped when the version
                        // name matches the installed name.
                        if (!updateBeanBaseResponse.getData().getBaseVersionName().equals(OftenUtils.getVersionName(context))) {
                            new UpdateDialog(context, updateBeanBaseResponse.getData().getBaseVersionName(), updateBeanBaseResponse.getData().getAndriodPackageSize(), isForce, updateBeanBaseResponse.getData().getAndriodPackageDownUrl(), updateBeanBaseResponse.getData().getBaseUpdateMsg()).show();
                        }
                    }

                    @Override
                    public void onCodeError(String errorCode, String errorMsg) {
                        activity.hideLoading();
                        activity.showToast("获取更新失败");
                    }
                });
    }

    @JavascriptInterface
    public String GetSourceId() {
        // Gives the page the same source value that Share sends as promotionId.
        return OftenUtils.getSource();
    }
}
