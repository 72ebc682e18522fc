package unnamed;

import java.io.File;

/**
 * Files the app writes into its cache directory, such as the picture CropPicActivity crops
 * (IfengNewsApp.getCacheFileManager).
 */
public class CacheFileManager {

    private final File dir;

    public CacheFileManager(File dir) {
        this.dir = dir;
    }

    /**
     * Makes the directory when it is missing; false when it cannot be made.
     */
    public boolean prepare() {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The JPEG file of this name in the directory; it is written by the caller.
     */
    public File createFile(String name) {
        return new File(dir, name + ".jpg");
    }
}
