package unnamed;

import android.content.Context;

import com.tortemex.news2.plot_module.PlotAtlasModule;
import com.tortemex.news2.plot_module.PlotBaseModule;
import com.tortemex.news2.plot_module.PlotDiagramModule;
import com.tortemex.news2.plot_module.PlotDocTitleModule;
import com.tortemex.news2.plot_module.PlotEpilogueModule;
import com.tortemex.news2.plot_module.PlotHtmlModule;
import com.tortemex.news2.plot_module.PlotMutilTitle;
import com.tortemex.news2.plot_module.PlotSummaryModule;
import com.tortemex.news2.plot_module.PlotTextModule;
import com.tortemex.news2.plot_module.PlotTopicTitleModule;
import com.tortemex.news2.plot_module.PlotVoteModule;
import com.tortemex.news2.plot_module.bean.PlotTopicBodyItem;

/**
 * Builds the view of one plot topic block: the module of the block's type, given its data and
 * rendered. A type no module knows gets an empty module, so a page never fails on a new kind of
 * block.
 */
public class PlotViewFactory {

    public static final String TYPE_TITLE = "title";
    public static final String TYPE_MUTIL_TITLE = "mutilTitle";
    public static final String TYPE_SUMMARY = "summary";
    public static final String TYPE_DOC_TITLE = "docTitle";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_DIAGRAM = "diagram";
    public static final String TYPE_ATLAS = "atlas";
    public static final String TYPE_HTML = "html";
    public static final String TYPE_VOTE = "vote";
    public static final String TYPE_EPILOGUE = "epilogue";

    public static PlotBaseModule createView(Context context, PlotTopicBodyItem item) {
        PlotBaseModule module = createModule(context, item.getType());
        module.setData(item);
        module.refresh();
        return module;
    }

    private static PlotBaseModule createModule(Context context, String type) {
        if (TYPE_TITLE.equals(type)) {
            return new PlotTopicTitleModule(context);
        } else if (TYPE_MUTIL_TITLE.equals(type)) {
            return new PlotMutilTitle(context);
        } else if (TYPE_SUMMARY.equals(type)) {
            return new PlotSummaryModule(context);
        } else if (TYPE_DOC_TITLE.equals(type)) {
            return new PlotDocTitleModule(context);
        } else if (TYPE_TEXT.equals(type)) {
            return new PlotTextModule(context);
        } else if (TYPE_DIAGRAM.equals(type)) {
            return new PlotDiagramModule(context);
        } else if (TYPE_ATLAS.equals(type)) {
            return new PlotAtlasModule(context);
        } else if (TYPE_HTML.equals(type)) {
            return new PlotHtmlModule(context);
        } else if (TYPE_VOTE.equals(type)) {
            return new PlotVoteModule(context);
        } else if (TYPE_EPILOGUE.equals(type)) {
            return new PlotEpilogueModule(context);
        }
        return new PlotBaseModule(context);
    }
}
