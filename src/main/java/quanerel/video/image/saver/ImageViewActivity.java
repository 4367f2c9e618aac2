package quanerel.video.image.saver;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows one photo of the photo grid full size. The "position" extra indexes
 * Global.GlobalfilesList, the list that PhotoAdapter sorted.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        int position = getIntent().getIntExtra("position", 0);
        Glide.with(this).load(Global.GlobalfilesList.get(position)).into((ImageView) findViewById(R.id.imageView));
    }
}
