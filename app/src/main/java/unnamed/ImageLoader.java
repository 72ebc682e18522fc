package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;

/**
 * The app's way to show images: each call turns an {@link ImageLoadOption} (or a URL) into a
 * Glide request. Requests made for a finished activity are dropped.
 */
public class ImageLoader {

    /**
     * Receives a loaded bitmap; null when the load failed.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Follows a load into a view.
     */
    public interface Callback {
        void onLoadStart(ImageView view);

        void onLoadSuccess(ImageView view, Drawable drawable, Context context);

        void onLoadFailed(ImageView view);
    }

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * False when the context is an activity that is finishing or destroyed, which Glide refuses.
     */
    public static boolean canLoad(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    private static RequestOptions options(ImageLoadOption option) {
        RequestOptions options = new RequestOptions();
        if (option.getPlaceholder() != null) {
            options = options.placeholder(option.getPlaceholder());
        } else if (option.getPlaceholderResId() != 0) {
            options = options.placeholder(option.getPlaceholderResId());
        }
        if (option.getError() != null) {
            options = options.error(option.getError());
        } else if (option.getErrorResId() != 0) {
            options = options.error(option.getErrorResId());
        }
        if (option.getOverrideWidth() != 0 && option.getOverrideHeight() != 0) {
            options = options.override(option.getOverrideWidth(), option.getOverrideHeight());
        } else if (option.isSizeFromUrl()) {
            int[] size = sizeFromUrl(String.valueOf(option.getModel()));
            if (size != null) {
                options = options.override(size[0], size[1]);
            }
        }
        if (option.getDiskCacheStrategy() != null) {
            options = options.diskCacheStrategy(option.getDiskCacheStrategy().getDiskCacheStrategy());
        }
        if (option.getScaleType() == ImageScaleType.CENTER_CROP) {
            options = options.centerCrop();
        }
        if (option.getPriority() != null) {
            options = options.priority(option.getPriority());
        }
        return options;
    }

    /**
     * The "_w{width}_h{height}" or "w={width}&h={height}" size that image URLs carry, else null.
     */
    private static int[] sizeFromUrl(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[_?&]w[_=]?(\\d+)[_&]h[_=]?(\\d+)").matcher(url);
        if (m.find()) {
            try {
                return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static RequestBuilder<Drawable> request(ImageLoadOption option, Transformation<Bitmap> transformation) {
        if (option == null || !canLoad(option.getContext())) {
            return null;
        }
        RequestOptions options = options(option);
        if (transformation != null) {
            options = options.transform(transformation);
        }
        RequestBuilder<Drawable> builder = Glide.with(option.getContext()).load(option.getModel()).apply(options);
        if (option.getModel() instanceof String) {
            RecentUrls.add((String) option.getModel());
        }
        if (option.isCrossFade()) {
            builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        if (option.getListener() != null) {
            builder = builder.listener(option.getListener());
        }
        return builder;
    }

    private static void into(RequestBuilder<Drawable> builder, ImageLoadOption option) {
        if (builder == null) {
            return;
        }
        View target = option.getTarget();
        if (target instanceof ImageView) {
            builder.into((ImageView) target);
        } else if (target != null) {
            final View view = target;
            builder.into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    view.setBackground(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    view.setBackground(placeholder);
                }
            });
        } else {
            builder.preload();
        }
    }

    public static void load(ImageLoadOption option) {
        into(request(option, null), option);
    }

    public static void load(ImageLoadOption option, RequestListener<Drawable> listener) {
        RequestBuilder<Drawable> builder = request(option, null);
        into(builder == null ? null : builder.listener(listener), option);
    }

    /**
     * Loads into the given target instead of the option's view.
     */
    public static void load(ImageLoadOption option, Target<Drawable> target) {
        RequestBuilder<Drawable> builder = request(option, null);
        if (builder != null) {
            builder.into(target);
        }
    }

    public static void display(ImageLoadOption option) {
        load(option);
    }

    public static void loadImage(ImageLoadOption option, Transformation<Bitmap> transformation, RequestListener<Drawable> listener) {
        RequestBuilder<Drawable> builder = request(option, transformation);
        into(builder == null ? null : builder.listener(listener), option);
    }

    public static void loadImage(Context context, String url, int placeholderResId, int errorResId, ImageView view) {
        load(new ImageLoadOption.Builder(context, url).setPlaceholderResId(placeholderResId)
                .setErrorResId(errorResId).setImageView(view).build());
    }

    /**
     * Loads with rounded corners of the given radius in dp.
     */
    public static void loadImage(Context context, String url, int radiusDp, int placeholderResId, int errorResId, ImageView view) {
        loadRounded(new ImageLoadOption.Builder(context, url).setPlaceholderResId(placeholderResId)
                .setErrorResId(errorResId).setImageView(view).build(), radiusDp);
    }

    /**
     * Loads the image cropped to a circle (avatars).
     */
    public static void loadCircle(Context context, String url, int placeholderResId, int errorResId, ImageView view) {
        ImageLoadOption option = new ImageLoadOption.Builder(context, url).setPlaceholderResId(placeholderResId)
                .setErrorResId(errorResId).setImageView(view).build();
        into(request(option, new CircleCrop()), option);
    }

    /**
     * Loads the image (a URL or a drawable resource id) blurred with the given radius (1 to 25),
     * as the backdrop of a page header. The image is scaled down by 4 before blurring.
     */
    public static void loadBlurred(Context context, Object model, int radius, int placeholderResId, int errorResId, ImageView view) {
        ImageLoadOption option = new ImageLoadOption.Builder(context, model).setPlaceholderResId(placeholderResId)
                .setErrorResId(errorResId).setImageView(view).build();
        into(request(option, new BlurCircleTransform(radius, 4, false)), option);
    }

    /**
     * Loads a background picture: the image cropped to fill the view.
     */
    public static void loadBgImage(Context context, String url, int placeholderResId, int errorResId, ImageView view) {
        loadCenterCrop(new ImageLoadOption.Builder(context, url).setPlaceholderResId(placeholderResId)
                .setErrorResId(errorResId).setImageView(view).build());
    }

    public static void loadCenterCrop(ImageLoadOption option) {
        into(request(option, new CenterCrop()), option);
    }

    /**
     * Loads with rounded corners of the given radius in dp.
     */
    public static void loadRounded(ImageLoadOption option, int radiusDp) {
        int radius = DensityUtil.dpToPx(option.getContext(), radiusDp);
        into(request(option, new RoundedCorners(Math.max(radius, 1))), option);
    }

    public static void loadWithPlaceholder(ImageLoadOption option, int radiusDp) {
        loadRounded(option, radiusDp);
    }

    /**
     * Loads a bitmap of the given size (Integer.MIN_VALUE for the original size) and hands it to
     * the callback, or the error image's absence as null.
     */
    public static void loadBitmap(Context context, String url, int placeholderResId, int errorResId,
                                  int width, int height, final BitmapCallback callback) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).asBitmap().load(url)
                .apply(new RequestOptions().placeholder(placeholderResId).error(errorResId))
                .into(new CustomTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        callback.onBitmapLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        callback.onBitmapLoaded(null);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Fetches the image into the disk cache so that a later load shows it at once.
     */
    public static void preload(String url) {
        Glide.with(IfengNewsApp.getInstance()).load(url).preload();
    }

    /**
     * The same preload, for callers that hold the loader instance; owner is the screen asking.
     */
    public void preload(String url, Object owner) {
        preload(url);
    }

    /**
     * Downloads the image into the disk cache and hands its file path on the main thread.
     */
    public static void downloadToFile(String url, final ImageDownloadCallback callback) {
        Glide.with(IfengNewsApp.getInstance()).downloadOnly().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                callback.onSuccess(resource.getAbsolutePath());
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onFailure();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Holds back the loads of the context while a list scrolls fast.
     */
    public static void pause(Context context) {
        if (canLoad(context)) {
            Glide.with(context).pauseRequests();
        }
    }

    public static void resume(Context context) {
        if (canLoad(context)) {
            Glide.with(context).resumeRequests();
        }
    }

    /**
     * Stops the view's pending load and frees what it shows.
     */
    public static void clear(View view) {
        if (view != null) {
            clear(view.getContext(), view);
        }
    }

    public static void clear(Context context, View view) {
        if (canLoad(context)) {
            Glide.with(context).clear(view);
        }
    }
}
