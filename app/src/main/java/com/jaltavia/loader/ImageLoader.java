/*
 * Queues bitmap and string loads for views through one shared instance, handing the actual work to
 * an ImageLoaderAgent built on the application's request queue and the shared ImageCache. Each
 * bitmap load first tags its ImageView with an ImageTag holding the URL and displayer, so a later
 * response can be matched against the URL the view currently wants. While the request queue is
 * paused, loads wait on a stack after the displayer shows a placeholder; resumePending then sends
 * them, and cancel drops waiting loads by URL. The many load and display overloads all route to
 * loadBitmap.
 */
package com.jaltavia.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;

import java.util.Iterator;
import java.util.Stack;

import unnamed.BeanRequest;
import unnamed.ImageCache;
import unnamed.ImageConfig;

public class ImageLoader {
    private Context context = null;//the global context
    private Stack<BeanRequest> pending;//the pending load task
    private ImageLoaderAgent agent;//the core class to load image
    private ImageDisplayer displayer;//the object to display, the displayer will be encapsulate into the ImageTag

    /**
     * Created eagerly when the class loads, so the application instance and its request queue must
     * already be available then.
     */
    private static ImageLoader instance = new ImageLoader();

    private ImageLoader() {
        context = IfengNewsApp.getInstance();
        pending = new Stack<>();
        agent = new ImageLoaderAgent(IfengNewsApp.getInstance().getRequestQueue(), ImageCache.getInstance());
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public static final ImageConfig getImageConfig() {
        return ImageConfig.getInstance();
    }

    public Context getContext() {
        return context;
    }

    /**
     * load the string, the deliver must have the LoadListener, Then the
     * LoadListener.loadCompletes(ok or fail) will be notified
     *
     * @param loadContext
     */
    public void loadString(BeanRequest<?, ?, String> loadContext) {
        if (loadContext == null) {
            throw new IllegalArgumentException("Failed in ImageLoader, caused by: Invalid LoadContext");
        }
        this.agent.loadString(loadContext);
    }

    /**
     * load the bitmap and it'll be set to the {@link ImageView} specified by the
     * {@link BeanRequest#getTarget() }
     *
     * @param loadContext
     */
    public void loadBitmap(BeanRequest<?, ?, Bitmap> loadContext, ImageDisplayer displayer) {
        if (loadContext == null || loadContext.getTarget() == null) {
            throw new IllegalArgumentException("Failed in ImageLoader, caused by: Invalid LoadContext");
        }

        Object url = loadContext.getParam();
        // Only network URLs are loaded; anything else, including a null param, returns without
        // touching the view, so its old tag and image remain.
        if (url != null && URLUtil.isNetworkUrl(url.toString())) {
            // A null displayer falls back to a DefaultImageDisplayer with no drawable, so its
            // prepare clears the view's image.
            this.displayer = displayer == null ? new DefaultImageDisplayer(null) : displayer;
            ((ImageView) loadContext.getTarget()).setTag(new ImageTag(url.toString(), this.displayer));
        } else {
            return;
        }

        loadContext.setPriority(Request.Priority.NORMAL);
        // When paused, the placeholder is shown now and the request waits on the stack until
        // resumePending.
        if (IfengNewsApp.getInstance().getRequestQueue().isPaused()) {
            synchronized (this.pending) {
                this.displayer.prepare((ImageView) loadContext.getTarget());
                this.pending.push(loadContext);
            }
        } else {
            agent.loadBitmap(loadContext);
        }
    }

    public void cancel(String url) {
        // Matching is exact string equality with each waiting request's param; requests already
        // passed to the agent are unaffected.
        if (!pending.isEmpty()) {
            synchronized (this.pending) {
                Iterator<BeanRequest> iterator = pending.iterator();
                while (iterator.hasNext()) {
                    BeanRequest context = iterator.next();
                    if (context.getParam().toString().equals(url)) {
                        ((ImageView) context.getTarget()).setTag(null);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Stack order sends the most recently parked load first, e.g. loads for A, B, C resume as C,
     * B, A.
     */
    public void resumePending() {
        if (!pending.isEmpty()) {
            synchronized (this.pending) {
                while (!pending.isEmpty()) {
                    this.agent.loadBitmap(pending.pop());
                }
            }
        }
    }

    public void display2(BeanRequest<?, ?, Bitmap> loadContext) {
        loadBitmap(loadContext, null);
    }

    // The same bitmap load under the names its callers use.

    public void load(BeanRequest<?, ?, Bitmap> loadContext) {
        loadBitmap(loadContext, null);
    }

    public void load(BeanRequest<?, ?, Bitmap> loadContext, ImageDisplayer displayer) {
        loadBitmap(loadContext, displayer);
    }

    public void loadImage(BeanRequest<?, ?, Bitmap> loadContext) {
        loadBitmap(loadContext, null);
    }

    public void loadImage(BeanRequest<?, ?, Bitmap> loadContext, ImageDisplayer displayer) {
        loadBitmap(loadContext, displayer);
    }

    public void display(BeanRequest<?, ?, Bitmap> loadContext) {
        loadBitmap(loadContext, null);
    }

    public void displayImage(BeanRequest<?, ?, Bitmap> loadContext) {
        loadBitmap(loadContext, null);
    }

    public void displayImage(BeanRequest<?, ?, Bitmap> loadContext, ImageDisplayer displayer) {
        loadBitmap(loadContext, displayer);
    }

    public void startLoading(BeanRequest<?, ?, Bitmap> loadContext) {
        loadBitmap(loadContext, null);
    }

    public void startLoading(BeanRequest<?, ?, Bitmap> loadContext, ImageDisplayer displayer) {
        loadBitmap(loadContext, displayer);
    }

    /**
     * A text resource: loadString.
     */
    public void loadResource(BeanRequest<?, ?, String> loadContext) {
        loadString(loadContext);
    }

    /**
     * Fetches the image into the disk cache, with no view, so a later load shows it at once.
     */
    public void preload(String url) {
        unnamed.ImageLoader.preload(url);
    }

    /**
     * Shows a fixed drawable as the placeholder and for a null result; fail does nothing, so the
     * placeholder stays.
     */
    public static class DefaultImageDisplayer implements ImageDisplayer {

        private final Drawable defaultDrawable;

        public DefaultImageDisplayer(Drawable defaultDrawable) {
            this.defaultDrawable = defaultDrawable;
        }

        @Override
        public void prepare(ImageView view) {
            view.setImageDrawable(defaultDrawable);
        }

        @Override
        public void display(ImageView view, BitmapDrawable drawable) {
            display(view, drawable, null);
        }

        @Override
        public void display(ImageView view, BitmapDrawable drawable, Context context) {
            // A null drawable restores the default, but a drawable whose bitmap is null or
            // recycled leaves the view unchanged.
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null) {
                    // Add this check to prevent recycled bitmaps from being used
                    // 如果bitmap被回收了，drawable是会被使用的
                    if (!bitmap.isRecycled()) {
                        view.setImageDrawable(drawable);
                    }
                }
            } else {
                view.setImageDrawable(defaultDrawable);
            }
        }

        @Override
        public void fail(ImageView view) {
        }

    }

    /**
     * Set as the view's tag; the agent's listener compares getUrl with the request URL and calls
     * this displayer only on a match, so a view reused for another URL does not show the older
     * result.
     */
    public class ImageTag {
        private String url = null;
        private ImageDisplayer displayer = null;

        public ImageTag(String url, ImageDisplayer displayer) {
            super();
            this.setUrl(url);
            this.setDisplayer(displayer);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ImageDisplayer getDisplayer() {
            return displayer;
        }

        public void setDisplayer(ImageDisplayer displayer) {
            this.displayer = displayer;
        }
    }

    /**
     * prepare runs before a load is sent or parked, display gets the result and fail the error;
     * the agent uses the three-argument display when the request flag is 513 or 514, as it sets
     * for memory-cache hits.
     */
    public interface ImageDisplayer {
        public void prepare(ImageView view);

        public void display(ImageView view, BitmapDrawable drawable);

        public void display(ImageView view, BitmapDrawable drawable, Context context);

        public void fail(ImageView view);
    }

}
