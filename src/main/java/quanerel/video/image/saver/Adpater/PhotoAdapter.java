/*
 * Shows image files newest-first in a RecyclerView, loading each thumbnail with Glide and opening
 * ImageViewActivity with the tapped row's index. The constructor sorts the caller's list in place
 * and publishes it as Global.GlobalfilesList, so the index sent in the intent matches that shared
 * list. Selection is tracked in two places that toggleSelection keeps in step. A
 * SparseBooleanArray of positions drives each row's overlay. The static selectedPhotos list of
 * ItemModel paths can be read from elsewhere and is replaced by each constructor call.
 */
package quanerel.video.image.saver.Adpater;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import quanerel.video.image.saver.Global;
import quanerel.video.image.saver.ImageViewActivity;
import quanerel.video.image.saver.R;
import quanerel.video.image.saver.base.ItemModel;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.FileHolder> {

    /**
     * The same list object the caller passed in, so the constructor's sort also reorders it for
     * the caller.
     */
    private ArrayList<File> filesList;
    private Activity activity;
    /**
     * Set to the row being bound on each onBindViewHolder call, so it holds the last bound file,
     * not a selected or tapped one.
     */
    File currentFile;
    public static List<ItemModel> selectedPhotos;
    ItemModel filemodel;

    public PhotoAdapter(ArrayList<File> filesList, Activity activity) {
        this.filesList = filesList;
        this.activity = activity;
        // Stores a reference, not a copy, so the in-place sort below also orders the global list
        // and row positions index it directly.
        Global.GlobalfilesList = filesList;
        // Every new adapter replaces the static selection list for all readers of selectedPhotos.
        selectedPhotos = new ArrayList<>();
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
        });
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FileHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_media_row_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final FileHolder fileHolder, final int position) {

        currentFile = filesList.get(position);

        // Glide loads the file asynchronously into the reused ImageView, so a recycled row shows
        // this file rather than one from an earlier binding.
        Glide.with(activity).load(new File(currentFile.getAbsolutePath())).into(fileHolder.imageViewImageMedia);

        // SparseBooleanArray.get returns false for absent keys, so rows never selected, or
        // deselected and deleted, hide the overlay. The overlay is set both ways because holders
        // are reused.
        fileHolder.selectedOverlay.setVisibility(mSelectedItemsIds.get(position) ? View.VISIBLE : View.INVISIBLE);

        fileHolder.cardViewImageMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = filesList.get(position);

                Intent intent = new Intent(activity, ImageViewActivity.class);
                // Only the index is passed, so the receiver must read the same ordering, which
                // Global.GlobalfilesList holds.
                intent.putExtra("position", position);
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
        VideoView videoViewVideoMedia;
        CardView cardViewImageMedia, cardViewVideoMedia;
        private final RelativeLayout selectedOverlay;
        Button buttonImageDownload, buttonVideoDownload;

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
     * Flips the selection at position, then mirrors the change in selectedPhotos. Selecting
     * appends the file's absolute path; deselecting removes the entry that holds that row's file.
     */
    public void toggleSelection(int position) {

        // selectView runs first, so the check below reads the new state, and false means the row
        // was just deselected. Example: the first toggle of position 3 stores 3→true and appends
        // that file's path; a second toggle deletes key 3 and removes every entry with that path.
        selectView(position, !mSelectedItemsIds.get(position));
        if (!mSelectedItemsIds.get(position)) {

            try {
                Log.e("remove", "remove");
                selectedPhotos.removeIf(item -> item.getFile().equals(filesList.get(position).getAbsolutePath()));
            } catch (IndexOutOfBoundsException e) {
            }
        } else {
            Log.e("add", "add");


            ItemModel filemodel = new ItemModel();
            filemodel.setFile(filesList.get(position).getAbsolutePath());
            selectedPhotos.add(filemodel);

        }
        notifyDataSetChanged();
    }

    /**
     * Clears only the selection set. selectedPhotos keeps whatever it holds.
     */
    public void removeSelection() {
        // Replaces the array rather than clearing it, so an array previously returned by
        // getSelectedIds still holds the old positions.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Only true values are stored and false deletes the key, which keeps getSelectedCount equal to
     * the number of selected rows.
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

    /**
     * Keys are adapter positions, not files, so each one refers to whatever file sits at that
     * index in the sorted list.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
}
