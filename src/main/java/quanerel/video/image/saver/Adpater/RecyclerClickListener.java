/*
 * Callback contract for a tap and a long-press on a RecyclerView row position.
 */
package quanerel.video.image.saver.Adpater;

import android.view.View;

public interface RecyclerClickListener {
    public void onClick(View view, int position);

    public void onLongClick(View view, int position);
}
