/*
 * Calls the JavaScript bridge that MainActivity registers on its WebView as "android" and checks
 * how it handles answers from the local box server for sharing, update checks and login. setUp
 * starts the server before building the activity, so HttpUrl already points at it, and tearDown
 * stops it. Requests run in the background, so each test waits with TestServer.waitFor. The tests
 * also check the loading dialog, which is up while a request is outstanding and gone once its
 * answer is handled.
 */
package com.quaronia.box.jsInterface;

import static com.quaronia.box.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaronia.box.R;
import com.quaronia.box.TestServer;
import com.quaronia.box.activity.LoginActivity;
import com.quaronia.box.activity.MainActivity;
import com.quaronia.box.constants.SpConstants;
import com.quaronia.box.dialog.ShareDialog;
import com.quaronia.box.dialog.UpdateDialog;
import com.quaronia.box.utils.AppConfig;
import com.quaronia.box.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The bridge's server jobs (Share, UpdateBox, login) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceServerTest {

    /**
     * Share payload with game 77 and share id s9; both reappear in the link the channels send.
     */
    private static final String SHARE = "{\"gid\":\"77\",\"title\":\"好游戏\",\"shareId\":\"s9\",\"xy_nickname\":\"小明\","
            + "\"xy_userface\":\"\",\"downloadWay\":\"1\"}";
    private TestServer server;
    private MainActivity activity;
    private JsInterface<?> bridge;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same object the page would call, taken from the WebView's registered interfaces
        // rather than built here.
        bridge = (JsInterface<?>) shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("android");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean loading() {
        // Runs pending fragment transactions first, so a loading dialog just shown or just
        // dismissed is reflected in the lookup by tag.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag("loadingDialog") != null;
    }

    /**
     * The loading dialog is up as soon as Share returns and must be gone by the time the share
     * dialog appears.
     */
    private ShareDialog share() {
        bridge.Share(SHARE);
        assertTrue(loading());
        waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertFalse(loading());
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareListsTheServersChannelsAndSharesTheirTextWithTheLink() {
        ShareDialog dialog = share();
        assertEquals("小明", ((TextView) dialog.findViewById(R.id.tv_nickname)).getText().toString());
        LinearLayout channels = dialog.findViewById(R.id.ll_channels);
        // Two channels, in the order channels.json gives them.
        assertEquals(2, channels.getChildCount());
        assertEquals("微信好友", ((TextView) channels.getChildAt(0)).getText().toString());
        assertEquals("QQ好友", ((TextView) channels.getChildAt(1)).getText().toString());

        channels.getChildAt(0).performClick();
        // Each channel starts a chooser whose EXTRA_INTENT carries the text to send.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The first channel puts its own text before the link, while the second sends the link
        // alone. The link joins server.url(), share, gameId 77, shareId s9 and promotionId 1001,
        // the same id GetSourceId returns.
        assertEquals("好玩的游戏都在这里，快来一起玩！\n" + server.server.url() + "share?gameId=77&shareId=s9&promotionId=1001",
                send.getStringExtra(Intent.EXTRA_TEXT));
        channels.getChildAt(1).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.server.url() + "share?gameId=77&shareId=s9&promotionId=1001", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithATokenTheServerRefusesToastsItsMessage() {
        // A stored token the server does not accept: the server's message is toasted and no share
        // dialog opens.
        SpUtils.saveValue("stale", SpConstants.TOKEN);
        bridge.Share(SHARE);
        waitFor("the toast", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void updateBoxOffersANewerVersionOnly() throws Exception {
        bridge.UpdateBox();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("大小：12.5M", ((TextView) dialog.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("修复已知问题，下载更稳定", ((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString());
        // The cancel button is visible here, unlike the forced case below.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_update).performClick();
        // The update button opens the download URL through a view intent.
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8787/files/box-1.1.apk", view.getDataString());
        dialog.dismiss();

        ShadowDialog.reset();
        // A version code of 1 gets no dialog, even with the force flag set.
        server.data("update.json", "{\"baseVersionCode\":1,\"baseVersionName\":\"1.0\",\"baseForceUpdate\":1}");
        bridge.UpdateBox();
        // The loading dialog going away marks that the answer was handled.
        waitFor("the answer", () -> !loading());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        server.data("update.json", "{\"baseVersionCode\":5,\"baseVersionName\":\"2.0\",\"baseForceUpdate\":1,"
                + "\"andriodPackageSize\":\"20M\",\"andriodPackageDownUrl\":\"http://box/2.0.apk\",\"baseUpdateMsg\":\"必须更新\"}");
        bridge.UpdateBox();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With force set to 1 and version code 5 there is no cancel button, and back does not
        // dismiss the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void failedUpdateRequestToasts() {
        // Stopping the server first makes the request fail; loading still shows at once and is
        // cleared along with the failure toast.
        server.stop();
        bridge.UpdateBox();
        assertTrue(loading());
        waitFor("the toast", () -> "获取更新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
    }

    private LoginActivity openLogin() {
        // The bridge only starts LoginActivity; the test builds that activity itself from the
        // started intent.
        bridge.OpenLoginPage();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void loginWithTheSentCodeSavesUidAndTokenThatShareThenSends() {
        LoginActivity login = openLogin();
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000000");
        login.findViewById(R.id.btn_send_code).performClick();
        // The server records each code it sends by phone number, so the test can type the right
        // one.
        waitFor("the code", () -> server.server.sentCode("13800000000") != null);
        ((TextView) login.findViewById(R.id.et_code)).setText(server.server.sentCode("13800000000"));
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login", login::isFinishing);

        // Login stores the uid from the server and a token, and share then works with that token,
        // unlike the refused stale token.
        assertEquals("10001", AppConfig.getUid());
        assertFalse(SpUtils.getValue(SpConstants.TOKEN, "").isEmpty());
        assertNotNull(share());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongCode() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_send_code).performClick();
        // An empty phone is refused before any request; with a phone but no code the login is
        // refused too, and no code was ever requested for that number.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.et_phone)).setText("13900000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        assertNull(server.server.sentCode("13900000000"));

        // A fresh login screen, so the earlier toasts and fields do not affect the wrong-code
        // case.
        login = openLogin();
        ((TextView) login.findViewById(R.id.et_phone)).setText("13900000000");
        ((TextView) login.findViewById(R.id.et_code)).setText("000000x");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the toast", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open and stores no uid.
        assertFalse(login.isFinishing());
        assertEquals("", AppConfig.getUid());
    }
}
