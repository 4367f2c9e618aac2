/*
 * Shows recent .mp4 files from the hidden .Statuses folder under the external storage root in a
 * two-column grid, and lets the user select clips to delete or copy. getListFiles keeps only files
 * modified yesterday or today. onCreateView, refresh and deleteRows each rebuild the grid with a
 * new VideoAdapter from such a listing and show the videolayout placeholder when the listing is
 * empty. A long press starts selection through onListItemSelect, which opens an action mode backed
 * by RecentVedioCallback. deleteRows and copyfile read the static VideoAdapter.selectedVideos
 * list, and each copy goes through copyfileMultiple, copyFile and addVideoToGallery.
 */
package quanerel.video.image.saver.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import quanerel.video.image.saver.Adpater.RecyclerClickListener;
import quanerel.video.image.saver.Adpater.RecyclerTouchListener;
import quanerel.video.image.saver.Adpater.VideoAdapter;
import quanerel.video.image.saver.CallBack.RecentVedioCallback;
import quanerel.video.image.saver.R;

public class RecentVedioFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Delay in milliseconds before refresh rebuilds the grid; the spinner shows for this whole
     * time.
     */
    private static int REFRESH_DELAY = 3000;
    public static final String TAG = "Home";
    /**
     * Computed once when the class loads from the external storage root; every listing in this
     * fragment reads this folder.
     */
    private static final String WHATSAPP_STATUSES_LOCATION = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
    View view;
    VideoAdapter videoAdapter;
    RecyclerView mRecyclerView;
    private AdView adView;
    AdRequest adRequest;
    RelativeLayout videolayout;
    ActionMode mActionMode;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created with the fragment, so delayed refresh runnables run on the looper of the thread that
     * built it.
     */
    Handler handler = new Handler();


    /**
     * Copies source to destination through file channels after creating missing parent folders and
     * the destination file. An existing destination is truncated and overwritten. The finally
     * block closes both channels even when the transfer throws, which also closes their streams.
     */
    public static void copyFile(File source, File destination) throws Throwable {
        if (!destination.getParentFile().exists())
            destination.getParentFile().mkdirs();
        if (!destination.exists()) {
            destination.createNewFile();
        }
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(destination).getChannel();
            // Copies src.size() bytes to destination position 0, so an empty source gives an empty
            // copy.
            dst.transferFrom(src, 0, src.size());
        } finally {
            if (src != null)
                src.close();
            if (dst != null)
                dst.close();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.vedio_fragment, container, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView = v.findViewById(R.id.recyclerViewMedia);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        videolayout = v.findViewById(R.id.videolayout);
        // The adapter and the visibility check each call getListFiles, so the folder is listed
        // twice here.
        videoAdapter = new VideoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
        mRecyclerView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();   // notify the adapter
        // With no recent clips the videolayout placeholder replaces the grid.
        if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size() == 0) {
            videolayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            videolayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        Log.e("ERRVideoFRAG", "************************************************** VIDEO FRAG");
        adView = v.findViewById(R.id.adVVview);
        adRequest = new AdRequest.Builder().build();
        // The ad is requested once when the view is created; later refreshes do not repeat it.
        adView.loadAd(adRequest);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Each call inflates a new view and RecyclerView, so the touch listener goes onto a fresh
        // list.
        implementRecyclerViewClickListeners();
        return v;

    }

    /**
     * A plain tap toggles an item only while an action mode is open; a long press always toggles,
     * so it is the way into selection.
     */
    private void implementRecyclerViewClickListeners() {
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (mActionMode != null) {
                    onListItemSelect(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                onListItemSelect(position);
            }
        }));
    }

    /**
     * Toggles one position, then opens the action mode on the first selected item, finishes it
     * when none remain, and otherwise just updates the title. Example: with two clips selected, a
     * tap on one of them drops the count to 1 and the title becomes 1 selected; a second tap on
     * the other drops it to 0 and finishes the mode.
     */
    private void onListItemSelect(int position) {
        videoAdapter.toggleSelection(position);//Toggle the selection
        boolean hasCheckedItems = videoAdapter.getSelectedCount() > 0;//Check if any items are already selected or not
        if (hasCheckedItems && mActionMode == null) {
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RecentVedioCallback(getActivity(), videoAdapter,
                    this, getListFiles(new File(WHATSAPP_STATUSES_LOCATION))));
        } else {
            if (!hasCheckedItems && mActionMode != null) {
                // there no selected items, finish the actionMode
                mActionMode.finish();
            }
        }
        // Covers both a freshly opened mode and one already open, for example 2 selected after a
        // second clip.
        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(videoAdapter.getSelectedCount()) + " selected");
        }
    }

    /**
     * Clears the reference so the next selection opens a new action mode; it does not finish the
     * mode.
     */
    public void setNullToActionMode() {
        if (mActionMode != null) mActionMode = null;
    }

    /**
     * Deletes every path held in the shared static VideoAdapter.selectedVideos list, then empties
     * that list and rebuilds the grid from a fresh listing. Files that no longer exist are
     * skipped, and failed deletes are only logged. An action mode must be open, because it is
     * finished last.
     */
    public void deleteRows() {
        // Reads the static list, so the paths come from whichever adapter filled it.
        for (int i = 0; i < VideoAdapter.selectedVideos.size(); i++) {
            File fdelete = new File(VideoAdapter.selectedVideos.get(i).getFile());
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    Log.e("file Deleted", "file Deleted");
                } else {
                    Log.e("file not Deleted", "file not Deleted");
                    System.out.println("file not Deleted");
                }
            }
        }
        // Emptied so a later delete or copy does not act on these paths again.
        VideoAdapter.selectedVideos.clear();
        videoAdapter = new VideoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
        mRecyclerView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();   // notify the adapter
        if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size() == 0) {
            videolayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            videolayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        Toast.makeText(getActivity(), "Delete Successfully.....", Toast.LENGTH_SHORT).show();
        mActionMode.finish();
    }

    /**
     * Copies every path in VideoAdapter.selectedVideos into the savestatus folder, then empties
     * the list. An action mode must be open, because it is finished last.
     */
    public void copyfile() throws Throwable {

        // Each entry gets its own random name. An exception from any copy leaves the loop before
        // the list is cleared, so the toast and finish() are skipped too.
        for (int i = 0; i < VideoAdapter.selectedVideos.size(); i++) {

            Log.e("filepath", VideoAdapter.selectedVideos.get(i).getFile());

            copyfileMultiple(VideoAdapter.selectedVideos.get(i).getFile());
        }
        VideoAdapter.selectedVideos.clear();

        Toast.makeText(getActivity(), "Video Saved Successfully.....", Toast.LENGTH_SHORT).show();
        mActionMode.finish();
    }

    /**
     * Copies one file into savestatus under the external storage root as Vedio-n.mp4, with n drawn
     * from 0 to 9999 and drawn again while that name is taken. A failed copy is logged and
     * rethrown, so no gallery row is inserted for it.
     */
    public void copyfileMultiple(String path) throws Throwable {
        File sourceFile = new File(path);
        String file_root = Environment.getExternalStorageDirectory().toString();
        File saveDir = new File(file_root + "/savestatus");
        saveDir.mkdirs();

        // Serves as the exclusive bound for nextInt, giving 0 to 9999, and is then replaced by the
        // drawn value.
        int n = 10000;
        Random generator = new Random();
        n = generator.nextInt(n);

        String fname = "Vedio-" + n + ".mp4";
        // Example: if Vedio-42.mp4 is taken, the loop below draws new numbers until a free name
        // turns up.
        File destFile = new File(saveDir, fname);
        while (destFile.exists()) destFile = new File(saveDir, "Vedio-" + generator.nextInt(10000) + ".mp4");
        try {
            copyFile(sourceFile, destFile);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // The context passed here is not used by addVideoToGallery, which calls getActivity()
        // itself.
        addVideoToGallery(destFile, getActivity());
    }

    /**
     * Inserts a MediaStore video row for file with type video/mp4 and no date, then broadcasts a
     * media scan request for the file's own Uri. The fragment must be attached,
     * because getActivity() is used rather than context.
     */
    public void addVideoToGallery(File file, Context context) {
        Log.e("path", file.getAbsolutePath());
        ContentValues values = new ContentValues();
        // No date column is set, unlike the photo path, which sets DATE_TAKEN.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.DATA, file.getPath());

        getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The scan request names the copy's file Uri so the media scanner reads the file's own
        // metadata.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Lists .mp4 files directly inside parentDir whose last-modified calendar day comes after the
     * day two days ago, so only yesterday and today pass. Both dates go through yyyy-MM-dd strings
     * and are parsed back at local midnight. Example: run on day D, pastDate is midnight of D-2; a
     * clip from D-2 at 08:00 becomes that same midnight, is not after it, and is dropped, while a
     * clip from D-1 is kept. A missing or unreadable folder makes listFiles return null and gives
     * an empty list.
     */
    private ArrayList<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix match is case-sensitive, so names ending in .MP4 are not listed.
                if (file.getName().endsWith(".mp4") && !inFiles.contains(file)) {

                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
                    SimpleDateFormat sdf =
                            new SimpleDateFormat("yyyy-MM-dd");

//Previous calendar
                    Calendar prevCal = Calendar.getInstance();
                    prevCal.add(Calendar.DATE, -2);  // Two days before

                    String prevCalString = sdf.format(prevCal.getTime());
                    Date pastDate = new Date();
                    Date curDate = new Date();
                    try {
                        pastDate = sdf.parse(prevCalString);
                        curDate = sdf.parse(date);

                        if (pastDate.before(curDate)) {
                            inFiles.add(file);
                        } else {
                            Log.e("File last modifi ", "false");
                        }

                    } catch (ParseException e) {

                        // A parse failure skips only that file; the remaining files are still
                        // checked.
                        e.printStackTrace();
                    }
                }
            }
        }
        return inFiles;
    }

    /**
     * Shows the spinner, then after REFRESH_DELAY (3000 ms) rebuilds the grid with a new adapter
     * on the main thread. A rebuild still pending when the view is destroyed is dropped.
     */
    public void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                // A new adapter replaces the old one; the static selectedVideos list is left as it
                // is.
                videoAdapter = new VideoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
                mRecyclerView.setAdapter(videoAdapter);
                videoAdapter.notifyDataSetChanged();   // notify the adapter
                if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size() == 0) {
                    videolayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    videolayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                Log.e("asdas", "finish");
            }
        }, REFRESH_DELAY);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending runnable and message, so a rebuild posted before the
        // views were destroyed never runs.
        handler.removeCallbacksAndMessages(null);
    }
}
