package quanerel.video.image.saver;

import java.io.File;
import java.util.ArrayList;

/**
 * State shared between screens.
 */
public class Global {
    /**
     * The photo grid's files in the order it shows them; ImageViewActivity indexes it by position.
     */
    public static ArrayList<File> GlobalfilesList;
}
