/*
 * Robolectric tests that start the two activities. One checks that the main page's WebView loads
 * the test server's URL with JavaScript on and a JsInterface bridge named "android", and prints
 * what it found. The other checks that the download activity builds its list view from a game
 * passed as JSON. A fresh TestServer is created before each test and stopped after it.
 */
package com.quaronia.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.box.activity.DownActivity;
import com.quaronia.box.activity.MainActivity;
import com.quaronia.box.jsInterface.JsInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts: MainActivity shows the box page with the bridge, DownActivity opens from a game.
 * Also the README's start command, which prints what MainActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mainActivityLoadsTheBoxPageWithTheBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        // Returns the object registered under that name, the one page scripts reach as
        // window.android.
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        System.out.println("MainActivity shows " + shadowOf(webView).getLastLoadedUrl()
                + " with JavaScript " + (webView.getSettings().getJavaScriptEnabled() ? "on" : "off")
                + ", bridge window.android = " + bridge.getClass().getName());
        // The loaded URL must equal the test server's URL exactly.
        assertEquals(server.server.url(), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(bridge instanceof JsInterface);
    }

    @Test
    public void downActivityOpensFromAGame() {
        // The "key" extra carries the game as JSON with an empty download URL, a package name, an
        // icon and a name.
        Intent intent = new Intent().putExtra("key",
                "{\"DownloadUrl\":\"\",\"PackageName\":\"com.example.game\",\"GameIco\":\"\",\"GameName\":\"game\"}");
        DownActivity activity = Robolectric.buildActivity(DownActivity.class, intent).setup().get();
        // Separate assertions tell a missing view apart from a view of the wrong type.
        assertNotNull(activity.findViewById(R.id.xxy_download_view));
        assertTrue(activity.findViewById(R.id.xxy_download_view) instanceof RecyclerView);
    }
}
