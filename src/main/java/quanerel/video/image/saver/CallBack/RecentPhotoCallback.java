/*
 * Menu taps in the photo grid's action mode go to RecentPhotoFragment's deleteRows and copyfile.
 * When the mode is destroyed, three things are reset in order: the adapter's row highlighting, the
 * static PhotoAdapter.selectedPhotos list and the fragment's hold on the mode.
 */
package quanerel.video.image.saver.CallBack;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.io.File;
import java.util.ArrayList;

import quanerel.video.image.saver.Adpater.PhotoAdapter;
import quanerel.video.image.saver.Fragment.RecentPhotoFragment;
import quanerel.video.image.saver.R;

/**
 * The photo grid's selection mode: its menu deletes or saves the selected photos. However the
 * mode ends, the selection is cleared and the fragment may start a new mode.
 */
public class RecentPhotoCallback implements ActionMode.Callback {
    private final PhotoAdapter adapter;
    private final RecentPhotoFragment fragment;

    public RecentPhotoCallback(Activity activity, PhotoAdapter adapter, RecentPhotoFragment fragment, ArrayList<File> filesList) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_selection, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells ActionMode that the menu needs no change after the first inflate.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            fragment.deleteRows();
        } else if (item.getItemId() == R.id.action_save) {
            // Anything copyfile throws, even an Error, is printed and swallowed, so the tap still
            // counts as handled.
            try {
                fragment.copyfile();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.removeSelection();
        // The list is a static field of PhotoAdapter, so it outlives this mode unless it is
        // emptied here.
        PhotoAdapter.selectedPhotos.clear();
        fragment.setNullToActionMode();
    }
}
