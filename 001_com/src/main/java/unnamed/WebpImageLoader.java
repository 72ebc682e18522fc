package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 动态图加载
 */

public class WebpImageLoader {

    static class AnimationCallback implements AnimationListener{

        AnimationCallback(LoadCallback callback){
            this.callback = callback;
        }

        LoadCallback callback;

        @Override
        public void onAnimationStart(AnimatedDrawable drawable) {
            IfengLogger.logDebug("ImageWebpHelper", "onAnimationStart");
            if(callback != null)
                callback.onAnimationStart2();
        }

        @Override
        public void onAnimationStop(AnimatedDrawable drawable){
            IfengLogger.logDebug("ImageWebpHelper", "onAnimationStop");
            if(callback != null)
                callback.onAnimationStop();
        }

        @Override
        public void onAnimationReset(AnimatedDrawable drawable){

        }

        @Override
        public void onAnimationFrame(AnimatedDrawable drawable, int frameNumber){
            if(callback != null){
                callback.onFrame(drawable, frameNumber);
            }
        }

    }


    public static synchronized void loadImage(final Context context, final ImageView view, final Uri imageSourceUri, final int mRepeatCount, final LoadCallback callback) {
        if (imageSourceUri == null || context == null || view == null) {
            if (callback != null) callback.onFail();
            return;
        }
        DecodeOptions mDecBytes = new DecodeOptions();
        mDecBytes.setDecodeAllFrames(true);
        mDecBytes.setBitmapConfig(Bitmap.Config.ARGB_8888);

        try {
            ImagePipelineProvider.getFactory().getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(imageSourceUri)
                    .a(new DecodeOptionsProvider(mDecBytes))
                    .o(), context).subscribe(new DataSubscriber<CloseableReference<ImageResult>>() {
                @Override
                protected void onNewResultImpl(DataSource2<CloseableReference<ImageResult>> dataSource2) {
                    CloseableReference<ImageResult> result = dataSource2.getResult();
                    if (result != null) {
                        ImageResult imageResult = null;
                        try {
                            if ((imageResult = result.get()) != null) {//取值异常防御
                                if (imageResult instanceof AnimatedImage) {
                                    AnimatedImage animatedImage = (AnimatedImage) imageResult;
                                    final AnimatedFactory factory = ImagePipelineProvider.getFactory().getAnimatedFactory(context);

                                    if (factory != null) {
                                        AnimatedDrawable drawable = (AnimatedDrawable) factory.createDrawable(animatedImage);
                                        drawable.setBackend(new RepeatCountPostProcessor(drawable.getBackend(), mRepeatCount));
                                        view.setImageDrawable(drawable);
                                        drawable.setAnimationListener(new AnimationCallback(callback));
                                        drawable.start();
                                    }

                                }else if(imageResult instanceof BitmapImage){
                                    BitmapImage bitmapimageResult = (BitmapImage) imageResult;
                                    final Bitmap bitmap = bitmapimageResult.getBitmap();
                                    if(bitmap != null && !bitmap.isRecycled()){
                                        view.setImageBitmap(bitmap);
                                    }else{
                                        if(callback != null) callback.onEmpty();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) callback.onFail();
                        } finally {
                            CloseableReference.closeSafely(result);
                        }
                    }
                }

                @Override
                protected void onFailureImpl(DataSource2<CloseableReference<ImageResult>> dataSource2) {
                    if (callback != null) callback.onFail();
                }

            }, ExecutorSupplier.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onFail();
        }

    }

    public interface LoadCallback {

        void onFail();

        void onAnimationStart2();

        void onAnimationStop();

        void onFrame(AnimatedDrawable d, int frameNum);

        void onEmpty();

    }

    static class RepeatCountPostProcessor extends FrameBackend {

        private int repeatCount = 0;

        RepeatCountPostProcessor(@Nullable FrameBackendConfig frameSources,int repeatCount) {
            super(frameSources);
            this.repeatCount = repeatCount;
        }

        @Override
        public int getLoopCount() {
            return repeatCount;
        }
    }


}
