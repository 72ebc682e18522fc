package com.tortemex.news2.widget;

public class TopBarHidePlaceHolder extends android.view.View {
}
