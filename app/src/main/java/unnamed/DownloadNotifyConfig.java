package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on the Application class: the layout, views, icons and ticker text of the download
 * notification that DownloadNotifier shows.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DownloadNotifyConfig {
    int layoutId();

    int startIconId();

    int downloadingIconId();

    int appIconId();

    int largeIconId();

    int percentViewId();

    int titleViewId();

    int progressBarId();

    String tickerText();
}
