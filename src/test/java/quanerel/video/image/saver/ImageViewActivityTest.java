/*
 * Checks that a tap on the photo grid opens ImageViewActivity on the tapped photo. It writes
 * solid-colour JPEGs and reads the centre pixel Glide puts into the full-size view. NATIVE
 * graphics mode gives Bitmap real pixels to compress and decode.
 */
package quanerel.video.image.saver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static quanerel.video.image.saver.Statuses.HOUR;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewActivityTest {

    /**
     * A 16 × 16 bitmap of one colour, compressed at quality 100, so the decoded centre stays
     * within a few levels of that colour.
     */
    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Taps the photo grid's row, opens the screen that the tap asked for, and returns the colour it shows. */
    private static int shownColor(MainActivity main, int position) throws Exception {
        Statuses.touch(Statuses.grid(main, R.id.photos), position, false);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), opened.getComponent().getClassName());
        ImageView image = Robolectric.buildActivity(ImageViewActivity.class, opened).setup().get().findViewById(R.id.imageView);
        // Glide decodes off the main thread, so this waits up to 200 × 10 ms = 2 s, idling the
        // main looper each time so that the finished load can be set on the view.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void tappingAPhotoShowsThatPhoto() throws Exception {
        Statuses.clear();
        // Red is one hour old and the newest, so it is row 0, green is row 1 and blue is row 2.
        Statuses.put("red.jpg", HOUR, jpeg(Color.RED));
        Statuses.put("green.jpg", 2 * HOUR, jpeg(Color.GREEN));
        Statuses.put("blue.jpg", 3 * HOUR, jpeg(Color.BLUE));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Row 1 is opened before row 0, so a screen that always showed the first file would fail.
        int second = shownColor(main, 1);
        int first = shownColor(main, 0);

        assertEquals(255, Color.green(second), 8);
        assertEquals(0, Color.red(second), 8);
        assertEquals(255, Color.red(first), 8);
        assertEquals(0, Color.green(first), 8);
    }
}
