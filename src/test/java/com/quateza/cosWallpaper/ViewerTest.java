/*
 * Drives the viewer activity in Robolectric and checks what its draw thread paints, how touches
 * and keys change images or end the activity, and what the menu dialogs do. Each test starts from
 * a set-up activity whose surface view has been told by hand that its surface exists. Each test
 * ends by destroying that surface so the draw thread does not outlive the test. frame renders one
 * frame synchronously into a recording canvas. Tests that depend on the title fade or the slide
 * sleep or poll in real time, because the draw thread runs apart from the test thread.
 */
package com.quateza.cosWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The viewer's jobs; the test plays the window system's part of creating and destroying the surface. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private ActivityController<cosWallpaper> controller;
    private cosWallpaper activity;
    private cosWallpaper.DrawSurfaceView view;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(cosWallpaper.class).setup();
        activity = controller.get();
        view = (cosWallpaper.DrawSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Every registered callback gets surfaceCreated; the first test then expects
        // activity.thread to be alive.
        for (SurfaceHolder.Callback callback : holder().getCallbacks()) callback.surfaceCreated(holder());
    }

    @After
    public void stop() {
        // This is skipped when no draw thread was set; otherwise destroying the surface is what
        // lets the thread end, as leavingFinishesAndStopsTheDrawThread checks.
        if (activity.thread != null) view.surfaceDestroyed(holder());
    }

    private org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder() {
        return shadowOf(view).getFakeSurfaceHolder();
    }

    /** What the next frame shows: one line a bitmap or text, in drawing order. */
    private String frame() {
        // The shadowed canvas records bitmap draws in its description, and drawn texts are
        // appended one per line, so image ac000 with counter 1/12 reads ...ac000 at
        // (-320,0)\n1/12.
        Canvas canvas = new Canvas();
        view.drawOnCanvas(canvas);
        StringBuilder shown = new StringBuilder(shadowOf(canvas).getDescription());
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            shown.append('\n').append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return shown.toString();
    }

    private String waitFor(String shown) throws InterruptedException {
        // Polls at most 200 times at 50 ms, about 10 s, then returns the last frame even without a
        // match, so the caller's assertion shows what was actually drawn.
        for (int i = 0; i < 200 && !frame().contains(shown); i++) Thread.sleep(50);
        return frame();
    }

    private void touch(int action, float x) {
        // Only x varies: y stays 100 and both times are 0, and the event goes straight to the
        // activity, not through the view.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private AlertDialog menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the click posted, such as starting the browser or
        // finishing, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsFullScreenWithTitleOverFirstImage() {
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertTrue(activity.thread.isAlive());
        // (?s) lets . cross line breaks: ac001 is drawn before ac000, and the last text line is
        // the title.
        assertTrue(frame().matches("(?s).*ac001.*\n.*ac000.*\n.*title"));
    }

    @Test
    public void drawThreadWaitsOutAnUnavailableSurface() throws InterruptedException {
        view.surfaceDestroyed(holder());
        // Re-creating the surface with the view's own private holder, read by reflection, must
        // leave the draw thread running through the gap.
        view.surfaceCreated(ReflectionHelpers.<SurfaceHolder>getField(view, "mSurfaceHolder"));
        Thread.sleep(200);
        assertTrue(activity.thread.isAlive());
    }

    @Test
    public void titleFadesThenCounterAndHintShow() throws InterruptedException {
        long started = System.nanoTime();
        String shown = waitFor("1/12");
        // The title stays up for more than 2 s before the counter appears.
        assertTrue(System.nanoTime() - started > 2_000_000_000L);
        assertFalse(shown.contains("title"));
        assertTrue(shown.contains("<< Flick LEFT"));
    }

    @Test
    public void firstLiftOrMoveOnlyHidesTheTitle() throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_MOVE, 100);
        // A move while the title shows only clears it, so 700 ms later the first image is still at
        // (-320,0) with counter 1/12.
        Thread.sleep(700);
        assertTrue(frame().contains("ac000 at (-320,0)\n1/12"));
    }

    @Test
    public void flickLeftSlidesToTheNextImage() throws InterruptedException {
        // The first lift is spent hiding the title, so the down at x 200 and the move to x 100
        // count as a 100 px flick to the left.
        touch(MotionEvent.ACTION_UP, 0);
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_MOVE, 100);
        assertTrue(waitFor("2/12").matches("(?s).*ac002.*\n.*ac001 .*\n2/12.*"));
    }

    @Test
    public void moveRightStartsNoSlide() throws InterruptedException {
        touch(MotionEvent.ACTION_UP, 0);
        touch(MotionEvent.ACTION_DOWN, 100);
        // Going from x 100 to x 200 moves rightward, so after 700 ms nothing has changed.
        touch(MotionEvent.ACTION_MOVE, 200);
        Thread.sleep(700);
        assertTrue(frame().contains("ac000 at (-320,0)\n1/12"));
    }

    @Test
    public void afterTwelveComesOne() {
        touch(MotionEvent.ACTION_UP, 0);
        // Each setImgNum call advances one image: 11 calls take 1/12 to 12/12 with ac000 drawn
        // before ac011, and the twelfth call wraps back to 1/12.
        for (int i = 0; i < 11; i++) activity.setImgNum();
        assertTrue(frame().matches("(?s).*ac000.*\n.*ac011.*\n12/12.*"));
        activity.setImgNum();
        assertTrue(frame().matches("(?s).*ac001.*\n.*ac000.*\n1/12.*"));
    }

    @Test
    public void backTwiceEnds() {
        key(KeyEvent.KEYCODE_BACK);
        // The first Back only arms the exit and shows the toast; a second Back with nothing in
        // between finishes.
        assertEquals(activity.getString(R.string.msg_terminate), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherKeyTouchOrMenuDisarmsBack() {
        key(KeyEvent.KEYCODE_BACK);
        // A key, a touch or a menu item between two Backs disarms the first Back, so none of the
        // three pairs finishes.
        key(KeyEvent.KEYCODE_A);
        key(KeyEvent.KEYCODE_BACK);
        touch(MotionEvent.ACTION_DOWN, 100);
        key(KeyEvent.KEYCODE_BACK);
        menu(Menu.FIRST + 1);
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuAboutShowsDialog() {
        AlertDialog about = menu(Menu.FIRST + 1);
        assertEquals(activity.getString(R.string.ttl_about), shadowOf(about).getTitle().toString());
        assertEquals(activity.getString(R.string.msg_about), shadowOf(about).getMessage().toString());
        assertEquals(activity.getString(R.string.btn_ok), about.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void menuWebYesOpensBrowserNoDoesNothing() {
        AlertDialog web = menu(Menu.FIRST + 2);
        assertEquals(activity.getString(R.string.msg_cure), shadowOf(web).getMessage().toString());
        // Declining starts no activity; confirming a second dialog starts an ACTION_VIEW intent
        // for the myURL string.
        click(web, AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(menu(Menu.FIRST + 2), AlertDialog.BUTTON_POSITIVE);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.myURL), browser.getDataString());
    }

    @Test
    public void menuEndVibratesAndYesEnds() {
        AlertDialog end = menu(Menu.FIRST + 3);
        // Opening the end item already vibrates for 50 ms, before either button is clicked.
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(activity.getString(R.string.msg_exit), shadowOf(end).getMessage().toString());
        click(end, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        click(menu(Menu.FIRST + 3), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingFinishesAndStopsTheDrawThread() {
        Thread thread = activity.thread;
        // Pausing and stopping finishes the activity, but the thread only ends once the surface is
        // destroyed, and by then bmpFg has been cleared.
        controller.pause().stop();
        assertTrue(activity.isFinishing());
        view.surfaceDestroyed(holder());
        assertFalse(thread.isAlive());
        assertNull(ReflectionHelpers.getField(activity, "bmpFg"));
    }
}
