/*
 * Loads the imagepipeline native library through SoLoader when called, and offers one shared empty
 * list that throws on any attempt to modify it.
 */
package unnamed;

import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePipelineLoader {
    public static final List<String> emptyList = Collections.unmodifiableList(new ArrayList<String>());

    public ImagePipelineLoader() {
    }

    public static void loadImagePipelineLibrary() {
        SoLoader.loadLibrary("imagepipeline");
    }
}
