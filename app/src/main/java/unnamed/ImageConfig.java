/*
 * Eagerly created singleton that sets up a ".res" image folder under the external and internal
 * cache directories and sizes an image memory cache from the heap limit. It also picks a display
 * width: on high-end devices half the OpenGL maximum texture size minus one, otherwise the larger
 * of 480 and the CacheSettings getMaxEntries value. ensureDirs records which folder is active, and
 * getFile maps keys to files in the first folder that exists.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES10;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

@NBSInstrumented
public class ImageConfig extends AbstractTask<String, Bitmap> {

    private static ImageConfig INSTANCE = new ImageConfig();

    private int cacheSize = 8 * 1024;
    private int displayWidth = 480;
    private AtomicLong lastTimestamp = new AtomicLong(-1);
    private File primaryDir = null, secondaryDir = null, activeDir = null;
    private Thread cleanupThread = null;

    private ImageConfig() {
        primaryDir = CacheSettings.getInstance().getExternalCacheDir();
        secondaryDir = CacheSettings.getInstance().getInternalCacheDir();

        if (primaryDir != null) {
            if (!primaryDir.exists()) {
                primaryDir.mkdirs();
            }

            primaryDir = new File(primaryDir, ".res");
        }

        if (secondaryDir != null) {
            if (!secondaryDir.exists()) {
                secondaryDir.mkdirs();
            }

            secondaryDir = new File(secondaryDir, ".res");
        }


        ensureDirs();

        if (DeviceUtil2.isHighEndDevice()) {
            // Units are KiB. Example: a 96 MiB heap gives 98304 / 6 = 16384, inside the 8 to 32
            // MiB clamp; a 256 MiB heap gives 43690, capped to 32768.
            cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 6);
            if (cacheSize < 8 * 1024) {
                cacheSize = 8 * 1024; // minimum of 8 MiB
            } else if (cacheSize > 32 * 1024) {
                cacheSize = 32 * 1024; // maximum of 32 MiB
            }
        } else {
            // heap of at most 32MB uses 1/8, otherwise 1/6
            if (Runtime.getRuntime().maxMemory() <= 32 * 1024 * 1024) {
                cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            } else {
                cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 6);
            }
        }

        AppLogger.logError("Sdebug-mm", "size of imgCache " + cacheSize / 1024 + "MB");
        if (!DeviceUtil2.isHighEndDevice()) {
            if (CacheSettings.getInstance().getMaxEntries() > displayWidth) {
                displayWidth = CacheSettings.getInstance().getMaxEntries();
            }
        } else {
            int[] maxSize = new int[1];
            // Any reported size below 2048, including 0 when the query fills nothing, falls back
            // to 2048. Example: 4096 gives a width of 2047, the floor gives 1023.
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            int maxTextureSize = 2048;
            if (maxSize[0] > maxTextureSize) {
                maxTextureSize = maxSize[0];
            }
            AppLogger.logError("Sdebug-mm", "maxTextureSize is " + maxTextureSize);
            displayWidth = maxTextureSize / 2 - 1;
        }
        AppLogger.logError("Sdebug-mm", "displayWidth is " + displayWidth);
    }

    public static ImageConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The size of the image memory cache in KiB.
     */
    public int getCacheSize() {
        return cacheSize;
    }

    public void ensureDirs() {
        if (primaryDir != null && !primaryDir.exists()) {
            primaryDir.mkdirs();
        }

        if (secondaryDir != null && !secondaryDir.exists()) {
            secondaryDir.mkdirs();
        }

        // activeDir is set only here, to the first of the two folders that exists after creation,
        // or to null.
        if (primaryDir != null && primaryDir.exists()) {
            activeDir = primaryDir;
        } else if (secondaryDir != null && secondaryDir.exists()) {
            activeDir = secondaryDir;
        } else {
            activeDir = null;
        }
    }

    public File getFile(String key) {
        // Only a null key is rejected; the primary folder wins whenever it exists.
        if (key == null) {
            return null;
        }
        String k = getFileName(key);

        if (primaryDir != null && primaryDir.exists()) {
            return new File(primaryDir, k);
        }
        if (secondaryDir != null && secondaryDir.exists()) {
            return new File(secondaryDir, k);
        }

        return null;
    }

}
