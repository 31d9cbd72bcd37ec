/*
 * Tests the in-game web page. Every entry point starts MallWebActivity with the URL extra and the
 * zoom animations, and the page's controls act on its MallWebView. Each test starts the player
 * fresh and names "GameRoot" as the callback object. startedPage removes the next started intent,
 * so each opener call must be followed by exactly one startedPage check.
 */
package com.plugin.sininm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.game.player.GameHost;
import com.game.player.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallWebActivityTest {
    private Activity player;

    @Before
    public void start() throws Exception {
        player = GameHost.startFromLauncher(null);
        SystemTool.init("GameRoot");
    }

    private Intent startedPage(String url) {
        // Removes the intent from the queue, so a second check after a single start fails.
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(MallWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("URL"));
        // These are the enter and exit animations of the last overridePendingTransition call on
        // the player.
        assertEquals(R.anim.zoomin, shadowOf(player).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.zoomout, shadowOf(player).getPendingTransitionExitAnimationResourceId());
        return started;
    }

    @Test
    public void eachStarterOpensThePageWithTheZoomAnimation() {
        SystemTool.JumpWebURL("https://example.com/notice");
        startedPage("https://example.com/notice");
        SystemTool.openUrl("https://example.com/help");
        startedPage("https://example.com/help");
        SininmSDK.JumpWebURL("https://example.com/shop");
        startedPage("https://example.com/shop");
    }

    @Test
    public void pageLoadsTheUrlAndItsButtonsCloseGoBackAndScrollToTop() {
        SystemTool.JumpWebURL("https://example.com/notice");
        MallWebActivity page = Robolectric.buildActivity(MallWebActivity.class,
                startedPage("https://example.com/notice")).setup().get();
        MallWebView web = page.findViewById(R.id.webview);
        View top = page.findViewById(R.id.back_to_top);
        // setup ran onCreate, which must already have loaded the URL from the extra.
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());

        // Calls the page's chrome client directly to stand for load progress, which the page must
        // copy to its progress bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, ((ProgressBar) page.findViewById(R.id.webProgress)).getProgress());
        assertEquals(View.INVISIBLE, top.getVisibility());
        // scrollTo fires MallWebView.onScrollChanged at once, so the visibility is checked without
        // idling.
        web.scrollTo(0, 300);
        assertEquals(View.VISIBLE, top.getVisibility());
        // The click must scroll back to offset 0 and hide the button again.
        top.performClick();
        assertEquals(0, web.getScrollY());
        assertEquals(View.INVISIBLE, top.getVisibility());

        // Gives the web view history, so the back-to-front-page button is expected to call goBack
        // exactly once.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.back_to_front_page).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        page.findViewById(R.id.back_to_front_activity).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webViewReportsEachScrollThenTheTopOrTheEnd() {
        // Built with a null AttributeSet and never laid out, so getHeight is 0.
        MallWebView web = new MallWebView(player, null);
        final List<String> calls = new ArrayList<>();
        web.setOnScrollChangeListener(new MallWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                calls.add("scroll " + t);
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                calls.add("top");
            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                calls.add("end");
            }
        });

        // Each scrollTo calls onScrollChanged synchronously, so the calls are recorded in order.
        web.scrollTo(0, 120);
        web.scrollTo(0, 0);

        // At 120 the top branch is skipped, and end fires because the scaled content height is at
        // most 0 + 120. At 0 only top fires.
        assertEquals(List.of("scroll 120", "end", "scroll 0", "top"), calls);
    }
}
