package unnamed;

import java.util.Map;

/**
 * The form of a comment whose pictures are still to be uploaded (the comment editor's params);
 * UploadExecutor adds the uploaded pictures and posts it.
 */
public class UploadParams {

    private final Map<String, Object> params;

    public UploadParams(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
