package quanerel.video.image.saver;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import quanerel.video.image.saver.Fragment.RecentPhotoFragment;
import quanerel.video.image.saver.Fragment.RecentVedioFragment;

/**
 * Test helper: writes files into the statuses folder where the grids look, and touches grid rows
 * as a finger would.
 */
public final class Statuses {
    public static final long HOUR = 3600_000L;
    private static final byte[] TAKEN = "taken".getBytes();

    /** The folder each fragment fixed when its class loaded; tests run later share that path. */
    public static File folder(String name) throws Exception {
        Field field = (name.endsWith(".mp4") ? RecentVedioFragment.class : RecentPhotoFragment.class)
                .getDeclaredField("WHATSAPP_STATUSES_LOCATION");
        field.setAccessible(true);
        File folder = new File((String) field.get(null));
        folder.mkdirs();
        return folder;
    }

    /** Writes name, last modified ageMillis ago, and gives it its name as content unless bytes are given. */
    public static File put(String name, long ageMillis, byte[]... bytes) throws Exception {
        File file = new File(folder(name), name);
        Files.write(file.toPath(), bytes.length > 0 ? bytes[0] : name.getBytes());
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    public static void clear() throws Exception {
        for (String name : new String[]{".jpg", ".mp4"}) {
            for (File file : folder(name).listFiles()) file.delete();
        }
    }

    /** Writes name-0 to name-9998 with ext into folder: a save drawing 0 to 9999 has one name left. */
    public static void takeNames(File folder, String name, String ext) throws Exception {
        folder.mkdirs();
        for (int n = 0; n < 9999; n++) Files.write(new File(folder, name + "-" + n + ext).toPath(), TAKEN);
    }

    /** How many files in folder still hold what takeNames wrote. */
    public static int stillTaken(File folder) throws Exception {
        int count = 0;
        for (File file : folder.listFiles()) if (Arrays.equals(TAKEN, Files.readAllBytes(file.toPath()))) count++;
        return count;
    }

    public static RecyclerView grid(Activity activity, int fragmentId) {
        return activity.findViewById(fragmentId).findViewById(R.id.recyclerViewMedia);
    }

    /** A tap, or with longPress a press held past the long-press timeout, on the row at position. */
    public static void touch(RecyclerView grid, int position, boolean longPress) {
        shadowOf(getMainLooper()).idle();
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + 10;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout()));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }
}
