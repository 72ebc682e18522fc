package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A house recommended in an article: type, pictures, address, prices, sale status, rooms,
 * area and tags.
 */
public class GoodHouseBean implements Serializable {

    private static final long serialVersionUID = -317236767371077707L;

    private String type;
    private String coverImage;
    private String coverImgPath;
    private String sourceTitle;
    private String dictName;
    private String address;
    private String lpAddr;
    private String orientation;
    private String price;
    private String priceUnit;
    private String totalPrice;
    private String totalPriceUnit;
    private String saleStatus;
    private String buildArea;
    private String bedroom;
    private String livingroom;
    private List<String> specialList;
    private List<String> houseTagsList;

    public String getType() {
        return type;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCoverImgPath() {
        return coverImgPath;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public String getDictName() {
        return dictName;
    }

    public String getAddress() {
        return address;
    }

    public String getLpAddr() {
        return lpAddr;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTotalPriceUnit() {
        return totalPriceUnit;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public String getBuildArea() {
        return buildArea;
    }

    public String getBedroom() {
        return bedroom;
    }

    public String getLivingroom() {
        return livingroom;
    }

    public List<String> getSpecialList() {
        return specialList;
    }

    public List<String> getHouseTagsList() {
        return houseTagsList;
    }
}
