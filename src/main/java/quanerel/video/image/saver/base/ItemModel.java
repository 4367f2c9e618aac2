package quanerel.video.image.saver.base;

/**
 * One selected grid item, held by its file's absolute path.
 */
public class ItemModel {
    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
