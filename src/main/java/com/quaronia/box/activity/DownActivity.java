/*
 * Shows the user's downloads in one RecyclerView, grouped as unfinished, completed and installed
 * entries, and starts a new download described by a JSON string passed in the launching Intent
 * under "key". initAdapterData builds the shared data list from DownloadFileUtil's records and
 * from the installed-package JSON returned by GetAppInstallList. initAdapter hands that same list
 * to XXYDownLoadManagerAdapter, whose row callbacks (start, pause, resume, delete, open) act on
 * positions in it through Aria. A new download's URL is checked on a worker thread, and handler
 * then starts the download on the main thread. EventBus events carrying a DownloadTask update or
 * rebuild rows by matching the task key against each entry's download URL.
 */
package com.quaronia.box.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.box.R;
import com.quaronia.box.adapter.XXYDownLoadManagerAdapter;
import com.quaronia.box.base.AppApplication;
import com.quaronia.box.base.BaseActivity;
import com.quaronia.box.constants.SpConstants;
import com.quaronia.box.contract.DownContract;
import com.quaronia.box.databinding.ActivityDownBinding;
import com.quaronia.box.db.DownloadFileUtil;
import com.quaronia.box.dialog.AgreeWriteReadDialog;
import com.quaronia.box.download.FileHelper;
import com.quaronia.box.download.MySchedulerListener;
import com.quaronia.box.download.aria.core.Aria;
import com.quaronia.box.download.aria.core.download.DownloadEntity;
import com.quaronia.box.download.aria.core.download.DownloadTask;
import com.quaronia.box.download.utils.Utils;
import com.quaronia.box.event.EventBusEvent;
import com.quaronia.box.event.EventBusUtils;
import com.quaronia.box.model.AppInfo;
import com.quaronia.box.presenter.DownPresenter;
import com.quaronia.box.utils.AppConfig;
import com.quaronia.box.utils.FileUtils;
import com.quaronia.box.utils.JsonUtils;
import com.quaronia.box.utils.MResource;
import com.quaronia.box.utils.MyUtil;
import com.quaronia.box.utils.OftenUtils;
import com.quaronia.box.utils.SpUtils;
import com.quaronia.box.utils.StringUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back button and as the adapter's
 * ManagerControlListener, so row actions in the adapter land in the *Task methods and openApk
 * below.
 */
public class DownActivity extends BaseActivity<DownPresenter, ActivityDownBinding> implements DownContract.View,
        View.OnClickListener, XXYDownLoadManagerAdapter.ManagerControlListener{

    /**
     * Created in initView2; showAgreeWriteRead attaches a fresh listener each time it shows the
     * dialog.
     */
    private AgreeWriteReadDialog<ActivityDownBinding> agreeWriteReadDialog;
    private ImageView xxy_switch_account_back;
    private RecyclerView xxy_download_view;
    private XXYDownLoadManagerAdapter managerAdapter;
    /**
     * Written only by deleteTask, which keeps the position it removes.
     */
    private int currentPosition;
    /**
     * The one list the adapter reads. It is cleared and refilled in place, never reassigned, so
     * notifyDataSetChanged on the existing adapter sees the new contents.
     */
    private List<DownloadEntity> data = new ArrayList<>();
    /**
     * Working lists rebuilt by every initAdapterData call; they hold the same entry objects that
     * end up in data.
     */
    private List<DownloadEntity> downloadedList = new ArrayList<>();
    private List<DownloadEntity> installedList = new ArrayList<>();
    /**
     * Packages whose State is AlreadyInstalled in the JSON from GetAppInstallList.
     */
    private List<String> installedPackages = new ArrayList<>();
    /**
     * Set by openApk when it opens a download that is not installed, and read again by
     * onActivityResult to install that same file once install permission is granted.
     */
    private File apkFile;

    /**
     * Visible only when at least one unfinished entry exists.
     */
    private TextView xxy_down_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down);
        // initView2 must run first, because showAgreeWriteRead uses the dialog and the views it
        // creates.
        initView2();
        showAgreeWriteRead();
    }

    /**
     * Builds the list at once when consent was stored earlier. Otherwise it shows the dialog,
     * whose agree button asks the presenter for permission and leaves the list empty until
     * applyPer reports the answer. Declining only closes the dialog, so the screen stays empty.
     */
    public void showAgreeWriteRead(){
        //是否同意过权限
        boolean agreed = SpUtils.getValue(SpConstants.IS_APPLY_PER2, false);
        if (agreed){
            //展示
            initAdapterData();
            // The list must be built before initData2, because startDownload skips any package
            // already present in data.
            initData2();
            initAdapter();
        }else {
            //展示同意过弹窗
            agreeWriteReadDialog.setDialogListener(new AgreeWriteReadDialog.OnDialogListener() {
                @Override
                public void onAgree() {
                    agreeWriteReadDialog.dismiss();
                    //调起一次权限请求
                    mPresenter.getPer();
                }

                @Override
                public void onDisAgree() {
                    agreeWriteReadDialog.dismiss();
                }
            });
            agreeWriteReadDialog.show();
        }

    }


    /**
     * Saves the answer under the key that showAgreeWriteRead reads, so a true answer skips the
     * dialog next time and a false one brings it back.
     */
    @Override
    public void applyPer(boolean isAgree) {
        SpUtils.saveValue(isAgree, SpConstants.IS_APPLY_PER2);
        if (isAgree){
            initAdapterData();
            initData2();
            initAdapter();
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }

    /**
     * Left empty; the views are set up by initView2, called from onCreate.
     */
    @Override
    public void initView() {
    }

    /**
     * Left empty; initData2 is called from showAgreeWriteRead or applyPer once consent is known.
     */
    @Override
    public void initData() {
    }


    @Override
    protected ActivityDownBinding onCreateViewBinding(LayoutInflater layoutInflater) {
        return ActivityDownBinding.inflate(layoutInflater);
    }

    /**
     * Rebuilds data as three groups, in order: entries neither completed nor installed, entries
     * completed but not installed, then installed entries. An entry counts as installed when its
     * package appears with State AlreadyInstalled. A package listed twice in installedPackages
     * adds the same entry to installedList twice.
     */
    private void initAdapterData(){
        installedPackages.clear();
        data.clear();
        downloadedList.clear();
        installedList.clear();
        /**
         *      [
         *           {
         *               "PackageName": "...",
         *               "State": "AlreadyInstalled/NotInstalled"//已安装/未安装
         *           }
         *           ……
         *      ]
         */

        String app = GetAppInstallList();

        try {
            // A malformed string is caught below and leaves installedPackages empty; the "[]"
            // returned without permission also leaves it empty, so then no entry counts as
            // installed.
            JSONArray inputJSONArray = new JSONArray(app);
            if (inputJSONArray.length() > 0) {
                for (int i = 0; i < inputJSONArray.length(); i++) {
                    JSONObject inputItem = inputJSONArray.getJSONObject(i);
                    String packageName = inputItem.getString("PackageName");
                    String state = inputItem.getString("State");
                    if ("AlreadyInstalled".equals(state)) {
                        installedPackages.add(packageName);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every download record stored for the current user id.
        List<DownloadEntity> all = DownloadFileUtil.queryUserAll(AppConfig.getUid());
        if (all.size() > 0) {
            for (int i = 0; i < all.size(); i++) {
                String apkPackage = all.get(i).getApkPackage();
                boolean downloadComplete = all.get(i).isDownloadComplete();
                if (installedPackages.size() > 0) {
                    for (int j = 0; j < installedPackages.size(); j++) {
                        if (installedPackages.get(j).equals(apkPackage)) {
                            installedList.add(all.get(i));
                        }
                    }
                }
                if (downloadComplete) {
                    downloadedList.add(all.get(i));
                }
            }
        }
        // Order matters: installed entries are dropped from downloadedList first, so an
        // installed, completed download counts only as installed. Then all keeps only entries
        // that are neither. The lists share the same object references, so removeAll matches them.
        downloadedList.removeAll(installedList);
        all.removeAll(downloadedList);
        all.removeAll(installedList);

        // completeTime is overwritten here. Every unfinished entry gets -10 and the first gets
        // -100; the other groups use -20/-200 and -30/-300 below. With two unfinished entries and
        // one installed entry, the values run -100, -10, -300, so each group's first entry differs
        // from the rest of its group and from the other groups.
        if (all.size() > 0) {
            xxy_down_type.setVisibility(View.VISIBLE);

            for (int i = 0; i < all.size(); i++) {
                all.get(i).setCompleteTime(-10);
            }
            all.get(0).setCompleteTime(-100);
        } else {
            xxy_down_type.setVisibility(View.GONE);
        }

        if (downloadedList.size() > 0) {
            for (int i = 0; i < downloadedList.size(); i++) {
                downloadedList.get(i).setCompleteTime(-20);
            }
            downloadedList.get(0).setCompleteTime(-200);
        }

        if (installedList.size() > 0) {
            for (int i = 0; i < installedList.size(); i++) {
                installedList.get(i).setCompleteTime(-30);
            }
            installedList.get(0).setCompleteTime(-300);

        }

        // The order of these addAll calls fixes the on-screen order of the groups.
        data.addAll(all);
        data.addAll(downloadedList);
        data.addAll(installedList);

    }

    /**
     * Reads the JSON string under "key" in the launching Intent's extras. startDownload needs its
     * DownloadUrl and PackageName fields, and handler also reads GameIco and GameName from it.
     */
    public void initData2(){
        Bundle bundle = getIntent().getExtras();
        String bundleKey = bundle.getString("key");
        startDownload(bundleKey);
    }

    /**
     * The adapter is created once, with a reference to data; later calls only notify it, which
     * relies on data being changed in place.
     */
    private void initAdapter() {
        if(managerAdapter == null){
            managerAdapter = new XXYDownLoadManagerAdapter(this,data,this);
            xxy_download_view.setAdapter(managerAdapter);
        }else{
            managerAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Does nothing unless both DownloadUrl and PackageName are non-empty. A package already in
     * data is not downloaded again. Whether or not the package is new, an installed entry with the
     * same package has StringUtil.GD_Start called with it.
     */
    public void startDownload(final String jsonData) {
        String url = JsonUtils.getInfo(jsonData, "DownloadUrl");
        String pkName = JsonUtils.getInfo(jsonData, "PackageName");
        if (!"".equals(pkName) && !"".equals(url)) {
            boolean isNew = true;
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getApkPackage().equals(pkName)) {
                        isNew = false;
                    }
                }
            }

            if (isNew) {
                // The URL check runs on a new thread. Its int result travels as message.what, with
                // the original JSON as message.obj, so the download itself starts in
                // handleMessage.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        int isRealUrl = StringUtil.urlIsValidForApk(url);
                        message.what = isRealUrl;
                        message.obj = jsonData;
                        handler.sendMessage(message);
                    }
                }).start();
            }

            for (int i = 0; i < installedList.size(); i++) {
                if (installedList.get(i).getApkPackage().equals(pkName)) {
                    StringUtil.GD_Start(pkName);
                }
            }

        }
    }

    /**
     * Constructed without a Looper while the activity is being created, so it binds to the main
     * thread's Looper and handleMessage runs on the UI thread, where the list may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String jsonData = (String) msg.obj;
            String url = JsonUtils.getInfo(jsonData, "DownloadUrl");
            String pkName = JsonUtils.getInfo(jsonData, "PackageName");
            String picurl = JsonUtils.getInfo(jsonData, "GameIco");
            String gameName = JsonUtils.getInfo(jsonData, "GameName");
            String path = AppApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
            // The file name comes from the JSON's GameName, so it is placed under the app's
            // private files directory and checked with isInsideDir before use.
            final File mFile = new File(path, gameName + ".apk");


            // Only what == 1 starts a download. A GameName such as "../x" resolves to a sibling of
            // the files directory and fails the check. Either failure shows the same bad-address
            // toast.
            if (what == 1 && isInsideDir(new File(path), mFile)) {
                Log.e("====jsonData", jsonData);
                Aria.download(DownActivity.this)
                        .load(url, picurl, pkName)
                        .setDownloadPath(mFile.toString())
                        .start();
                initAdapterData();
                initAdapter();
            } else {
                ToastUtils.show("下载地址错误");
            }

        }
    };

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before the comparison.
     * Appending the separator rejects a sibling with a shared prefix: with base /x/files,
     * /x/files2/a.apk fails while /x/files/a.apk passes. dir itself does not count as inside, and
     * an IOException yields false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void initView2() {
        // Paired with the unregister call in onDestroy. View ids below are looked up by name
        // through MResource.
        EventBusUtils.register(this);
        agreeWriteReadDialog = new AgreeWriteReadDialog(this,this);
        xxy_down_type = findViewById(MResource.getViewId("xxy_down_type"));
        xxy_switch_account_back = findViewById(MResource.getViewId("xxy_switch_account_back"));
        xxy_download_view = findViewById(MResource.getViewId("xxy_download_view"));
        xxy_download_view.setLayoutManager(new LinearLayoutManager(this));
        xxy_switch_account_back.setOnClickListener(this);
    }

    /**
     * Acts only on an unfinished entry whose state is 4. It cancels the Aria task keyed by URL,
     * image and package, then removes the row locally; any other entry is left as it is.
     */
    @Override
    public void deleteTask(int position) {
        currentPosition = position;
        if(!data.get(currentPosition).isDownloadComplete() && data.get(currentPosition).getState()==4){
            Aria.download(this)
                    .load(data.get(currentPosition).getDownloadUrl(), data.get(currentPosition).getApkImg(), data.get(currentPosition).getApkPackage())
                    .cancel();
            data.remove(currentPosition);
            managerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startTask(int position) {
        // The task is identified by the same URL, image and package triple that pause, resume and
        // cancel use. The save path joins FileHelper's default path and the entry's file name by
        // plain string concatenation.
        Aria.download(this)
                .load(data.get(position).getDownloadUrl(), data.get(position).getApkImg(), data.get(position).getApkPackage())
                .setDownloadPath(FileHelper.getFileDefaultPath()+data.get(position).getFileName())
                .start();
    }

    @Override
    public void pauseTask(int position) {
        Aria.download(this)
                .load(data.get(position).getDownloadUrl(), data.get(position).getApkImg(), data.get(position).getApkPackage())
                .pause();
    }

    @Override
    public void resumeTask(int position) {
        Aria.download(this)
                .load(data.get(position).getDownloadUrl(), data.get(position).getApkImg(), data.get(position).getApkPackage())
                .resume();

    }

    @Override
    public void openApk(int position) {
        // An installed package is launched through its launch intent, with FLAG_ACTIVITY_NEW_TASK.
        // A package that has no launch intent only shows a toast.
        if (MyUtil.isAppInstalled(this, data.get(position).getApkPackage())) {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                Intent intent = packageManager.getLaunchIntentForPackage(data.get(position).getApkPackage());
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.show("包名不对");
                }

            }
        } else {
            // Not installed: the downloaded file is opened and kept in apkFile for
            // onActivityResult.
            apkFile =  new File(data.get(position).getDownloadPath());
            Utils.openFile(this, apkFile);
        }
    }


    /**
     * EventBus delivers these events on the main thread. Each branch finds rows by comparing an
     * entry's download URL with the task key. Code 18 rebuilds the whole list, codes 8 and 9 copy
     * the completion flag and state, and code 7 copies progress, size, state and speeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressLoading(EventBusEvent<Object> event) {
        if (event.getCode() == 18) {
            DownloadTask task = (DownloadTask) event.getData();
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i).getDownloadUrl(), task.getKey())) {
                    initAdapterData();
                    initAdapter();
                }
            }
        }
        else if (event.getCode() == 8 || event.getCode() == 9) {
            DownloadTask task = (DownloadTask) event.getData();

            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i).getDownloadUrl(), task.getKey())) {
                    data.get(i).setIsDownloadComplete(task.getDownloadEntity().getIsDownloadComplete());
                    data.get(i).setState(task.getDownloadEntity().getState());
                    // Passes payload 1 to the adapter's bind call for row i instead of rebinding
                    // the whole list.
                    managerAdapter.notifyItemChanged(i, 1);
                }
            }
        } else if (event.getCode() == 7) {

            DownloadTask task = (DownloadTask) event.getData();
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i).getDownloadUrl(), task.getKey())) {
                    // Progress is ignored for entries already marked complete, so a late progress
                    // event leaves a finished row unchanged.
                    if (!data.get(i).getIsDownloadComplete()) {
                        data.get(i).setCurrentProgress(task.getDownloadEntity().getCurrentProgress());
                        data.get(i).setFileSize(task.getDownloadEntity().getFileSize());
                        data.get(i).setState(task.getDownloadEntity().getState());
                        data.get(i).setConvertSpeed(task.getDownloadEntity().getConvertSpeed());
                        data.get(i).setSpeed(task.getDownloadEntity().getSpeed());
                        managerAdapter.notifyItemChanged(i, 1);
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Only the back button has this activity as its click listener; it closes the screen.
        if (view.getId() == MResource.getViewId("xxy_switch_account_back")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Removes queued results with what 1, the only value that handleMessage turns into a
        // download.
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1004, on Android 8.0 and later, the file saved by openApk is installed
        // only if canRequestPackageInstalls now returns true. Below 8.0 nothing happens here.
        if (requestCode == 1004) {
            //判断是否有安装权限
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    Utils.installAPK(apkFile, this);
                } else {
                    ToastUtils.show("获取权限失败，请手动开启未知应用来源权限");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1025) {
            boolean hasInstall = XXPermissions.isGranted(this, "android.permission.REQUEST_INSTALL_PACKAGES");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Aria.download(this).addSchedulerListener(new MySchedulerListener(this));
    }

    @Override
    protected void onRestart() {
        // Rebuilds the list so entries move between groups for apps installed or removed while the
        // activity was stopped.
        super.onRestart();
        initAdapterData();
        initAdapter();
    }

    /**
     * 获取符合要求的包名
     */
    public String GetAppInstallList() {
        final boolean[] isAgree = new boolean[1];
        // Set once the request is under way: a grant that Android gives later, after this method
        // has returned its empty list, rebuilds the list with the installed apps.
        final boolean[] asked = new boolean[1];
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission = "android.permission.MANAGE_EXTERNAL_STORAGE";
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        // isAgree is read right after this call, so the list is built only if onGranted has
        // already run by then. If it ran inside request, asked is still false, so no nested
        // rebuild happens and the calling initAdapterData gets the list as the return value.
        XXPermissions.with(this).permission(permission).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    isAgree[0] = true;
                    if (asked[0]) {
                        initAdapterData();
                        initAdapter();
                    }
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    isAgree[0] = false;
                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                } else {
                    isAgree[0] = false;
                    ToastUtils.show("权限获取失败");
                }
            }
        });
        asked[0] = true;
        if (isAgree[0]) {
            List<AppInfo> appsArray = new ArrayList<>();
            // apps comes from FileUtils.getAllDataFileName and packages from
            // OftenUtils.getPackages; the loop below merges them by package name.
            List<AppInfo> apps = FileUtils.getAllDataFileName();
            List<AppInfo> packages = OftenUtils.getPackages();
            // An entry from apps with the same package as one in packages is dropped, so packages'
            // entry is kept. apps entries come first in the result.
            for (int i = 0; i < packages.size(); i++) {
                for (int j = 0; j < apps.size(); j++) {
                    if (packages.get(i).getPackageName().equals(apps.get(j).getPackageName())) {
                        apps.remove(j);
                    }
                }
            }
            appsArray.addAll(apps);
            appsArray.addAll(packages);
            String json = JsonUtils.setJson(appsArray);
            // 日志分段输出，每段最多 2000 个字符
            if (json.length() > 2000) {
                // For a 4500-character string, i = 0 logs characters 0 to 2000, i = 2000 logs 2000
                // to 4000, and i = 4000 takes the last branch and logs the final 500.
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
            // Serializes the merged list again for the return value; initAdapterData reads the
            // PackageName and State fields of each entry.
            return JsonUtils.setJson(appsArray);
        }
        return "[]";
    }
}
