// Stand-in for DanmakuFlameMaster (scrolling comments over a video), a working replacement: turns
// loaded data into danmakus; subclasses read the data source in parse().
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;

    private final IDisplayer displayer = new IDisplayer() {
        @Override
        public float getDensity() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    };

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }

    /** The danmakus in the loaded data. */
    protected abstract List<BaseDanmaku> parse();
}
