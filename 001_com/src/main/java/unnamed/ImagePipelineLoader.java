package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePipelineLoader {
    public static final List<String> emptyList = Collections.unmodifiableList(new ArrayList<String>());

    public ImagePipelineLoader() {
    }

    public static void loadImagePipelineLibrary() {
        NativeLibraryLoader.load("imagepipeline");
    }
}
