/*
 * Drives DownActivity under Robolectric against a local box server started for each test. Each
 * test opens the activity with a game JSON in the "key" extra, then reads its RecyclerView rows to
 * check labels, files on disk and records in the download database. setUp builds a fresh
 * TestServer and tearDown stops it. open and openAgreed store the controller and activity that the
 * row helpers read, so one of them must run before row, text, count or click. Progress is followed
 * with TestServer.waitFor, which idles the main looper until a condition holds, and fixed sleeps
 * come before checks that something did not happen.
 */
package com.quaronia.box.activity;

import static com.quaronia.box.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.box.R;
import com.quaronia.box.TestServer;
import com.quaronia.box.constants.SpConstants;
import com.quaronia.box.db.DownloadFileUtil;
import com.quaronia.box.download.aria.core.download.DownloadEntity;
import com.quaronia.box.utils.SpUtils;
import com.quaronia.box.widget.FlikerProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownActivityTest {

    /**
     * 1536 KiB, that is 1,572,864 bytes or 1.5 MiB, so a download spans many blocks and can be
     * caught half done; at the end the file must equal TestServer.content(SIZE) byte for byte.
     */
    private static final int SIZE = 1536 * 1024;
    private TestServer server;
    /**
     * Kept from the last open so a test can drive the lifecycle later, as the installed-group test
     * does from pause through resume.
     */
    private ActivityController<DownActivity> controller;
    private DownActivity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test also clears FileProvider's cached roots and points HttpUrl at
        // the new port, so nothing carries over from an earlier test's files dir.
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call builds a new activity and replaces controller and activity; setup runs the
     * lifecycle up to resumed and visible, so the first dialog or list is already posted when this
     * returns.
     */
    private DownActivity open(String url, String pkg, String name) {
        Intent intent = new Intent().putExtra("key", game(url, pkg, name));
        controller = Robolectric.buildActivity(DownActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Values are pasted in without escaping, so url, package and name must hold no quote or
     * backslash.
     */
    private static String game(String url, String pkg, String name) {
        return "{\"DownloadUrl\":\"" + url + "\",\"PackageName\":\"" + pkg + "\",\"GameIco\":\"\",\"GameName\":\"" + name + "\"}";
    }

    /**
     * Saving the flag first means the open shows no agreement dialog and goes straight to the
     * list, which most tests want.
     */
    private DownActivity openAgreed(String url, String pkg, String name) {
        SpUtils.saveValue(true, SpConstants.IS_APPLY_PER2);
        return open(url, pkg, name);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.xxy_download_view);
    }

    /**
     * Null while the RecyclerView has no holder bound at that position, for example before the row
     * is laid out, so waitFor conditions can poll it without throwing.
     */
    private View row(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Returns null instead of throwing when the row is missing, which lets waitFor keep polling
     * until it appears.
     */
    private String text(int position, int id) {
        View row = row(position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Zero before an adapter is attached, so an empty screen and a list not yet built both count
     * as no rows.
     */
    private int count() {
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    /**
     * Unlike row and text, this assumes the row exists and throws if it does not, so tests wait
     * for the row first.
     */
    private void click(int position, int id) {
        row(position).findViewById(id).performClick();
    }

    /**
     * Downloads are expected to land directly in the app's files dir, under the same name as the
     * served file.
     */
    private File file(String name) {
        return new File(activity.getFilesDir(), name);
    }

    @Test
    public void firstOpenAsksForStorageThenListsAndStartsTheGame() throws Exception {
        // kbps 0 serves at full speed, so this download finishes quickly once started.
        String url = server.file("a.apk", SIZE, 0);
        open(url, "com.example.a", "a");
        // Without the agreement flag, the first open shows a dialog and builds no list, hence zero
        // rows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, count());

        dialog.findViewById(R.id.btn_agree).performClick();
        // Only agreeing starts the download; the wait ends when the row's type label shows the
        // text a finished download carries while its package is not installed.
        waitFor("the download in the list", () -> "未安装".equals(text(0, R.id.xxy_type)));
        assertFalse(dialog.isShowing());
        assertEquals(1, count());
        assertEquals("a", text(0, R.id.xxy_app_name));
        // Content is each index cast to a byte, repeating every 256, so a shifted or doubled write
        // would show up as a mismatch.
        assertArrayEquals(TestServer.content(SIZE), Files.readAllBytes(file("a.apk").toPath()));

        // The agreement is kept after the first click, so opening again must not show a second
        // dialog, and the count of shown dialogs stays at one.
        open(url, "com.example.a", "a");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void disagreeClosesTheDialogAndStartsNothing() throws Exception {
        open(server.file("b.apk", SIZE, 0), "com.example.b", "b");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_disagree).performClick();
        // The disagree path has nothing to wait for, so the pause gives any wrongly started
        // download time to create a row, file or record before the absence checks.
        Thread.sleep(300);
        waitFor("the dialog to close", () -> !dialog.isShowing());
        assertEquals(0, count());
        assertFalse(file("b.apk").exists());
        assertTrue(DownloadFileUtil.queryAll().isEmpty());
    }

    @Test
    public void runningDownloadShowsProgressPausesAndContinuesFromDisk() throws Exception {
        // A rate of 500 slows the served file so the row can be seen running and paused before it
        // completes.
        openAgreed(server.file("c.apk", SIZE, 500), "com.example.c", "c");
        waitFor("a running row", () -> "暂停".equals(text(0, R.id.xxy_down_status_text))
                && ((FlikerProgressBar) row(0).findViewById(R.id.xxy_progressBar)).getProgress() > 0);
        // The 1.5 MiB total is shown as 1M, and the amount so far as a single digit of MB, for
        // example 0M/1M early on.
        assertTrue(text(0, R.id.xxy_progress_text).matches("\\dM/1M"));
        assertTrue(text(0, R.id.xxy_speed_text).matches("\\d+KB/s"));
        // The group header view stays visible while an unfinished download is listed; in the
        // installed-group test it is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xxy_down_type).getVisibility());

        // The status button toggles: clicked while running it pauses, clicked while paused it
        // resumes.
        click(0, R.id.xxy_down_status_text);
        waitFor("the paused row", () -> "继续下载".equals(text(0, R.id.xxy_down_status_text)));
        // Reading the length once the paused label shows checks that a partial file stays on disk,
        // strictly between empty and complete.
        long paused = file("c.apk").length();
        assertTrue(paused > 0 && paused < SIZE);

        click(0, R.id.xxy_down_status_text);
        waitFor("the running row", () -> "暂停".equals(text(0, R.id.xxy_down_status_text)));
        // The stored progress must not fall below the paused length, so resuming continues from
        // the partial file rather than starting again at zero.
        assertTrue(DownloadFileUtil.queryAll().get(0).getCurrentProgress() >= paused);
        waitFor("the completed download", () -> "未安装".equals(text(0, R.id.xxy_type)));
        assertEquals("安装", text(0, R.id.xxy_down_status_text));
        assertArrayEquals(TestServer.content(SIZE), Files.readAllBytes(file("c.apk").toPath()));
    }

    @Test
    public void failedDownloadShowsRetryAndResumes() throws Exception {
        openAgreed(server.file("d.apk", SIZE, 500), "com.example.d", "d");
        waitFor("a running row", () -> "暂停".equals(text(0, R.id.xxy_down_status_text)));
        // Restart drops the open connection, which breaks the running download, and brings the
        // server back on the same port so the stored URL still works for the retry.
        server.restart();
        waitFor("the failed row", () -> "重新下载".equals(text(0, R.id.xxy_down_status_text)));
        // On failure the speed text is replaced by a failure message.
        assertEquals("下载失败", text(0, R.id.xxy_speed_text));

        // The retry must end with the full content, so bytes written before the break are neither
        // doubled nor lost.
        click(0, R.id.xxy_down_status_text);
        waitFor("the completed download", () -> "未安装".equals(text(0, R.id.xxy_type)));
        assertArrayEquals(TestServer.content(SIZE), Files.readAllBytes(file("d.apk").toPath()));
    }

    @Test
    public void deletingARunningDownloadRemovesRowFileAndRecord() throws Exception {
        openAgreed(server.file("e.apk", SIZE, 500), "com.example.e", "e");
        waitFor("a running row", () -> "暂停".equals(text(0, R.id.xxy_down_status_text)));
        click(0, R.id.xxy_dele);
        // waitFor returns as soon as the row count is zero; the fixed pause also leaves time for
        // the file and the record to go before they are checked.
        Thread.sleep(500);
        waitFor("the row to go", () -> count() == 0);
        assertFalse(file("e.apk").exists());
        assertTrue(DownloadFileUtil.queryAll().isEmpty());
    }

    @Test
    public void badUrlOrNameToastsAndAListedPackageIsNotQueuedAgain() throws Exception {
        // No file named missing.apk is written to the server, so this URL cannot be fetched and
        // the error toast is expected.
        openAgreed(server.server.url() + "files/missing.apk", "com.example.f", "f");
        waitFor("the toast", () -> "下载地址错误".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the second wait cannot pass on the first toast.
        ShadowToast.reset();
        String url = server.file("f.apk", SIZE, 0);
        // A name with ../ would put f.apk in the parent of the files dir; it must be refused with
        // the same toast, leaving no file there and no record.
        open(url, "com.example.f", "../f");
        waitFor("the toast", () -> "下载地址错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(activity.getFilesDir().getParentFile(), "f.apk").exists());
        assertTrue(DownloadFileUtil.queryAll().isEmpty());

        open(url, "com.example.f", "f");
        waitFor("the completed download", () -> "未安装".equals(text(0, R.id.xxy_type)));
        // Same package with a different file: a package already in the list must not be queued a
        // second time.
        open(server.file("f2.apk", SIZE, 0), "com.example.f", "f2");
        // count() is already one, so waitFor alone would pass at once; the pause gives a wrongly
        // queued second download time to add a row, a record or f2.apk.
        Thread.sleep(500);
        waitFor("the list", () -> count() == 1);
        assertEquals(1, DownloadFileUtil.queryAll().size());
        assertFalse(file("f2.apk").exists());
    }

    @Test
    public void installStartsTheInstallerAndAsksForUnknownSourcesFirst() throws Exception {
        openAgreed(server.file("g.apk", SIZE, 0), "com.example.g", "g");
        // Waits for the install label that the status button shows on a finished download.
        waitFor("the completed download", () -> "安装".equals(text(0, R.id.xxy_down_status_text)));
        click(0, R.id.xxy_down_status_text);
        assertInstaller(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With package installs not allowed, openApk must first send the user to the
        // unknown-sources settings screen, for a result.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        activity.openApk(0);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The settings intent also appears as the next plain start; consuming it here leaves that
        // queue empty for the null check below.
        assertEquals(settings, shadowOf(activity).getNextStartedActivity());
        // A cancelled result shows a toast and starts nothing.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("获取权限失败，请手动开启未知应用来源权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Installs are now allowed and the result is OK, so returning from settings starts the
        // installer.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertInstaller(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The installer intent must view the APK MIME type through the app's FileProvider authority
     * and grant read access to the content URI, without which the installer could not open the
     * file.
     */
    private static void assertInstaller(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.quaronia.box.fileprovider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installedPackageStandsInTheInstalledGroupOnReturnAndLaunches() throws Exception {
        openAgreed(server.file("h.apk", SIZE, 0), "com.example.h", "h");
        waitFor("the completed download", () -> "未安装".equals(text(0, R.id.xxy_type)));

        // Installing the package in the shadow package manager after the download makes it count
        // as installed; the launcher entry lets the start button resolve an activity to open.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.h";
        shadowOf(activity.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "com.example.h";
        launcher.activityInfo.name = "com.example.h.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.h"), launcher);
        // A full stop and restart cycle, so the list is rebuilt on return and regrouped against
        // what is now installed.
        controller.pause().stop().restart().start().resume();
        waitFor("the installed group", () -> "已安装".equals(text(0, R.id.xxy_type)));
        assertEquals("启动", text(0, R.id.xxy_down_status_text));
        // The group header view is gone when only installed rows are listed.
        assertEquals(View.GONE, activity.findViewById(R.id.xxy_down_type).getVisibility());

        // Launching resolves through the launcher entry added above, so the started component
        // belongs to com.example.h.
        click(0, R.id.xxy_down_status_text);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.h", started.getComponent().getPackageName());
    }

    @Test
    public void backArrowClosesTheScreen() {
        // Empty url, package and name start nothing; only the back arrow is exercised.
        openAgreed("", "", "");
        activity.findViewById(R.id.xxy_switch_account_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void listIsGroupedUnfinishedDownloadedInstalledWithLabelsByState() {
        // Only com.example.installed is in the package manager; the other three records have no
        // installed package.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Records are saved in a different order from the one expected on screen, so the
        // assertions check the sorting: unfinished first, then downloaded, then installed.
        save("installed", true, 1);
        save("failed", false, 0);
        save("downloaded", true, 1);
        save("stopped", false, 2);
        openAgreed("", "", "");
        waitFor("four rows", () -> row(3) != null);

        // On an unfinished record, state 0 shows the retry label and failure text and state 2 the
        // continue label, as these assertions pin down.
        assertEquals("failed", text(0, R.id.xxy_app_name));
        assertEquals("重新下载", text(0, R.id.xxy_down_status_text));
        assertEquals("下载失败", text(0, R.id.xxy_speed_text));
        assertEquals("stopped", text(1, R.id.xxy_app_name));
        assertEquals("继续下载", text(1, R.id.xxy_down_status_text));
        assertEquals("downloaded", text(2, R.id.xxy_app_name));
        assertEquals("未安装", text(2, R.id.xxy_type));
        assertEquals("installed", text(3, R.id.xxy_app_name));
        assertEquals("已安装", text(3, R.id.xxy_type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xxy_down_type).getVisibility());
    }

    @Test
    public void installedAppsAreGroupedOnceStorageIsGrantedAfterTheListIsBuilt() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        save("installed", true, 1);
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Storage access is denied when the list is built, and the installed record then shows in
        // the not-installed group.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), "com.quaronia.box", AppOpsManager.MODE_ERRORED);
        openAgreed("", "", "");
        waitFor("the list without storage", () -> "未安装".equals(text(0, R.id.xxy_type)));

        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), "com.quaronia.box", AppOpsManager.MODE_ALLOWED);
        // Answering the settings request with OK after allowing storage must regroup the list that
        // is already built.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor("the installed group", () -> "已安装".equals(text(0, R.id.xxy_type)));
    }

    @Test
    public void aRowOfUnknownSizeShowsAndFails() throws Exception {
        // Built by hand with no file size, half the bytes marked done and state 2, so the row
        // opens with the continue label.
        DownloadEntity entity = new DownloadEntity();
        entity.setUserID("");
        // No file named nosize.apk is written to the server, so continuing cannot succeed and the
        // row ends as failed.
        entity.setDownloadUrl(server.server.url() + "files/nosize.apk");
        entity.setFileName("nosize.apk");
        entity.setApkPackage("com.example.nosize");
        entity.setCurrentProgress(SIZE / 2);
        entity.setState(2);
        DownloadFileUtil.saveData(entity);
        openAgreed("", "", "");
        waitFor("the stopped row", () -> "继续下载".equals(text(0, R.id.xxy_down_status_text)));
        click(0, R.id.xxy_down_status_text);
        waitFor("the failed row", () -> "重新下载".equals(text(0, R.id.xxy_down_status_text)));
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnControls() throws Exception {
        // The downloaded record holds position 0 first; the running download then takes position
        // 0, and after completion the downloaded record is back there.
        save("downloaded", true, 1);
        openAgreed("", "", "");
        waitFor("the downloaded row", () -> "安装".equals(text(0, R.id.xxy_down_status_text)));
        // startDownload on the already open activity adds a new download without opening the
        // screen again.
        activity.startDownload(game(server.file("r.apk", SIZE, 500), "com.example.r", "r"));
        waitFor("a running row", () -> "暂停".equals(text(0, R.id.xxy_down_status_text)));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.xxy_progressBar).getVisibility());

        waitFor("the completed download", () -> "downloaded".equals(text(0, R.id.xxy_app_name)));
        // The status control and delete listener that were set while the row showed the running
        // download must not stay on the downloaded record.
        assertEquals(View.GONE, row(0).findViewById(R.id.xxy_down_status).getVisibility());
        assertFalse(row(0).findViewById(R.id.xxy_dele).hasOnClickListeners());
    }

    /**
     * Writes a record straight into the download database with no file on disk; complete records
     * have progress SIZE, the others half, 786,432 bytes.
     */
    private static void save(String name, boolean complete, int state) {
        DownloadEntity entity = new DownloadEntity();
        entity.setUserID("");
        entity.setDownloadUrl("http://127.0.0.1/files/" + name + ".apk");
        entity.setFileName(name + ".apk");
        entity.setApkPackage("com.example." + name);
        entity.setFileSize(SIZE);
        entity.setCurrentProgress(complete ? SIZE : SIZE / 2);
        entity.setIsDownloadComplete(complete);
        entity.setState(state);
        DownloadFileUtil.saveData(entity);
    }
}
