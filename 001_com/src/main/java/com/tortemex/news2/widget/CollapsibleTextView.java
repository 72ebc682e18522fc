package com.tortemex.news2.widget;

public class CollapsibleTextView extends android.widget.TextView {
}
