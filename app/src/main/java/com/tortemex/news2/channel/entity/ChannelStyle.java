package com.tortemex.news2.channel.entity;

import com.tortemex.news2.bean.DocSize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How a feed item is drawn: its view type and the data that view needs (images, sizes, tags,
 * buttons, colors), parsed from the item's "style" object.
 */
public class ChannelStyle implements Serializable {

    private static final long serialVersionUID = 1295581834524754425L;

    private String view;
    private String viewType;
    private String type;
    private String attribute;
    private String tag;
    private String titleTag;
    private RecomTag recomTag;
    private RecomTag recomReason;
    private ArrayList<String> images;
    private ArrayList<String> previewImages;
    private List<ImageList> imageList;
    private String slideCount;
    private String sponsorlogo;
    private DocSize sponsorSize;
    private String maph5;
    private String btn;
    private String hideToolBar;
    private String address;
    private String distance;
    private String showMore;
    private String showMoreText;
    private String showShortAll;
    private String defaultreason;
    private ArrayList<String> backreason;
    private String width;
    private String height;
    private String isNight;
    private String bigimg;
    private String headImageUrl;
    private String floatType;
    private String topImgURL;
    private String bottomImgURL;
    private String line;

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getViewType() {
        return viewType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getTag() {
        return tag;
    }

    public String getTitleTag() {
        return titleTag;
    }

    public RecomTag getRecomTag() {
        return recomTag;
    }

    public RecomTag getRecomReason() {
        return recomReason;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<String> getPreviewImages() {
        return previewImages;
    }

    public List<ImageList> getImageList() {
        return imageList;
    }

    public String getSlideCount() {
        return slideCount;
    }

    public String getSponsorlogo() {
        return sponsorlogo;
    }

    public DocSize getSponsorSize() {
        return sponsorSize;
    }

    public String getMaph5() {
        return maph5;
    }

    public String getBtn() {
        return btn;
    }

    public String getHideToolBar() {
        return hideToolBar;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getShowMore() {
        return showMore;
    }

    public String getShowMoreText() {
        return showMoreText;
    }

    public String getShowShortAll() {
        return showShortAll;
    }

    public String getDefaultreason() {
        return defaultreason;
    }

    public ArrayList<String> getBackreason() {
        return backreason;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getIsNight() {
        return isNight;
    }

    public String getBigimg() {
        return bigimg;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getFloatType() {
        return floatType;
    }

    public String getTopImgURL() {
        return topImgURL;
    }

    public String getBottomImgURL() {
        return bottomImgURL;
    }

    public String getLine() {
        return line;
    }

    /**
     * The style of an item that has none: every value unset.
     */
    public static final ChannelStyle EMPTY_STYLE = new ChannelStyle();
}
