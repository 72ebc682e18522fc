/*
 * Gathers text fields and file streams in two concurrent maps and turns them into a multipart
 * request entity. buildEntity adds every text field before any file, skips files whose stream is
 * null, and passes isLast true only to the final file that has a stream. When no file has a
 * stream, it calls finish on the builder itself. Both maps must be set before buildEntity runs,
 * since it reads them without a null check.
 */
package unnamed;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;

public class MultipartParams {

    protected ConcurrentHashMap<String, String> stringParts;
    protected ConcurrentHashMap<String, FilePart> fileParts;

    /**
     * Returns null when both stringParts and fileParts are empty.
     */
    public HttpEntity buildEntity() {
        MultipartBuilder multipartBuilder = null;
        if(!fileParts.isEmpty() || !stringParts.isEmpty()) {
            multipartBuilder = new MultipartBuilder();
            //将stringParts放在前面，fileParts放在后面
            for (Map.Entry<String, String> entry : stringParts.entrySet()) {
                multipartBuilder.addPart(entry.getKey(), entry.getValue());
            }

            // isLast goes by position among the file entries that have a stream; those with a null
            // stream are not counted. Order is the ConcurrentHashMap iteration order.
            int count = 0;
            for (FilePart part : fileParts.values()) {
                if (part.stream != null) count++;
            }
            int currentPos = 0;
            for (Map.Entry<String, FilePart> entry : fileParts.entrySet()) {
                FilePart filePart = entry.getValue();
                if(filePart.stream != null){
                    // For example, with three files that have streams, count is 3, so only the one
                    // reached at currentPos 2 gets isLast true.
                    boolean isLast = (currentPos == count - 1);
                    // Without a content type, the four-argument addPart is used, leaving the type
                    // to the builder.
                    if(filePart.contentType != null) {
                        multipartBuilder.addPart(entry.getKey(),
                                filePart.getFileName(),
                                filePart.stream,
                                filePart.contentType,
                                isLast);
                    }else {
                        multipartBuilder.addPart(entry.getKey(),
                                filePart.getFileName(),
                                filePart.stream,
                                isLast);
                    }
                    currentPos++;
                }
            }
            // No addPart call received isLast here, so finish is called directly instead.
            if (count == 0) {
                multipartBuilder.finish();
            }
        }
        // The builder itself is the returned HttpEntity.
        return multipartBuilder;
    }


    static class FilePart{
        public String fileName;
        public String contentType;
        public InputStream stream;

        public String getFileName() {
            if(fileName != null){
                return fileName;
            }
            // Used when fileName is null.
            return "nofilename";
        }
    }
}
