package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;

/**
 * One image to load: where from (a URL, a file, a resource id), into which view, with which
 * placeholder and error images, size, priority and cache strategy. Built with {@link Builder}
 * and handed to ImageLoader.
 */
public class ImageLoadOption {

    private final Context context;
    private final Object model;
    private final View target;
    private final int placeholderResId;
    private final int errorResId;
    private final Drawable placeholder;
    private final Drawable error;
    private final int overrideWidth;
    private final int overrideHeight;
    private final boolean crossFade;
    private final ImageScaleType diskCacheStrategy;
    private final ImageScaleType scaleType;
    private final Priority priority;
    private final boolean sizeFromUrl;
    private final RequestListener<Drawable> listener;

    private ImageLoadOption(Builder builder) {
        context = builder.context;
        model = builder.model;
        target = builder.target;
        placeholderResId = builder.placeholderResId;
        errorResId = builder.errorResId;
        placeholder = builder.placeholder;
        error = builder.error;
        overrideWidth = builder.overrideWidth;
        overrideHeight = builder.overrideHeight;
        crossFade = builder.crossFade;
        diskCacheStrategy = builder.diskCacheStrategy;
        scaleType = builder.scaleType;
        priority = builder.priority;
        sizeFromUrl = builder.sizeFromUrl;
        listener = builder.listener;
    }

    public Context getContext() {
        return context;
    }

    public Object getModel() {
        return model;
    }

    public View getTarget() {
        return target;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public Drawable getError() {
        return error;
    }

    /**
     * 0 when no size is set; Integer.MIN_VALUE asks for the original size of that side.
     */
    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public ImageScaleType getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public ImageScaleType getScaleType() {
        return scaleType;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * True when the image's size is read from its URL (the "w" and "h" parts that image URLs
     * carry) rather than from the view.
     */
    public boolean isSizeFromUrl() {
        return sizeFromUrl;
    }

    public RequestListener<Drawable> getListener() {
        return listener;
    }

    public static class Builder {
        private final Context context;
        private final Object model;
        private View target;
        private int placeholderResId;
        private int errorResId;
        private Drawable placeholder;
        private Drawable error;
        private int overrideWidth;
        private int overrideHeight;
        private boolean crossFade;
        private ImageScaleType diskCacheStrategy;
        private ImageScaleType scaleType;
        private Priority priority;
        private boolean sizeFromUrl;
        private RequestListener<Drawable> listener;

        /**
         * model is what to load: a URL string, a File, a Uri or a resource id.
         */
        public Builder(Context context, Object model) {
            this.context = context;
            this.model = model;
        }

        public Builder setImageView(View view) {
            this.target = view;
            return this;
        }

        public Builder setTarget(View view) {
            return setImageView(view);
        }

        public Builder target(View view) {
            return setImageView(view);
        }

        public Builder into(View view) {
            return setImageView(view);
        }

        public Builder setPlaceholderResId(int resId) {
            this.placeholderResId = resId;
            return this;
        }

        public Builder placeholder(int resId) {
            return setPlaceholderResId(resId);
        }

        public Builder setPlaceholder(int resId) {
            return setPlaceholderResId(resId);
        }

        public Builder placeholder(Drawable drawable) {
            this.placeholder = drawable;
            return this;
        }

        public Builder setErrorResId(int resId) {
            this.errorResId = resId;
            return this;
        }

        public Builder error(int resId) {
            return setErrorResId(resId);
        }

        public Builder errorImage(int resId) {
            return setErrorResId(resId);
        }

        public Builder setErrorImage(int resId) {
            return setErrorResId(resId);
        }

        public Builder error(Drawable drawable) {
            this.error = drawable;
            return this;
        }

        public Builder setOverrideSize(int width, int height) {
            this.overrideWidth = width;
            this.overrideHeight = height;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public Builder crossFade(boolean crossFade) {
            return setCrossFade(crossFade);
        }

        public Builder setDiskCacheStrategy(ImageScaleType strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        public Builder diskCacheStrategy(ImageScaleType strategy) {
            return setDiskCacheStrategy(strategy);
        }

        public Builder setScaleType(ImageScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSizeFromUrl(boolean sizeFromUrl) {
            this.sizeFromUrl = sizeFromUrl;
            return this;
        }

        public Builder listener(RequestListener<Drawable> listener) {
            this.listener = listener;
            return this;
        }

        public ImageLoadOption build() {
            return new ImageLoadOption(this);
        }

        public ImageLoadOption create() {
            return build();
        }
    }
}
