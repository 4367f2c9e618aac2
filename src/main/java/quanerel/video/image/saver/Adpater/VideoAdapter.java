/*
 * Shows video files newest-first in a RecyclerView with Glide-loaded thumbnails. A tap on a row's
 * card opens VedioplayActivity and passes that file's absolute path in the "MediaURL" extra. The
 * constructor sorts the caller's list in place. A SparseBooleanArray of positions drives each
 * row's overlay, and toggleSelection mirrors it into the static selectedVideos list of ItemModel
 * paths, which each new adapter replaces.
 */
package quanerel.video.image.saver.Adpater;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import quanerel.video.image.saver.R;
import quanerel.video.image.saver.VedioplayActivity;
import quanerel.video.image.saver.base.ItemModel;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.FileHolder> {

    /**
     * The same list object the caller passed in, so the constructor's sort also reorders it for
     * the caller.
     */
    private ArrayList<File> filesList;
    private Activity activity;
    /**
     * Overwritten on each bind, so it holds the last bound file, not the tapped or selected one.
     */
    File currentFile;
    ItemModel filemodel;
    public static List<ItemModel> selectedVideos;
    /**
     * Keys are adapter positions, not files; only selected positions are present, with the value
     * true.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public VideoAdapter(ArrayList<File> filesList, Activity activity) {
        this.filesList = filesList;
        this.activity = activity;
        // Every new adapter replaces the static selection list for all readers of selectedVideos.
        selectedVideos = new ArrayList<>();
        filemodel = new ItemModel();
        Collections.sort(filesList, new Comparator<File>() {
            public int compare(File obj1, File obj2) {
                // Newest files first
                if (obj1.lastModified() > obj2.lastModified()) {
                    return -1;
                } else if (obj1.lastModified() < obj2.lastModified()) {
                    return 1;
                } else {
                    return 0;
                }

            }
        });    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FileHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vedio_row_item, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(final FileHolder fileHolder, final int position) {

            currentFile = filesList.get(position);
            // Absent keys read as false, and the overlay is set both ways because holders are
            // reused across rows.
            fileHolder.selectedOverlay.setVisibility(mSelectedItemsIds.get(position) ? View.VISIBLE : View.INVISIBLE);
            // Glide is given the video file directly to produce the row thumbnail.
            Glide.with(activity).load(new File(currentFile.getAbsolutePath())).into(fileHolder.imageViewImageMedia);

        fileHolder.cardViewImageMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = filesList.get(position);

                Intent intent = new Intent(activity, VedioplayActivity.class);
                // Passes a path rather than a position, so the player does not depend on this
                // adapter's list order.
                intent.putExtra("MediaURL", file.getAbsolutePath());
                activity.startActivity(intent);
            }

        });
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    public static class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageViewImageMedia;
        CardView cardViewImageMedia;
        private final RelativeLayout selectedOverlay;

        public FileHolder(View itemView) {
            super(itemView);
            imageViewImageMedia = itemView.findViewById(R.id.imageViewImageMedia);
            cardViewImageMedia = itemView.findViewById(R.id.cardViewImageMedia);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            itemView.setOnClickListener(this);

        }

        /**
         * Empty; row taps are handled by the card listener attached in onBindViewHolder.
         */
        @Override
        public void onClick(View view) {

        }
    }
    /**
     * Flips the selection at position, then mirrors the change in selectedVideos. Selecting
     * appends the file's absolute path; deselecting removes the entry that holds that row's file.
     */
    public void toggleSelection(int position) {

        // selectView runs first, so the check below reads the new state. Example: the first toggle
        // of position 2 stores 2→true and appends its path; toggling again deletes key 2 and
        // removes every entry with that path.
        selectView(position, !mSelectedItemsIds.get(position));
        if (!mSelectedItemsIds.get(position)){

            try{
                Log.e("remove","remove");
                selectedVideos.removeIf(item -> item.getFile().equals(filesList.get(position).getAbsolutePath()));
            }catch(IndexOutOfBoundsException e){
            }
        }else {
            Log.e("add","add");
       ItemModel filemodel = new ItemModel();
      filemodel.setFile( filesList.get(position).getAbsolutePath());
            selectedVideos.add(filemodel);

        }
        notifyDataSetChanged();
    }

    /**
     * Clears only the selection set. selectedVideos keeps whatever it holds.
     */
    public void removeSelection() {
        // Replaces the array rather than clearing it, so an array already returned by
        // getSelectedIds keeps the old positions.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Only true is stored and false deletes the key, so getSelectedCount equals the number of
     * selected rows.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
