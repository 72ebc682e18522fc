package unnamed;

import android.content.Context;

import com.tortemex.news2.channel.entity.Extension;

/**
 * Opens an article by its document id (the related news rows of a match report).
 */
public class DocumentJumper {

    public static void jump(Context context, String documentId) {
        Extension extension = new Extension();
        extension.setType("doc");
        extension.setUrl(documentId);
        ActivityRouter.openExtension(context, extension);
    }
}
