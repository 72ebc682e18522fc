package unnamed;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base class for ad-loading tasks. Subclasses implement {@link Callable#call()}
 * to perform network or cache operations for specific ad types.
 *
 * @param <Result> the type of result returned by this task
 */
public abstract class AdTask<Result> implements Callable<Result> {

    /**
     * Package-private, so task types can only be defined in this package.
     */
    AdTask() {
        // package-private constructor; instances created internally
    }

    /**
     * Factory method that creates a typed ad-loading task from the supplied
     * configuration map.  Returns {@code null} when the map cannot describe a
     * known task type.
     */
    public static AdTask<?> createTask(Map<String, String> config) {
        if (config == null || !config.containsKey("select")) {
            return null;
        }
        String type = config.get("select");
        if ("adCarousel".equals(type)) {
            return new AdCarouselTask(config);
        }
        return null;
    }
}
