package unnamed;

import com.tortemex.news2.channel.entity.Extension;

import java.util.List;

/**
 * Helpers for the link lists (extensions) that feed items carry.
 */
public class ExtensionUtil {

    /**
     * The first link of the list, or null when the list is null or empty.
     */
    public static Extension getFirstExtension(List<Extension> links) {
        if (links == null || links.isEmpty()) {
            return null;
        }
        return links.get(0);
    }
}
