/*
 * Calls the bridge object held by MainActivity's WebView as "android" directly and checks its
 * on-device jobs. These are downloads into the files dir, pause and continue, the JSON lists it
 * returns to the page, installing, launching, clearing the cache, sharing and the source id.
 * Download state is read back through GetGameDownloadList, which entry and status parse, while
 * TestServer.waitFor idles the main looper until a status appears. Calls that need a permission
 * screen go through fromPage, which runs the call on another thread and answers the settings
 * screen it opens.
 */
package com.quaronia.box.jsInterface;

import static com.quaronia.box.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaronia.box.R;
import com.quaronia.box.TestServer;
import com.quaronia.box.activity.MainActivity;
import com.quaronia.box.dialog.ClearDataDialog;
import com.quaronia.box.dialog.NormalShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The on-device jobs of the bridge, called on the object MainActivity's WebView holds as "android".
 */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {

    /**
     * 1,572,864 bytes, which the list reports as 1.50M.
     */
    private static final int SIZE = 1536 * 1024;
    private TestServer server;
    private MainActivity activity;
    private JsInterface<?> bridge;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = (JsInterface<?>) shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("android");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String game(String url, String pkg, String name) {
        // Values are pasted in unescaped, so they must hold no quotes or backslashes.
        return "{\"DownloadUrl\":\"" + url + "\",\"PackageName\":\"" + pkg + "\",\"GameIcon\":\"\",\"GameName\":\"" + name + "\"}";
    }

    /** The page's entry for this package in GetGameDownloadList, or null. */
    private JSONObject entry(String pkg) {
        // Fetches and parses the whole list on every call, so each waitFor poll sees the current
        // state; any JSON error fails the test.
        try {
            JSONArray list = new JSONArray(bridge.GetGameDownloadList());
            for (int i = 0; i < list.length(); i++) {
                if (pkg.equals(list.getJSONObject(i).getString("PackageName"))) {
                    return list.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String status(String pkg) {
        JSONObject entry = entry(pkg);
        // Null when the package is not listed, so a status check stays false until the task
        // exists.
        return entry == null ? null : entry.optString("Status");
    }

    private File file(String name) {
        return new File(activity.getFilesDir(), name);
    }

    @Test
    public void createDownloadsIntoTheFilesDirAndRefusesAnEmptyUrlOrAnOutsideName() throws Exception {
        String url = server.file("j1.apk", SIZE, 0);
        bridge.GD_Create(game(url, "com.example.j1", "j1"));
        // At full speed Complete comes quickly, and the bytes must then match content(SIZE)
        // exactly.
        waitFor("the download", () -> "Complete".equals(status("com.example.j1")));
        assertArrayEquals(TestServer.content(SIZE), Files.readAllBytes(file("j1.apk").toPath()));

        // An empty URL is refused at once with a toast, with no background work to wait for.
        bridge.GD_Create(game("", "com.example.j1b", "j1b"));
        assertEquals("下载地址为空", ShadowToast.getTextOfLatestToast());
        // A name with ../ would write j1c.apk above the files dir; it must be refused, with no
        // list entry and no file in the parent.
        bridge.GD_Create(game(url, "com.example.j1c", "../j1c"));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, entry("com.example.j1c"));
        assertFalse(new File(activity.getFilesDir().getParentFile(), "j1c.apk").exists());
    }

    @Test
    public void pausedDownloadContinuesFromWhereItStopped() throws Exception {
        bridge.GD_Create(game(server.file("j2.apk", SIZE, 500), "com.example.j2", "j2"));
        // Waits until bytes are on disk as well, so the pause lands in the middle of the transfer.
        waitFor("the running download", () -> "Downloading".equals(status("com.example.j2")) && file("j2.apk").length() > 0);
        bridge.GD_Paused("com.example.j2");
        waitFor("the pause", () -> "Paused".equals(status("com.example.j2")));
        Thread.sleep(300); // "Paused" is pausing (1003) too: the block under way is still written
        long paused = file("j2.apk").length();
        // Two readings 300 ms apart must agree, showing that nothing more is written while paused.
        Thread.sleep(300);
        assertEquals(paused, file("j2.apk").length());
        // Less than SIZE, so continuing still has something left to fetch.
        assertTrue(paused < SIZE);

        bridge.GD_Continue("com.example.j2");
        waitFor("the download", () -> "Complete".equals(status("com.example.j2")));
        // The content must be identical to a single full transfer, so continuing starts at the
        // paused offset.
        assertArrayEquals(TestServer.content(SIZE), Files.readAllBytes(file("j2.apk").toPath()));

        // Unknown packages fail with their own toasts for pause and continue.
        bridge.GD_Paused("com.example.unknown");
        assertEquals("暂停失败", ShadowToast.getTextOfLatestToast());
        bridge.GD_Continue("com.example.unknown");
        assertEquals("继续失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameDownloadListGivesEachTaskItsStatusAndSizes() throws Exception {
        bridge.GD_Create(game(server.file("j3.apk", SIZE, 0), "com.example.j3", "j3"));
        // One full-speed task and one throttled task run side by side.
        bridge.GD_Create(game(server.file("j4.apk", SIZE, 500), "com.example.j4", "j4"));
        waitFor("one complete, one running", () -> "Complete".equals(status("com.example.j3"))
                && "Downloading".equals(status("com.example.j4")));
        bridge.GD_Paused("com.example.j4");
        waitFor("one paused", () -> "Paused".equals(status("com.example.j4")));
        // As in the pause test, the block under way is left to finish before the sizes are read.
        Thread.sleep(300);

        JSONObject complete = entry("com.example.j3");
        // 1,572,864 / 1,048,576 = 1.5, formatted with two decimals as 1.50M.
        assertEquals("1.50M", complete.getString("TotalSize"));
        assertEquals("1.50M", complete.getString("CompletedSize"));
        assertTrue(complete.getString("Speed").endsWith("KB/s"));
        JSONObject paused = entry("com.example.j4");
        assertEquals("1.50M", paused.getString("TotalSize"));
        // Strips the M and checks that the paused amount is below the 1.5 total.
        assertTrue(Float.parseFloat(paused.getString("CompletedSize").replace("M", "")) < 1.5f);
    }

    @Test
    public void appInstallListHasInstalledAppsAndDownloadedApksOnlyWithPermission() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // Each package gets a one-byte APK in the files dir whose archive info names it, so both
        // are found as downloaded APKs.
        for (String pkg : new String[] {"com.example.installed", "com.example.apk"}) {
            File apk = file(pkg + ".apk");
            Files.write(apk.toPath(), new byte[] {1});
            PackageInfo archive = new PackageInfo();
            archive.packageName = pkg;
            shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        }

        String json = bridge.GetAppInstallList();
        // The package that is only downloaded is NotInstalled; the installed one appears only as
        // AlreadyInstalled even though its APK is on disk too.
        assertTrue(json, json.contains("{\"PackageName\":\"com.example.apk\",\"State\":\"NotInstalled\"}"));
        assertTrue(json, json.contains("{\"PackageName\":\"com.example.installed\",\"State\":\"AlreadyInstalled\"}"));
        assertFalse(json, json.contains("{\"PackageName\":\"com.example.installed\",\"State\":\"NotInstalled\"}"));

        storage(AppOpsManager.MODE_ERRORED);
        String[] answer = new String[1];
        // With storage access denied and nothing granted, the call answers an empty string.
        fromPage(() -> answer[0] = bridge.GetAppInstallList(), () -> { });
        assertEquals("", answer[0]);

        // Granting while the settings screen is open makes the same call return the same list as
        // before.
        fromPage(() -> answer[0] = bridge.GetAppInstallList(), () -> storage(AppOpsManager.MODE_ALLOWED));
        assertEquals(json, answer[0]);
    }

    private void storage(int mode) {
        // Sets the app op for managing external storage for this app's uid and package.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), mode);
    }

    /** Calls the bridge off the main thread, as the WebView does, and answers the settings screen it opens. */
    private void fromPage(Runnable call, Runnable grant) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // earlier starts (the installer too is started for a result) are not this call's
        }
        // The call runs on its own thread so this thread can keep idling the main looper and
        // answer the settings screen while the call is outstanding.
        Thread page = new Thread(call);
        page.start();
        waitFor("the settings screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        grant.run();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor("the call to return", () -> !page.isAlive());
    }

    @Test
    public void installStartsTheInstallerThroughTheFileProvider() throws Exception {
        // Installs are allowed, so GD_Install starts the installer at once.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = file("k.apk");
        Files.write(apk.toPath(), new byte[] {1});
        bridge.GD_Install(apk.getAbsolutePath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A file in the files dir maps to the files path of the app's FileProvider.
        assertEquals("content://com.quaronia.box.fileprovider/files/k.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());

        // A path with no file behind it gives the failure toast.
        bridge.GD_Install(file("missing.apk").getAbsolutePath());
        assertEquals("安装失败", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // With installs not allowed, the call opens the settings screen; granting there leads to
        // an installer intent for the same content URI.
        fromPage(() -> bridge.GD_Install(apk.getAbsolutePath()), () -> shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true));
        assertEquals(intent.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void startLaunchesAnInstalledApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.l";
        shadowOf(activity.getPackageManager()).installPackage(info);
        // The launcher entry is what lets GD_Start resolve an activity; installing alone is not
        // enough, as the nolauncher case below shows.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.l";
        launcher.activityInfo.name = "com.example.l.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.l"), launcher);
        bridge.GD_Start("com.example.l");
        assertEquals("com.example.l", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        // A package that is not installed fails with a toast.
        bridge.GD_Start("com.example.absent");
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());

        // The same info object, renamed and installed without a launcher entry.
        info.packageName = "com.example.nolauncher";
        shadowOf(activity.getPackageManager()).installPackage(info);
        // Reset so the check below cannot pass on the earlier identical toast.
        ShadowToast.reset();
        bridge.GD_Start("com.example.nolauncher");
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearBoxShowsTheCacheSizeAndEmptiesTheCache() throws Exception {
        // 2048 bytes in the cache dir, shown as 2048 / 1024 = 2.00KB.
        Files.write(new File(activity.getCacheDir(), "page.cache").toPath(), new byte[2048]);
        bridge.ClearBox();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ClearDataDialog && dialog.isShowing());
        assertEquals("缓存大小：2.00KB，确定清除？", ((TextView) dialog.findViewById(R.id.tv_cache_size)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming removes everything in the cache dir.
        assertEquals(0, activity.getCacheDir().list().length);

        // With the cache empty no dialog opens, and a toast is shown instead.
        bridge.ClearBox();
        assertEquals("暂无缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void normalShareShowsTitleAndContentAndSharesThemWithTheUrl() {
        bridge.normalShare("{\"shareUrl\":\"http://box/g/1\",\"shareTitle\":\"好游戏\",\"shareContent\":\"快来玩\",\"shareImgUrl\":\"\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NormalShareDialog && dialog.isShowing());
        assertEquals("好游戏", ((TextView) dialog.findViewById(R.id.tv_share_title)).getText().toString());
        assertEquals("快来玩", ((TextView) dialog.findViewById(R.id.tv_share_content)).getText().toString());
        dialog.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is title, content and URL joined by line breaks.
        assertEquals("好游戏\n快来玩\nhttp://box/g/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sourceIdIsTheChannelTheAppShipsWith() {
        // 1001 is also the promotionId carried in share links in the server tests.
        assertEquals("1001", bridge.GetSourceId());
    }
}
