/*
 * Plays one local video, whose path arrives in the "MediaURL" extra, in a VideoView with a
 * MediaController. Share and save actions sit alongside a banner ad and an interstitial ad.
 * prepareAd, called from onCreate, creates the interstitial that the back, close, completion and
 * save paths all check. When it is loaded, those paths show it and finish the activity once it is
 * closed. Saving copies the file to external storage under a random name with copyFile, then
 * registers the copy through addVideoToGallery.
 */
package quanerel.video.image.saver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Random;

public class VedioplayActivity extends AppCompatActivity {
    private String TAG = "sufi";
    MediaController mediaControls;
    VideoView simpleVideoView;
    String mediaPath;
    ImageView closeeventbutton;
    private AdView adView;
    AdRequest adRequest;
    private InterstitialAd mInterstitialAd;

    /**
     * Builds a fresh interstitial and starts loading it. isLoaded stays false until loading
     * finishes, so an early back press or close skips the ad.
     */
    public void prepareAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstital_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // With no loaded ad, default back handling closes the activity. With one, the activity
        // closes only after the ad is dismissed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();

                }
            });
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedioplay);
        mediaPath = getIntent().getStringExtra("MediaURL");
        closeeventbutton = findViewById(R.id.closeeventbutton);
        closeeventbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the completion path, the close button finishes even when no ad is loaded.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();

                        }
                    });
                } else {
                    finish();

                }
            }
        });
        simpleVideoView = findViewById(R.id.simpleVideoView);
        // mediaControls is null on a fresh instance, so one controller is made per activity and
        // anchored to the video view, which sets where it appears on screen.
        if (mediaControls == null) {
            mediaControls = new MediaController(this);
            mediaControls.setAnchorView(simpleVideoView);
        }
        simpleVideoView.setMediaController(mediaControls);
        // mediaPath is the absolute file path that VideoAdapter puts in the extra, parsed as a Uri.
        simpleVideoView.setVideoURI(Uri.parse(mediaPath));
        simpleVideoView.start();

        adView = findViewById(R.id.adVidview);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        prepareAd();

        simpleVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After playback the activity stays open unless an interstitial is loaded.
                Toast.makeText(getApplicationContext(), "Thank You...!!!", Toast.LENGTH_LONG).show();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();

                        }
                    });
                }

            }
        });
        simpleVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(),"Oops An Error Occur While Playing Video...!!!",Toast.LENGTH_LONG).show();

                // Returning false reports the error as unhandled, so VideoView's own error
                // handling still runs after this toast.
                return false;
            }
        });

        final FloatingActionButton floatingActionButton=findViewById(R.id.fab_main);

        final FloatingActionButton sharevedio=findViewById(R.id.sharevedio);
        sharevedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks fab_main before building the share, as the save button also does.
                floatingActionButton.performClick();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The authority must match a FileProvider declared for this package and the file
                // must lie within its configured paths, otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri videoUri = FileProvider.getUriForFile(VedioplayActivity.this, getPackageName() + ".provider", new File(mediaPath));
                // The read grant lets the receiving app open the content Uri without its own
                // storage permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM,videoUri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
        });
        FloatingActionButton savevedio=findViewById(R.id.savevedio);
        savevedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingActionButton.performClick();

                // The name is "Vedio-" plus a number from 0 to 9999, for example "Vedio-427.mp4".
                // A number whose file exists is drawn again, so no saved video is written over.
                Random rand = new Random();
                int r =rand.nextInt(10000);
                String valueFileName = "Vedio-" + r +  ".mp4";

                // For example, with the number 427 the target is storageRoot followed by
                // /wpsavestatus/Vedio-427.mp4. The folder may not exist yet, and copyFile creates
                // it.
                String storageRoot = Environment.getExternalStorageDirectory().toString();
                File video = new File( storageRoot +"/wpsavestatus/"+ valueFileName);
                while (video.exists()) video = new File(storageRoot + "/wpsavestatus/Vedio-" + rand.nextInt(10000) + ".mp4");
                // A failed copy is only printed, and the video is then neither registered nor
                // reported as saved.
                try {
                    VedioplayActivity.copyFile(new File(mediaPath), video);
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                    return;
                }

                VedioplayActivity.this.addVideoToGallery(video,VedioplayActivity.this);
            }
        });
    }


    /**
     * Copies src to dest through file channels after creating dest's parent folders. A missing src
     * throws from FileInputStream before the try, by which time dest may already exist as an empty
     * file. Opening dest with FileOutputStream truncates it. The finally block closes whichever
     * channels were opened, including inChannel when opening dest fails.
     */
    public static void copyFile(File src, File dest) throws Throwable {
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        if (!dest.exists()) {
            dest.createNewFile();
        }
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dest).getChannel();
            // A single transfer of inChannel.size() bytes, written from offset 0 of dest.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Shows the success toast, then adds the file to MediaStore by its path as "video/mp4" and
     * broadcasts a scan for the file's own Uri. The toast comes first no matter how those
     * steps go. If an ad is loaded, it is shown last and the screen closes when it is dismissed.
     */
    public void addVideoToGallery(File file, Context context) {
        Log.e("path",file.getAbsolutePath());
        Toast.makeText(VedioplayActivity.this, "Video Saved Successfully.....", Toast.LENGTH_SHORT).show();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The DATA column gives MediaStore the file path to record for the new row.
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // A file Uri of the saved copy tells the scanner which file to read.
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);

        // When no ad is loaded, the activity stays open after saving.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();

                }
            });

        }


    }


}
