/*
 * Loads an image through the Fresco pipeline into an ImageView. Animated results become an
 * AnimatedDrawable2 that plays a chosen number of loops, and static results are shown as a bitmap
 * copy. Results are delivered on the UI thread executor, so the subscriber updates the view
 * directly. Outcomes go to an optional LoadCallback, with AnimationCallback relaying the
 * drawable's start, stop and frame events to it and RepeatCountPostProcessor supplying the loop
 * count.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 动态图加载
 */

public class WebpImageLoader {

    /**
     * Forwards animation events to a LoadCallback that may be null; reset events are ignored.
     */
    static class AnimationCallback extends BaseAnimationListener {

        AnimationCallback(LoadCallback callback){
            this.callback = callback;
        }

        LoadCallback callback;

        @Override
        public void onAnimationStart(AnimatedDrawable2 drawable) {
            IfengLogger.logDebug("ImageWebpHelper", "onAnimationStart");
            if(callback != null)
                callback.onAnimationStarted();
        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 drawable){
            IfengLogger.logDebug("ImageWebpHelper", "onAnimationStop");
            if(callback != null)
                callback.onAnimationStop();
        }

        @Override
        public void onAnimationReset(AnimatedDrawable2 drawable){

        }

        @Override
        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber){
            if(callback != null){
                callback.onFrame(drawable, frameNumber);
            }
        }

    }


    /**
     * Static and synchronized on the class, so only one call sets up a request at a time; result
     * delivery happens later, outside the lock.
     */
    public static synchronized void loadImage(final Context context, final ImageView view, final Uri imageSourceUri, final int mRepeatCount, final LoadCallback callback) {
        // A missing source, context or view fails at once through onFail without starting a
        // request.
        if (imageSourceUri == null || context == null || view == null) {
            if (callback != null) callback.onFail();
            return;
        }
        ImageDecodeOptionsBuilder decodeOptions = new ImageDecodeOptionsBuilder();
        // Every frame is decoded, and ARGB_8888 keeps full colour and alpha.
        decodeOptions.setDecodeAllFrames(true);
        decodeOptions.setBitmapConfig(Bitmap.Config.ARGB_8888);

        try {
            ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(imageSourceUri)
                    .setImageDecodeOptions(decodeOptions.build())
                    .build(), context).subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    CloseableReference<CloseableImage> result = dataSource.getResult();
                    if (result != null) {
                        CloseableImage imageResult = null;
                        try {
                            if ((imageResult = result.get()) != null) {//取值异常防御
                                if (imageResult instanceof CloseableAnimatedImage) {
                                    CloseableAnimatedImage animatedImage = (CloseableAnimatedImage) imageResult;
                                    // If no animated drawable factory is available, the image is
                                    // dropped without any callback.
                                    final DrawableFactory factory = ImagePipelineFactory.getInstance().getAnimatedDrawableFactory(context);

                                    if (factory != null) {
                                        AnimatedDrawable2 drawable = (AnimatedDrawable2) factory.createDrawable(animatedImage);
                                        // The drawable's own backend is wrapped so that its loop
                                        // count becomes mRepeatCount instead of the count stored
                                        // in the image.
                                        drawable.setAnimationBackend(new RepeatCountPostProcessor(drawable.getAnimationBackend(), mRepeatCount));
                                        view.setImageDrawable(drawable);
                                        // The listener is attached before start so that the start
                                        // event reaches the callback.
                                        drawable.setAnimationListener(new AnimationCallback(callback));
                                        drawable.start();
                                    }

                                }else if(imageResult instanceof CloseableStaticBitmap){
                                    CloseableStaticBitmap bitmapimageResult = (CloseableStaticBitmap) imageResult;
                                    final Bitmap bitmap = bitmapimageResult.getUnderlyingBitmap();
                                    if(bitmap != null && !bitmap.isRecycled()){
                                        // The result reference is closed in the finally block,
                                        // which returns its bitmap to the pipeline, so the view
                                        // gets its own immutable copy.
                                        view.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                                    }else{
                                        // A null or recycled bitmap is reported as onEmpty rather
                                        // than onFail.
                                        if(callback != null) callback.onEmpty();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Errors while building or showing the image report onFail; the
                            // reference is still closed in finally.
                            e.printStackTrace();
                            if (callback != null) callback.onFail();
                        } finally {
                            CloseableReference.closeSafely(result);
                        }
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // Pipeline failures, such as fetch or decode errors, arrive here.
                    if (callback != null) callback.onFail();
                }

            }, UiThreadImmediateExecutorService.getInstance());
        } catch (Exception e) {
            // Errors thrown while submitting the request also end in onFail.
            e.printStackTrace();
            if (callback != null) callback.onFail();
        }

    }

    /**
     * onEmpty fires only for a static image without a usable bitmap, and the animation methods
     * fire only for animated images.
     */
    public interface LoadCallback {

        void onFail();

        void onAnimationStarted();

        void onAnimationStop();

        void onFrame(AnimatedDrawable2 d, int frameNum);

        void onEmpty();

    }

    /**
     * Passes every call through to the wrapped backend except getLoopCount, which returns the
     * count given at construction.
     */
    static class RepeatCountPostProcessor extends AnimationBackendDelegate<AnimationBackend> {

        private int repeatCount = 0;

        RepeatCountPostProcessor(@Nullable AnimationBackend frameSources,int repeatCount) {
            super(frameSources);
            this.repeatCount = repeatCount;
        }

        @Override
        public int getLoopCount() {
            return repeatCount;
        }
    }


}
