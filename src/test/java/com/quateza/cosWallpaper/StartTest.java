/*
 * Checks that the manifest entries resolve to working components the way the launcher and the
 * wallpaper picker resolve them, and then starts what was found. One test follows the package's
 * launch intent into the viewer activity and inspects its content view. The other resolves the
 * wallpaper service by its interface action, reads its label, thumbnail and description through
 * WallpaperInfo, and asks the created service for an engine.
 */
package com.quateza.cosWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts both parts the way the launcher and the live wallpaper picker find them in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PackageManager pm = context.getPackageManager();

    @Test
    public void launcherStartsTheViewer() {
        // A package without a launcher activity yields null here, so the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        assertEquals(cosWallpaper.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cosWallpaper.class, launch).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof cosWallpaper.DrawSurfaceView);
    }

    @Test
    public void pickerListsAndBindsTheWallpaper() throws Exception {
        Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        // GET_META_DATA is needed because the WallpaperInfo built below parses the service's
        // wallpaper meta-data, and its constructor can throw, hence the throws clause.
        ResolveInfo found = pm.resolveService(bind, PackageManager.GET_META_DATA);
        assertEquals(wallpaper.class.getName(), found.serviceInfo.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, found.serviceInfo.permission);
        assertEquals(context.getString(R.string.app_name_service), found.loadLabel(pm).toString());
        WallpaperInfo info = new WallpaperInfo(context, found);
        // Compares the resource id the thumbnail was loaded from, not its pixels.
        assertEquals(R.drawable.thumbnail, shadowOf(info.loadThumbnail(pm)).getCreatedFromResId());
        assertEquals(context.getString(R.string.description), info.loadDescription(pm).toString());
        wallpaper service = Robolectric.buildService(wallpaper.class).create().get();
        assertTrue(service.onCreateEngine() instanceof wallpaper.MyEngine);
    }
}
