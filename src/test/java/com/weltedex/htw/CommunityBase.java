/*
 * Community tests build on ShopTest: a media provider is registered before each test, and a helper
 * opens the community tab with its post types loaded. Other helpers make small coloured picture
 * files and feed results back to an activity as the camera, the crop screen and GalleryActivity
 * return them. pick and shoot each use up the next started-for-result intent, so call them right
 * after the app starts the matching request.
 */
package com.weltedex.htw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.weltedex.htw.activity.GalleryActivity;
import com.weltedex.htw.activity.HomeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Helpers of the community tests: the home screen's 社区 tab, pictures. */
public abstract class CommunityBase extends ShopTest {

    /** The device's media store as a camera request meets it: a scanned file keeps its file uri. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every method gets arg back as a file uri under EXTRA_STREAM, so a scanned path resolves
         * to its own file.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        /**
         * The other operations return null or 0, as if the store were empty.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void mediaStore() {
        // Registered under the authority "media" before each test; JUnit runs ShopTest's @Before
        // first because it is in the superclass.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** The home screen with its pager on the 社区 tab, the post types loaded. */
    public static HomeActivity communityTab() throws Exception {
        final HomeActivity home = homeLoaded();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
        // Waits for five pages, then jumps straight to the community tab at index 4 without
        // animation.
        waitFor(() -> pager.getAdapter().getCount() == 5);
        pager.setCurrentItem(4, false);
        // The list is looked up inside the wait because it exists only after the tab's page is
        // built; three rows mean the post types have loaded.
        waitFor(() -> {
            ListView l = (ListView) home.findViewById(R.id.fc_listview);
            return l != null && l.getAdapter().getCount() == 3;
        });
        return home;
    }

    public static Dialog dialog() {
        // The most recent dialog Robolectric has seen, from any activity.
        return ShadowDialog.getLatestDialog();
    }

    public static Bitmap bitmap(int colour) {
        // A 16×16 solid colour keeps files small and lets a test tell the pictures apart by
        // colour.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    /** The colours of the album's pictures, one each. */
    static final int[] COLOURS = { Color.rgb(0, 128, 128), Color.rgb(255, 105, 180) };

    /** A picture file, as a camera or the album leaves it. */
    public static File picture(File f, int colour) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG keeps the colour exact, so the decoded pixels match COLOURS.
            bitmap(colour).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** What the system crop screen returns: the cropped picture in "data". */
    public static Intent cropped() {
        // Blue sets a cropped picture apart from the album's COLOURS.
        return new Intent().putExtra("data", bitmap(Color.BLUE));
    }

    /** Pictures picked in GalleryActivity, returned as it returns them. */
    public static void pick(Activity a, int n) throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        // n can be 0 to 2, one per colour; the files are p0.png and p1.png in the cache directory.
        for (int i = 0; i < n; i++) paths.add(picture(new File(a.getCacheDir(), "p" + i + ".png"), COLOURS[i]).getPath());
        // The activity's next request for a result must be GalleryActivity, or the assertion
        // fails.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), i.getComponent().getClassName());
        // The paths go back under "imgurls", with 4 passed as the result code.
        shadowOf(a).receiveResult(i, 4, new Intent().putStringArrayListExtra("imgurls", paths));
    }

    /** A photo from the camera, then the system crop screen's answer. */
    public static void shoot(Activity a) {
        // The camera's answer is RESULT_OK with no data; by then the app must have started the
        // crop screen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // Fails unless the request that follows the photo is the system crop action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped());
    }
}
