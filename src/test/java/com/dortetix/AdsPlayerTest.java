/*
 * Robolectric tests of the AdsPlayer bridge, each run on the phone-sized AppActivity that
 * BridgeTest starts. They call AdsPlayer's static entry points per channel ("tt", "gdt", "mtg")
 * and use idle() to let posted work and SDK callbacks run. They then check the script strings
 * logged under JsBridge or the views AdsPlayer added to the content. Content children are found by
 * position: the express layer first, the coin layer second, then the tt and gdt banner containers.
 * Tests that change a static placement id restore it in a finally block.
 */
package com.dortetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortetix.bricks.R;
import com.dortetix.ui.RainbowDrawable;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class AdsPlayerTest extends BridgeTest {
    /**
     * These are the exact script strings the bridge logs when a rewarded video finishes and when
     * it closes.
     */
    private static final String VIDEO_COMPLETE = "os.getComponent('Ads').onVideoComplete()";
    private static final String VIDEO_CLOSED = "os.getComponent('Ads').onVideoClosed()";

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The express layer is the first view AdsPlayer adds, the coin layer the second. */
    private ViewGroup expressLayer() {
        return (ViewGroup) content().getChildAt(0);
    }

    /** The tt banner's container is added before gdt's. */
    private FrameLayout banner(int index) {
        // Banner containers start at child 2; index 0 is tt's and 1 is gdt's.
        return content().getChildAt(2 + index).findViewById(R.id.banner_container);
    }

    @Test
    public void initIDsSetsEachNetworksIdsAndKeepsTheFirstOfAFlowList() {
        // screen, video, flow1 and flow2 map to the interstitial, video and two express ids. A
        // list such as flow1 "g3,g4" keeps only "g3", and tt's flow2 "t4,t5" keeps "t4".
        AdsPlayer.initIDs("{\"0_0_gdt\":{\"screen\":\"g1\",\"video\":\"g2\",\"flow1\":\"g3,g4\",\"flow2\":\"g5\"},"
                + "\"0_0_tt\":{\"screen\":\"t1\",\"video\":\"t2\",\"flow1\":\"t3\",\"flow2\":\"t4,t5\"}}");
        assertEquals("g1 g2 g3 g5", GdtAdPlayer.INTERSTI_ID + " " + GdtAdPlayer.VIDEO_ID + " "
                + GdtAdPlayer.EXPRESS_ID1 + " " + GdtAdPlayer.EXPRESS_ID2);
        assertEquals("t1 t2 t3 t4", TTAdPlayer.INTERACTION_ID + " " + TTAdPlayer.REWARD_VIDEO_ID + " "
                + TTAdPlayer.EXPRESS_ID_V + " " + TTAdPlayer.EXPRESS_ID_N);

        // Without the tt object nothing is written, gdt's ids included.
        AdsPlayer.initIDs("{\"0_0_gdt\":{\"screen\":\"x\",\"video\":\"x\",\"flow1\":\"x\",\"flow2\":\"x\"}}");
        // The ids from the first call still stand after the second.
        assertEquals("g1", GdtAdPlayer.INTERSTI_ID);
        assertEquals("t1", TTAdPlayer.INTERACTION_ID);
    }

    @Test
    public void rewardedVideosOfEachNetworkCompleteAndClose() {
        // For each network, the last two scripts must be completion then close, in that order.
        for (String channel : new String[]{"tt", "gdt", "mtg"}) {
            AdsPlayer.loadVideo(0, 1, channel, channel + "-video");
            // idle lets the SDK's load callback run, so the ad is stored before showAVideo looks
            // for it.
            idle();
            AdsPlayer.showAVideo(channel, channel + "-video");
            List<String> scripts = scripts();
            assertEquals(channel, List.of(VIDEO_COMPLETE, VIDEO_CLOSED),
                    scripts.subList(scripts.size() - 2, scripts.size()));
        }
    }

    @Test
    public void aVideoThatFailsOrIsIgnoredReportsNoCompletion() {
        // An empty code list makes gdt's load fail, which reaches the script as onVideoError.
        AdsPlayer.loadVideo(0, 1, "gdt", "");
        assertTrue(scripts().contains("os.getComponent('Ads').onVideoError()"));

        AdsPlayer.loadVideo(0, 1, "tt", "kept");
        idle();
        // ignoreVideo removes the loaded tt ad, so the show after it finds nothing and no
        // completion is logged.
        AdsPlayer.ignoreVideo("tt", "kept");
        AdsPlayer.showAVideo("tt", "kept");
        assertFalse(scripts().contains(VIDEO_COMPLETE));
    }

    @Test
    public void theTTBannerShowsAndReportsItsClick() {
        AdsPlayer.showABanner("tt");
        idle();
        // The frame sits two levels below the container whose visibility showABanner and
        // hideBanner toggle.
        assertEquals(View.VISIBLE, ((View) banner(0).getParent().getParent()).getVisibility());
        // The rendered ad is the frame's first child; clicking it reaches the script as
        // onBannerClick.
        banner(0).getChildAt(0).performClick();
        assertTrue(scripts().contains("os.getComponent('Ads').onBannerClick()"));

        AdsPlayer.hideBanner("tt");
        assertEquals(View.GONE, ((View) banner(0).getParent().getParent()).getVisibility());
    }

    @Test
    public void theGdtBannerShowsAfterTheTTBanner() throws Exception {
        AdsPlayer.showABanner("tt");
        AdsPlayer.showABanner("gdt");
        idle();
        View gdt = (View) banner(1).getParent().getParent();
        assertEquals(View.VISIBLE, gdt.getVisibility());
        assertEquals(1, banner(1).getChildCount());
        // Showing gdt's banner after tt's leaves tt's container gone.
        assertEquals(View.GONE, ((View) banner(0).getParent().getParent()).getVisibility());

        // Closed, removed and shown again: one banner stands in its frame, and shows.
        Field player = AdsPlayer.class.getDeclaredField("_player"), gdtPlayer = AdsPlayer.class.getDeclaredField("_gdtAdPlayer");
        player.setAccessible(true);
        gdtPlayer.setAccessible(true);
        // Each of two rounds hides the banner, removes it through the private GdtAdPlayer, and
        // shows it again. The frame must then still hold one child, not one per round.
        for (int i = 0; i < 2; i++) {
            AdsPlayer.hideBanner("gdt");
            ((GdtAdPlayer) gdtPlayer.get(player.get(null))).removeBanner();
            AdsPlayer.showABanner("gdt");
            idle();
        }
        assertEquals(1, banner(1).getChildCount());
        assertEquals(View.VISIBLE, gdt.getVisibility());
    }

    @Test
    public void interstitialsOpenForTheirChannel() {
        AdsPlayer.showInteraction("tt");
        idle();
        // The tt interaction ad shows as a dialog; the gdt one is checked by its log line under
        // fishing_app.
        Dialog tt = ShadowDialog.getLatestDialog();
        assertTrue(tt.isShowing());

        AdsPlayer.loadIntersti("gdt");
        idle();
        AdsPlayer.showInteraction("gdt");
        idle();
        assertTrue(ShadowLog.getLogsForTag("fishing_app").stream().anyMatch(l -> l.msg.equals("onInterstiADOpened")));
        AdsPlayer.hideIntersti("gdt");
    }

    @Test
    public void loadInterstiLoadsThePlacementThatInitIDsSet() {
        // Saved so the finally block can put the static back for the tests that follow.
        String placeholder = GdtAdPlayer.INTERSTI_ID;
        try {
            // screen "" sets INTERSTI_ID to empty, as the first test's mapping shows.
            AdsPlayer.initIDs("{\"0_0_gdt\":{\"screen\":\"\",\"video\":\"v\",\"flow1\":\"f\",\"flow2\":\"f\"},"
                    + "\"0_0_tt\":{\"screen\":\"s\",\"video\":\"v\",\"flow1\":\"f\",\"flow2\":\"f\"}}");
            AdsPlayer.loadIntersti("gdt");
            idle();
            AdsPlayer.showInteraction("gdt");
            idle();
            // The empty placement the script set has no ad, so nothing opens.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            GdtAdPlayer.INTERSTI_ID = placeholder;
        }
    }

    @Test
    public void aTTExpressAdRendersWithItsRainbowFrameAndMoves() {
        // The answer is a string, "true" or "false", as the script receives it.
        assertEquals("true", AdsPlayer.checkLoadedExpress("tt"));
        AdsPlayer.showExpress("tt", 600);
        assertTrue(scripts().contains("cc.systemEvent.emit('EXPRESS_ADS_RENDER')"));
        ViewGroup layer = expressLayer();
        // Two children: the ad at index 0 and the view whose background is the rainbow frame at
        // index 1.
        assertEquals(2, layer.getChildCount());
        View ad = layer.getChildAt(0);
        // y is in 750-wide design units scaled to 1080 px: 600 × 1080 / 750 = 864, so the ad's top
        // is 1920 − 864 = 1056 px.
        assertEquals(1920 - 600 * 1080 / 750f, ad.getY(), 0.5f);
        // 280 × 3 = 840 px wide, centred: (1080 − 840) / 2 = 120 px from the left.
        assertEquals((1080 - 280 * 3) / 2f, ad.getX(), 0.5f);

        RainbowDrawable rainbow = (RainbowDrawable) layer.getChildAt(1).getBackground();
        // setBounds runs onBoundsChange, which builds the gradient that draw needs, before a frame
        // is drawn into a bitmap.
        rainbow.setBounds(0, 0, 880, 700);
        rainbow.draw(new Canvas(Bitmap.createBitmap(880, 700, Bitmap.Config.ARGB_8888)));

        AdsPlayer.changeExpressPos("tt", 300);
        // 300 × 1080 / 750 = 432, so the ad moves to 1920 − 432 = 1488 px.
        assertEquals(1920 - 300 * 1080 / 750f, ad.getY(), 0.5f);

        AdsPlayer.hideExpress("tt");
        idle();
        // Hiding empties the layer and sets it GONE.
        assertEquals(0, layer.getChildCount());
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void aGdtExpressAdIsReadyFromTheQueueAndMoves() {
        assertEquals("true", AdsPlayer.checkLoadedExpress("gdt"));
        AdsPlayer.showExpress("gdt", 600);
        idle();
        View ad = expressLayer().getChildAt(0);
        assertEquals(1920 - 600 * 1080 / 750f, ad.getY(), 0.5f);
        AdsPlayer.changeExpressPos("gdt", 300);
        assertEquals(1920 - 300 * 1080 / 750f, ad.getY(), 0.5f);
        // mtg answers "false".
        assertEquals("false", AdsPlayer.checkLoadedExpress("mtg"));
    }

    @Test
    public void theTwoGdtExpressAdsLoadedAtStartAreEachQueuedOnce() {
        // Three shows give two render events: each of the two ads loaded at start is used once,
        // and the third finds none.
        for (int i = 0; i < 3; i++) {
            AdsPlayer.showExpress("gdt", 600);
        }
        assertEquals(2, Collections.frequency(scripts(), "cc.systemEvent.emit('EXPRESS_ADS_RENDER')"));
    }

    @Test
    public void checkLoadedExpressFallsThroughFromTTToGdt() throws Exception {
        String v = TTAdPlayer.EXPRESS_ID_V, n = TTAdPlayer.EXPRESS_ID_N;
        try {
            // Both tt express ids are emptied and the app started again; checkLoadedExpress("tt")
            // still answers "true" through gdt's ads.
            TTAdPlayer.EXPRESS_ID_V = TTAdPlayer.EXPRESS_ID_N = "";
            startApp();
            assertEquals("true", AdsPlayer.checkLoadedExpress("tt"));
        } finally {
            TTAdPlayer.EXPRESS_ID_V = v;
            TTAdPlayer.EXPRESS_ID_N = n;
        }
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void aPadSkipsTheRainbowFrame() {
        // An xlarge screen sets Pad_Solution, and the express layer then holds only the ad, with
        // no rainbow frame.
        assertTrue(AppActivity.Pad_Solution);
        AdsPlayer.showExpress("tt", 600);
        idle();
        assertEquals(1, expressLayer().getChildCount());
    }

    @Test
    public void theSplashEndsWhenItsTimeIsOver() {
        // The splash is the last view added to the content.
        View splash = content().getChildAt(content().getChildCount() - 1);
        assertNotNull(splash.getParent());
        // Running the main looper three seconds on reaches the time-over callback, which detaches
        // the splash.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(splash.getParent());
    }

    @Test
    public void fakeCoinsShowTheirShareOfTheAmountAndHide() {
        // An amount of 10 shows as 1, 3 and 6 across the three labels of the coin layer, the first
        // child of content child 1.
        AdsPlayer.generateFakeCoins(10);
        View layer = ((ViewGroup) content().getChildAt(1)).getChildAt(0);
        assertEquals("1 3 6", ((TextView) layer.findViewById(R.id.labelCoin1)).getText() + " "
                + ((TextView) layer.findViewById(R.id.labelCoin2)).getText() + " "
                + ((TextView) layer.findViewById(R.id.labelCoin3)).getText());
        assertEquals(View.VISIBLE, layer.findViewById(R.id.coin_3).getVisibility());
        AdsPlayer.hideFakeCoins();
        assertEquals(View.GONE, layer.findViewById(R.id.coin_3).getVisibility());

        // Before the first layout the coin layer has no size, and coins often land close together.
        // Each is placed again, so every show ends at once.
        Robolectric.buildActivity(AppActivity.class).create();
        // Each of 500 runs on a layer not yet laid out is held under one second.
        for (int i = 0; i < 500; i++) {
            long start = System.nanoTime();
            AdsPlayer.generateFakeCoins(10);
            assertTrue(System.nanoTime() - start < 1_000_000_000L);
        }
    }

    @Test
    public void readEndsEachLineWithANewline() {
        // "\r\n" counts as a line end and a newline follows the last line too; null input gives an
        // empty string.
        assertEquals("a\nb\n", AdsPlayer.read(new ByteArrayInputStream("a\r\nb".getBytes())));
        assertEquals("", AdsPlayer.read(null));
    }
}
