/*
 * Robolectric tests of the launcher screen built from real files. They check which statuses each
 * grid lists and in what order, the grid's two-column layout, the empty-state views and the
 * storage permission request. They also check a pull-to-refresh reload timed on the main looper's
 * clock.
 */
package quanerel.video.image.saver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanerel.video.image.saver.Statuses.HOUR;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import quanerel.video.image.saver.Fragment.RecentPhotoFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void emptyFolder() throws Exception {
        Statuses.clear();
    }

    @Test
    public void startShowsRecentPhotosNewestFirstTwoToARowAndRecentVideos() throws Exception {
        // The ages are a.jpg 1 h, b.jpg 2 h, c.jpg 20 h and old.jpg a week. The week-old photo and
        // note.txt are left out, so the photo grid holds a, b and c newest first, and the video
        // grid holds x and y.
        File middle = Statuses.put("b.jpg", 2 * HOUR);
        File newest = Statuses.put("a.jpg", HOUR);
        File oldest = Statuses.put("c.jpg", 20 * HOUR);
        Statuses.put("old.jpg", 7 * 24 * HOUR);
        Statuses.put("note.txt", HOUR);
        Statuses.put("x.mp4", HOUR);
        Statuses.put("y.mp4", 3 * HOUR);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        RecyclerView photos = Statuses.grid(activity, R.id.photos);
        assertEquals(Arrays.asList(newest, middle, oldest), Global.GlobalfilesList);
        assertEquals(3, photos.getAdapter().getItemCount());
        // Rows 0 and 1 share a top edge with row 1 to the right, and row 2 starts lower, which
        // makes two columns.
        View first = photos.getChildAt(0), second = photos.getChildAt(1), third = photos.getChildAt(2);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getLeft());
        assertTrue(third.getTop() > first.getTop());
        // photolayout and videolayout are the empty-state views, and each is hidden while its grid
        // has files.
        assertEquals(View.GONE, activity.findViewById(R.id.photolayout).getVisibility());
        assertEquals(2, Statuses.grid(activity, R.id.videos).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.videolayout).getVisibility());
        assertTrue(activity.findViewById(R.id.ad_view) instanceof AdView);
        assertTrue(activity.findViewById(R.id.adVVview) instanceof AdView);
    }

    @Test
    public void emptyStateShowsUntilAPullToRefreshFindsANewPhotoAfterThreeSeconds() throws Exception {
        // The only file is a week old, so the photo grid starts empty. No video exists, so the
        // video grid is hidden and videolayout shows instead.
        Statuses.put("old.jpg", 7 * 24 * HOUR);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentPhotoFragment fragment = (RecentPhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.photos);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.photos).findViewById(R.id.swipe_refresh_layout);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.videolayout).getVisibility());
        assertEquals(View.GONE, Statuses.grid(activity, R.id.videos).getVisibility());
        fragment.onRefresh();
        // The new photo is written after onRefresh, so it can appear only if the folder is read
        // again later.
        File added = Statuses.put("new.jpg", 0);
        // At 2.9 s the refresh is still running and the empty state still shows. 200 ms more
        // crosses 3 s, when the grid reloads with only new.jpg.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(swipe.isRefreshing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photolayout).getVisibility());
        assertEquals(View.GONE, Statuses.grid(activity, R.id.photos).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));

        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, activity.findViewById(R.id.photolayout).getVisibility());
        assertEquals(View.VISIBLE, Statuses.grid(activity, R.id.photos).getVisibility());
        assertArrayEquals(new File[]{added}, Global.GlobalfilesList.toArray());
    }
}
