/*
 * Robolectric tests of VedioplayActivity opened the way a user opens it, by tapping the first
 * video card, which passes the file's absolute path as the MediaURL extra. They check that the
 * VideoView plays that path with a MediaController, the completion toast, and closing by button
 * and by back. They also check sharing through a chooser with a content URI, and saving a copy
 * into wpsavestatus with its MediaStore row and media-scan broadcast.
 */
package quanerel.video.image.saver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanerel.video.image.saver.Statuses.HOUR;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VedioplayActivityTest {
    private File newest;
    private VedioplayActivity player;

    /** Starts the launcher with two recent videos and opens the player by tapping the first card. */
    @Before
    public void openNewestVideo() throws Exception {
        Statuses.clear();
        Statuses.put("older.mp4", 2 * HOUR);
        // One hour against two, so newest.mp4 is row 0 of the video grid.
        newest = Statuses.put("newest.mp4", HOUR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Statuses.touch(Statuses.grid(main, R.id.videos), 0, false);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(newest.getAbsolutePath(), opened.getStringExtra("MediaURL"));
        player = Robolectric.buildActivity(VedioplayActivity.class, opened).setup().get();
    }

    @Test
    public void playsTheFileWithControlsThanksAtTheEndAndCloses() {
        VideoView video = player.findViewById(R.id.simpleVideoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(newest.getAbsolutePath(), shadow.getVideoURIString());
        // START means playback was started, and a non-null mMediaController means on-screen
        // controls were attached.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertNotNull(ReflectionHelpers.getField(video, "mMediaController"));

        // The listener is called with a null MediaPlayer. The player shows its thanks toast and
        // stays open until the close button is pressed.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals("Thank You...!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());

        player.findViewById(R.id.closeeventbutton).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void backClosesThePlayer() {
        // Back finishes the activity directly, without the close button.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void shareSendsTheVideoThroughAChooser() throws Exception {
        player.findViewById(R.id.sharevedio).performClick();

        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The read grant lets the receiving app open the content URI. Reading that URI through the
        // resolver gives the source file's bytes, so the URI points at that file.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = player.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(newest.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void saveCopiesTheVideoAndRegistersIt() throws Exception {
        player.findViewById(R.id.savevedio).performClick();

        // The player saves into wpsavestatus, not the savestatus folder that the grids' selection
        // mode uses.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "wpsavestatus").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Vedio-\\d{1,4}\\.mp4"));
        assertArrayEquals(Files.readAllBytes(newest.toPath()), Files.readAllBytes(saved[0].toPath()));
        ShadowContentResolver.InsertStatement row = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getUri());
        // The row's DATA column holds the copy's path, and the first broadcast asks the media
        // scanner to index it.
        assertEquals(saved[0].getPath(), row.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("Video Saved Successfully.....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesOverNoEarlierSave() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "wpsavestatus");
        // Vedio-0 to Vedio-9998 already exist, leaving 9999 as the only free name. All 9999 must
        // still hold their marker afterwards.
        Statuses.takeNames(folder, "Vedio", ".mp4");

        player.findViewById(R.id.savevedio).performClick();

        assertEquals(9999, Statuses.stillTaken(folder));
        assertArrayEquals(Files.readAllBytes(newest.toPath()), Files.readAllBytes(new File(folder, "Vedio-9999.mp4").toPath()));
    }

    @Test
    public void aVideoThatCannotBeCopiedIsNeitherRegisteredNorReportedSaved() {
        // Deleting the source makes the copy fail, and the save must then add no MediaStore row
        // and show no success toast.
        newest.delete();

        player.findViewById(R.id.savevedio).performClick();

        assertTrue(shadowOf(player.getContentResolver()).getInsertStatements().isEmpty());
        assertNotEquals("Video Saved Successfully.....", ShadowToast.getTextOfLatestToast());
    }
}
