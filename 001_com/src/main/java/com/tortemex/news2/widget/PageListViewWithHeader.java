package com.tortemex.news2.widget;

public class PageListViewWithHeader extends com.jaltavia.view.PageListView {
}
