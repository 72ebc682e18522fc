package com.tortemex.news2.fragment;

public class IfengNewsFragment extends com.jaltavia.app.BaseFragment {
}
