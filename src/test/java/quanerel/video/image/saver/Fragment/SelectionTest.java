/*
 * Robolectric tests that drive both grids of a real MainActivity through Statuses.touch and then
 * fire the action mode's menu items. They check the title count, which files are deleted or copied
 * into savestatus, the MediaStore rows and the toasts, and that each fragment's mActionMode is
 * null afterwards. The fixture writes four photos and three videos before the activity starts, so
 * both grids are full when setup() returns.
 */
package quanerel.video.image.saver.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanerel.video.image.saver.Statuses.HOUR;
import static quanerel.video.image.saver.Statuses.touch;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import quanerel.video.image.saver.MainActivity;
import quanerel.video.image.saver.R;
import quanerel.video.image.saver.Statuses;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {
    private final File[] photos = new File[4];
    private final File[] videos = new File[3];
    private MainActivity activity;
    private RecyclerView photoGrid, videoGrid;
    private RecentPhotoFragment photoFragment;
    private RecentVedioFragment videoFragment;

    /** Four recent photos and three recent videos; row i of each grid is file i, newest first. */
    @Before
    public void start() throws Exception {
        Statuses.clear();
        // File i is (i + 1) hours old, so p0 at one hour is the newest and p3 at four hours is the
        // last.
        for (int i = 0; i < photos.length; i++) photos[i] = Statuses.put("p" + i + ".jpg", (i + 1) * HOUR);
        for (int i = 0; i < videos.length; i++) videos[i] = Statuses.put("v" + i + ".mp4", (i + 1) * HOUR);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        photoGrid = Statuses.grid(activity, R.id.photos);
        videoGrid = Statuses.grid(activity, R.id.videos);
        photoFragment = (RecentPhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.photos);
        videoFragment = (RecentVedioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.videos);
    }

    /** The contents of the copies in savestatus, whose names must match pattern. */
    private static Set<String> saved(String pattern) throws Exception {
        Set<String> contents = new HashSet<>();
        for (File file : new File(Environment.getExternalStorageDirectory(), "savestatus").listFiles()) {
            // Each copy's name is checked against the pattern. Statuses.put writes each file's own
            // name as its content, so the returned set names the originals that were copied.
            assertTrue(file.getName(), file.getName().matches(pattern));
            contents.add(new String(Files.readAllBytes(file.toPath())));
        }
        return contents;
    }

    @Test
    public void selectedPhotosAreCountedAndOnlyTheyAreDeleted() {
        // A long press on row 3 opens the mode with p3, giving 1. Taps on rows 1 and 0 add them,
        // giving 3. A second tap on row 0 removes it, leaving p3 and p1 at 2.
        touch(photoGrid, 3, true);
        assertEquals("1 selected", photoFragment.mActionMode.getTitle());
        touch(photoGrid, 1, false);
        touch(photoGrid, 0, false);
        assertEquals("3 selected", photoFragment.mActionMode.getTitle());
        touch(photoGrid, 0, false);
        assertEquals("2 selected", photoFragment.mActionMode.getTitle());

        // performIdentifierAction reaches RecentPhotoCallback.onActionItemClicked, the same path a
        // tap on the delete icon takes.
        photoFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);

        assertFalse(photos[3].exists());
        assertFalse(photos[1].exists());
        assertTrue(photos[0].exists() && photos[2].exists());
        assertEquals(2, photoGrid.getAdapter().getItemCount());
        assertEquals("Delete Successfully.....", ShadowToast.getTextOfLatestToast());
        assertNull(photoFragment.mActionMode);
    }

    @Test
    public void selectedPhotosAreSavedAndRegistered() throws Exception {
        touch(photoGrid, 0, true);
        touch(photoGrid, 2, false);

        photoFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_save, 0);

        assertEquals(Set.of("p0.jpg", "p2.jpg"), saved("Image-\\d{1,4}\\.jpg"));
        // There is one insert per copy, and the first lands in the external images table.
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(2, rows.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.get(0).getUri());
        assertEquals("Image Saved Successfully.....", ShadowToast.getTextOfLatestToast());
        assertNull(photoFragment.mActionMode);
    }

    @Test
    public void savesWriteOverNoEarlierSave() throws Exception {
        // takeNames fills Image-0 to Image-9998 and Vedio-0 to Vedio-9998, so the only free
        // numbered name of each kind is 9999.
        File folder = new File(Environment.getExternalStorageDirectory(), "savestatus");
        Statuses.takeNames(folder, "Image", ".jpg");
        Statuses.takeNames(folder, "Vedio", ".mp4");

        touch(photoGrid, 0, true);
        photoFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_save, 0);
        touch(videoGrid, 0, true);
        videoFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_save, 0);

        // All 2 × 9999 pre-written files still hold their marker, so neither save wrote over one,
        // and each copy sits at number 9999.
        assertEquals(2 * 9999, Statuses.stillTaken(folder));
        assertEquals("p0.jpg", new String(Files.readAllBytes(new File(folder, "Image-9999.jpg").toPath())));
        assertEquals("v0.mp4", new String(Files.readAllBytes(new File(folder, "Vedio-9999.mp4").toPath())));
    }

    @Test
    public void leavingTheModeClearsTheSelection() {
        touch(photoGrid, 0, true);
        // Tapping the only selected row again unselects it, and the test expects the mode to be
        // gone.
        touch(photoGrid, 0, false);
        assertNull(photoFragment.mActionMode);

        touch(photoGrid, 1, true);
        // Closing through the action bar's own button goes through onDestroyActionMode rather than
        // through a menu item.
        activity.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        assertNull(photoFragment.mActionMode);
        touch(photoGrid, 2, true);
        // A count of 1 rather than 2 shows that row 1 was dropped from the shared selection when
        // the mode closed.
        assertEquals("1 selected", photoFragment.mActionMode.getTitle());
        photoFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);

        assertFalse(photos[2].exists());
        assertTrue(photos[0].exists() && photos[1].exists() && photos[3].exists());
    }

    @Test
    public void selectedVideosAreSavedThenDeleted() throws Exception {
        // A long press on row 2 selects v2 and a tap on row 1 adds v1. Two taps on row 0 add and
        // then remove v0, leaving 2.
        touch(videoGrid, 2, true);
        touch(videoGrid, 1, false);
        touch(videoGrid, 0, false);
        touch(videoGrid, 0, false);
        assertEquals("2 selected", videoFragment.mActionMode.getTitle());

        videoFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_save, 0);

        assertEquals(Set.of("v1.mp4", "v2.mp4"), saved("Vedio-\\d{1,4}\\.mp4"));
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so other broadcasts sent during the save may come
        // before the media-scan request.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals("Video Saved Successfully.....", ShadowToast.getTextOfLatestToast());
        assertNull(videoFragment.mActionMode);

        // Row 1 is still v1 after the save. The save ended the first mode, so a fresh long press
        // is needed before deleting.
        touch(videoGrid, 1, true);
        videoFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);

        assertFalse(videos[1].exists());
        assertTrue(videos[0].exists() && videos[2].exists());
        assertEquals(2, videoGrid.getAdapter().getItemCount());
        assertNull(videoFragment.mActionMode);
    }
}
