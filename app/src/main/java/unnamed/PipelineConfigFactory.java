package unnamed;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Builds the image pipeline's configuration on the app's OkHttp client: how many decode threads,
 * how many image requests may run at once, the cache key rule and downsampling.
 */
public final class PipelineConfigFactory {

    private PipelineConfigFactory() {
    }

    public static Builder newBuilder(Context context, OkHttpClient client) {
        return new Builder(context, client);
    }

    public static final class Builder {
        private final Context context;
        private final OkHttpClient client;
        private int threadCount;
        private int maxConcurrent;
        private CacheKeyFactory cacheFactory;

        Builder(Context context, OkHttpClient client) {
            this.context = context;
            this.client = client;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setMaxConcurrent(int maxConcurrent) {
            this.maxConcurrent = maxConcurrent;
            return this;
        }

        public Builder setCacheFactory(CacheKeyFactory cacheFactory) {
            this.cacheFactory = cacheFactory;
            return this;
        }

        public Config build() {
            OkHttpClient imageClient = client;
            if (maxConcurrent > 0) {
                // images get a dispatcher of their own, so the limit leaves the app's other requests alone
                Dispatcher dispatcher = new Dispatcher();
                dispatcher.setMaxRequests(maxConcurrent);
                dispatcher.setMaxRequestsPerHost(maxConcurrent);
                imageClient = client.newBuilder().dispatcher(dispatcher).build();
            }
            ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(context, imageClient);
            if (threadCount > 0) {
                builder.setExecutorSupplier(new DefaultExecutorSupplier(threadCount));
            }
            if (cacheFactory != null) {
                builder.setCacheKeyFactory(cacheFactory);
            }
            return new Config(builder);
        }
    }

    /** The last step: options of the configuration itself, then the configuration. */
    public static final class Config {
        private final ImagePipelineConfig.Builder builder;

        Config(ImagePipelineConfig.Builder builder) {
            this.builder = builder;
        }

        public Config setDownsample(boolean downsample) {
            builder.setDownsampleEnabled(downsample);
            return this;
        }

        public ImagePipelineConfig create() {
            return builder.build();
        }
    }
}
