/*
 * Robolectric tests that build real status folders under two fixed storage paths, launch
 * MainActivity through the helpers in Launch, and check what each tab shows. Each test writes
 * files with folder, picture and file, then start and show run the activity and wait for the
 * background scans, so the grid, message view and snackbar are settled before the asserts read
 * them. Folders a test creates are recorded in made, and removeFolders deletes them after each
 * test.
 */
package com.yourcompany.savestory;

import static com.yourcompany.savestory.Launch.message;
import static com.yourcompany.savestory.Launch.show;
import static com.yourcompany.savestory.Launch.snackbar;
import static com.yourcompany.savestory.Launch.start;
import static com.yourcompany.savestory.Launch.tabs;
import static com.yourcompany.savestory.Launch.waitForScans;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the folders the app scans; the tests write into them on the real file system of
     * the machine running them.
     */
    static final File WA = new File("/storage/emulated/0/WhatsApp/Media/.Statuses/");
    static final File GWA = new File("/storage/emulated/0/GWAActivity/Media/.Statuses/");
    /**
     * Compared exactly with the tab's message view, so any change to that string resource breaks
     * these tests.
     */
    static final String NO_STORIES = "هیچ استوری وجود ندارد! استوری ها را نگاه کنید و دوباره برگردید ...";

    /**
     * Holds the topmost folder each folder call created, so that deleting it removes the whole new
     * branch.
     */
    private final List<File> made = new ArrayList<>();

    /** Makes the folder, and remembers the topmost folder made so that the test removes it. */
    File folder(File dir) {
        // Walks up to the highest missing ancestor: if /storage/emulated/0 exists but its WhatsApp
        // child does not, top ends at that child, and deleting it also removes Media and
        // .Statuses. The loop always stops, at the root at the latest.
        File top = dir;
        while (!top.getParentFile().exists()) {
            top = top.getParentFile();
        }
        // Recorded only when dir was missing, so a folder that existed before the test is never
        // deleted.
        if (!dir.exists()) {
            made.add(top);
        }
        dir.mkdirs();
        return dir;
    }

    /** Writes a real picture of 4 x 3 pixels in the format that the name's extension gives. */
    static void picture(File dir, String name) throws IOException {
        // The last three characters of the name are the ImageIO format, e.g. "a1.jpg" gives "jpg"
        // and "b2.gif" gives "gif"; the size of 4 x 3 is what assertCells checks.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB),
                name.substring(name.length() - 3), new File(dir, name));
    }

    static void file(File dir, String name) throws IOException {
        // An empty file is enough where only the listing matters: video cells are checked with
        // pictures false, so no frame is read from it.
        new File(dir, name).createNewFile();
    }

    @After
    public void removeFolders() {
        for (File f : made) {
            delete(f);
        }
    }

    /**
     * Deletes depth-first because a directory is removed only once it is empty; listFiles gives
     * null for a plain file, which ends the recursion.
     */
    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    static RecyclerView grid(View tab) {
        return tab.findViewById(R.id.rv_status);
    }

    /** Checks the grid's cells: their titles, in any order, and, for pictures, the decoded picture. */
    static void assertCells(View tab, boolean pictures, String... titles) {
        RecyclerView grid = grid(tab);
        // getChildCount counts only the cells laid out, so these checks rely on the few test files
        // all fitting on screen.
        assertEquals(titles.length, grid.getChildCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            shown.add(((TextView) cell.findViewById(R.id.title)).getText().toString());
            if (pictures) {
                // setImageBitmap wraps the bitmap in a BitmapDrawable; a width of 4 and height of
                // 3 show that the cell holds the file written by picture.
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.image)).getDrawable()).getBitmap();
                assertEquals(4, bitmap.getWidth());
                assertEquals(3, bitmap.getHeight());
            }
        }
        // A null comparator means natural order, so callers must pass titles already sorted, e.g.
        // "a1" before "b2".
        shown.sort(null);
        assertEquals(List.of(titles), shown);
    }

    @Test
    public void launcherOpensMainActivityWithFourTabs() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher intent through the merged manifest, proving that MainActivity is
        // the entry point.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity activity = start();
        String[] titles = activity.getResources().getStringArray(R.array.tab_titles);
        // Four tabs are expected; the test fails if the titles array grows or shrinks.
        assertEquals(4, tabs(activity).getTabCount());
        for (int n = 0; n < 4; n++) {
            assertEquals(titles[n], tabs(activity).getTabAt(n).getText());
        }
    }

    @Test
    public void waPicturesTabListsJpgAndGif() throws Exception {
        // Only the first file needs folder; later files reuse WA. note.txt and c3.mp4 must not
        // appear in the picture tab.
        picture(folder(WA), "a1.jpg");
        picture(WA, "b2.gif");
        file(WA, "note.txt");
        file(WA, "c3.mp4");
        assertCells(show(start(), 0), true, "a1", "b2");
    }

    @Test
    public void waVideosTabListsMp4() throws Exception {
        file(folder(WA), "a1.mp4");
        file(WA, "b2.mp4");
        // A valid picture that the videos tab must leave out.
        picture(WA, "note.jpg");
        assertCells(show(start(), 1), false, "a1", "b2");
    }

    @Test
    public void gwaPicturesTabListsJpgAndGif() throws Exception {
        picture(folder(GWA), "a1.jpg");
        picture(GWA, "b2.gif");
        file(GWA, "note.txt");
        assertCells(show(start(), 2), true, "a1", "b2");
    }

    @Test
    public void gwaVideosTabListsMp4() throws Exception {
        file(folder(GWA), "a1.mp4");
        file(GWA, "b2.mp4");
        file(GWA, "note.txt");
        assertCells(show(start(), 3), false, "a1", "b2");
    }

    /** Pulls to refresh through the SwipeRefreshLayout's own listener, waits for the scan, and checks that the message and spinner are gone. */
    static void pullToRefresh(View tab) throws InterruptedException {
        SwipeRefreshLayout swipe = tab.findViewById(R.id.contentView);
        // Sets the spinner as a real pull would; the listener is read by reflection from the
        // private mListener field so the fragment's own refresh handler runs, and it must turn the
        // spinner off again.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitForScans();
        assertEquals(View.GONE, message(tab).getVisibility());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void pullToRefreshShowsNewStatusAndHidesMessage() throws Exception {
        // The folder exists but is empty, so the message shows before the refresh.
        folder(WA);
        MainActivity activity = start();
        View tab = show(activity, 0);
        assertEquals(View.VISIBLE, message(tab).getVisibility());
        picture(WA, "a1.jpg");
        pullToRefresh(tab);
        assertCells(tab, true, "a1");

        // Tab 1 scans the same WA folder, where a1.jpg is still present; only b2 may appear, so
        // pictures stay out of the videos tab.
        tab = show(activity, 1);
        assertEquals(View.VISIBLE, message(tab).getVisibility());
        file(WA, "b2.mp4");
        pullToRefresh(tab);
        assertCells(tab, false, "b2");
    }

    @Test
    public void emptyFolderShowsMessageAndMissingOneAlsoSnackbar() throws Exception {
        // Only WA is created; tab 3 counts as missing only if GWA does not already exist on this
        // machine.
        folder(WA);
        MainActivity activity = start();
        View tab = show(activity, 0);
        assertEquals(View.VISIBLE, message(tab).getVisibility());
        assertEquals(NO_STORIES, message(tab).getText().toString());
        assertEquals(0, grid(tab).getChildCount());
        // An existing but empty folder shows the message and no snackbar.
        assertNull(snackbar(activity));

        tab = show(activity, 3);
        assertEquals(NO_STORIES, message(tab).getText().toString());
        assertEquals(View.VISIBLE, message(tab).getVisibility());
        // A missing folder shows the message and also a snackbar, whose text is compared exactly.
        assertEquals("شما GB WhatsApp را نصب نکرده اید!", snackbar(activity));
    }
}
