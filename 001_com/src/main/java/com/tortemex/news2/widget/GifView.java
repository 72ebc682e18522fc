package com.tortemex.news2.widget;

public class GifView extends android.view.View {
}
