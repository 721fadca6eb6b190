/*
 * Drives the live wallpaper engine without a real host. attach creates the service and its engine,
 * sets the framework's private mDrawingAllowed flag so drawing is allowed, and sizes the surface
 * to 320 by 470. The helpers then read everything from the recording canvas captured once in
 * attach: they count frames by draw color entries and take the name of the last drawable drawn.
 * redraws advances the main looper's clock to fire queued redraws without waiting in real time.
 */
package com.quateza.cosWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The live wallpaper's jobs; the test plays the wallpaper host's part of attaching the engine. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private WallpaperService.Engine engine;
    private Canvas canvas;

    @Before
    public void attach() {
        engine = Robolectric.buildService(wallpaper.class).create().get().onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        // Locking once captures the canvas whose description every helper reads.
        canvas = holder.lockCanvas();
        holder.unlockCanvasAndPost(canvas);
        engine.onSurfaceChanged(holder, 0, 320, 470);
    }

    private int frames() {
        // Each frame adds one draw color entry, so a description holding two splits into three
        // pieces, giving 2.
        return shadowOf(canvas).getDescription().split("draw color").length - 1;
    }

    /** The last frame's image and where it stands, e.g. "ac005 at (-320,0)". */
    private String shown() {
        String description = shadowOf(canvas).getDescription();
        // Adding 9 skips drawable/, so ...drawable/ac005 at (-320,0) becomes ac005 at (-320,0).
        return description.substring(description.lastIndexOf("drawable/") + 9);
    }

    private int image() {
        // Characters 2 to 4 of ac005 are 005, which parses as 5.
        return Integer.parseInt(shown().substring(2, 5));
    }

    private void redraws(int count) {
        // Moves the clock 500 ms per redraw; redraws(3) moves it 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(500L * count, TimeUnit.MILLISECONDS);
    }

    private void tap() {
        // Two calls in a row act as a double tap.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
    }

    @Test
    public void shownPicksAnImageAndRedrawsEvery500ms() {
        engine.onVisibilityChanged(true);
        int drawn = frames();
        assertTrue(image() >= 0 && image() < 12);
        redraws(3);
        assertEquals(drawn + 3, frames());
    }

    @Test
    public void hiddenOrDestroyedLeavesNoRedrawQueued() {
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        int drawn = frames();
        redraws(4);
        assertEquals(drawn, frames());
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        drawn = frames();
        redraws(4);
        assertEquals(drawn, frames());
    }

    @Test
    public void changesBeforeTheSurfaceIsReadyDrawNothing() {
        ReflectionHelpers.setField(engine, "mDrawingAllowed", false);
        int drawn = frames();
        engine.onVisibilityChanged(true);
        engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
        // While the flag is cleared, neither a visibility change nor an offset change adds a
        // frame.
        assertEquals(drawn, frames());
    }

    @Test
    public void offsetPansAcrossTheImage() {
        engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
        assertEquals("ac000", shown());
        engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
        // At x offset 0 the drawable carries no position suffix; at 1 with step 0.25 it stands at
        // (-640,0).
        assertTrue(shown().endsWith(" at (-640,0)"));
    }

    @Test
    public void doubleTapMovesToTheNextImageAndWraps() {
        engine.onVisibilityChanged(true);
        for (int i = 0; i < 12; i++) {
            int before = image();
            tap();
            tap();
            redraws(1);
            // Twelve rounds from any start cross the wrap once, where image 11 becomes (11 + 1) %
            // 12 = 0.
            assertEquals((before + 1) % 12, image());
        }
    }

    @Test
    public void singleTapIsForgottenAfterFourRedraws() {
        engine.onVisibilityChanged(true);
        int before = image();
        tap();
        redraws(4);
        tap();
        redraws(1);
        // Four redraws, 2 s, pass between the taps, so the second tap starts over and the image
        // stays.
        assertEquals(before, image());
    }
}
