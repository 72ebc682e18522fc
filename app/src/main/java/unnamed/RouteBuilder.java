package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.tortemex.news2.channel.entity.Extension;

/**
 * Fluent form of ActivityRouter.openExtensionWithBundle: names the target page by its link url
 * and type (an Extension), collects extras, and opens it with start().
 *
 * RouteBuilder.with(ctx).setTarget(url, type).putExtra("ifeng.page.attribute.ref", ref).start();
 */
public final class RouteBuilder {

    private final Context context;
    private final Extension extension = new Extension();
    private final Bundle extras = new Bundle();

    private RouteBuilder(Context context) {
        this.context = context;
    }

    public static RouteBuilder with(Context context) {
        return new RouteBuilder(context);
    }

    public RouteBuilder setTarget(String url, String type) {
        extension.setUrl(url);
        extension.setType(type);
        return this;
    }

    public RouteBuilder putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /** Opens the page; false when the context is gone or the router has no page for the type. */
    public boolean start() {
        if (context == null) {
            return false;
        }
        return ActivityRouter.openExtensionWithBundle(context, extension, extras);
    }
}
