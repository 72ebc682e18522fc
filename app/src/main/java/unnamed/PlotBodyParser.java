package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.plot_module.bean.PlotTopicBodyItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the HTML of a plot topic's html block into blocks the plot modules draw, in document
 * order: each picture becomes an atlas block (tap to see it whole), each paragraph of text a text
 * block holding the paragraph's HTML. A picture with no address of its own shows the block's
 * thumbnail.
 */
public class PlotBodyParser {

    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_SRC = Pattern.compile("\\bsrc\\s*=\\s*[\"']?([^\"'\\s>]*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern PARAGRAPH_END = Pattern.compile("</p\\s*>|<p\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ANY_TAG = Pattern.compile("<[^>]*>");

    public static ArrayList<PlotTopicBodyItem> parse(String content, String thumbnail) {
        ArrayList<PlotTopicBodyItem> items = new ArrayList<PlotTopicBodyItem>();
        if (TextUtils.isEmpty(content)) {
            return items;
        }
        Matcher img = IMG_TAG.matcher(content);
        int start = 0;
        while (img.find()) {
            addParagraphs(items, content.substring(start, img.start()));
            Matcher src = IMG_SRC.matcher(img.group());
            String url = src.find() ? src.group(1) : null;
            PlotTopicBodyItem picture = new PlotTopicBodyItem();
            picture.setType(PlotViewFactory.TYPE_ATLAS);
            picture.setThumbnail(TextUtils.isEmpty(url) ? thumbnail : url);
            items.add(picture);
            start = img.end();
        }
        addParagraphs(items, content.substring(start));
        return items;
    }

    /**
     * One text block a paragraph; paragraphs with no visible text are left out.
     */
    private static void addParagraphs(ArrayList<PlotTopicBodyItem> items, String html) {
        for (String paragraph : PARAGRAPH_END.split(html)) {
            if (TextUtils.isEmpty(ANY_TAG.matcher(paragraph).replaceAll("").replace("&nbsp;", "").trim())) {
                continue;
            }
            PlotTopicBodyItem text = new PlotTopicBodyItem();
            text.setType(PlotViewFactory.TYPE_TEXT);
            text.setIntro(paragraph.trim());
            items.add(text);
        }
    }
}
