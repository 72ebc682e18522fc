package com.tortemex.news2.widget;

public class NetWorkImageView extends GalleryListRecyclingImageView {
}
