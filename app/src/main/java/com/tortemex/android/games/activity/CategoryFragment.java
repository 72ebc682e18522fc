/*
 * Shows a fixed grid of nine game categories and opens GameActivity for the one tapped.
 * onCreateView builds one GameCategory per icon from three parallel arrays that share one index.
 * It hands them to CategoryGameAdapter, and the click listener passes the chosen category to
 * GameActivity as the "GamesCategory" extra.
 */
package com.tortemex.android.games.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tortemex.android.games.bean.GameCategory;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import com.tortemex.android.games.adapter.CategoryGameAdapter;
import unnamed.ResourceHelper;

/**
 * 分类
 */
public class CategoryFragment extends FragmentObject {

    /**
     * Ids sent to the server for each category. Entry i here must match entry i of categoryNames
     * and of the drawable array in onCreateView, because all three are read with the same index.
     */
    private final String[] categoryIds = new String[]{
            "0", // 网络游戏
            "6", // 角色扮演
            "3", // 棋牌游戏
            "4", // 体育竞技
            "2", // 休闲益智
            "5", // 飞行射击
            "8", // 策略塔防
            "7", // 动作冒险
            "9"// 经营养成
    };

    private final String[] categoryNames = {
            "网络游戏",
            "角色扮演",
            "棋牌游戏",
            "体育竞技",
            "休闲益智",
            "飞行射击",
            "策略塔防",
            "动作冒险",
            "经营养成"

    };

    /**
     * Adds nothing beyond FragmentObject.onCreate, which starts the fragment trace.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Layout and view ids are looked up by resource name at run time through ResourceHelper,
        // not taken from generated constants.
        View view = inflater.inflate(ResourceHelper.getLayoutId(activity, "games_layout_tab_main_grid_view_options"), container, false);
        int[] drawableIds = new int[]{
                ResourceHelper.getDrawableId(activity, "games_pic_online"),
                ResourceHelper.getDrawableId(activity, "games_pic_role"),
                ResourceHelper.getDrawableId(activity, "games_pic_chess_and_card"),
                ResourceHelper.getDrawableId(activity, "games_pic_sports"),
                ResourceHelper.getDrawableId(activity, "games_pic_casual_puzzle"),
                ResourceHelper.getDrawableId(activity, "games_pic_flight_shooting"),
                ResourceHelper.getDrawableId(activity, "games_pic_jelly_deffense"),
                ResourceHelper.getDrawableId(activity, "games_pic_action_adventure"),
                ResourceHelper.getDrawableId(activity, "games_pic_manage_nurturance")
        };
        // The array is sized by the drawable list, so a new category needs an entry at the same
        // position in all three arrays; otherwise the loop reads past the end of a shorter array
        // and throws.
        GameCategory[] categories = new GameCategory[drawableIds.length];
        int len = categories.length;
        for (int i = 0; i < len; i++) {
            GameCategory category = new GameCategory();
            category.iconResId = drawableIds[i];
            category.id = categoryIds[i];
            category.name = categoryNames[i];
            // Each category's list address ends with its id as the t parameter;
            // GameFragment.requestPage later appends "&p=" and a page number to a category url.
            category.url = "http://games.example/dldversion/acquires?t=" + categoryIds[i];
            categories[i] = category;
        }
        GridView gridView = (GridView)view.findViewById(ResourceHelper.getViewId(activity, "gridView"));
        // The cast requires the host to be TabMainActivity; any other host throws
        // ClassCastException here.
        gridView.setAdapter(new CategoryGameAdapter((TabMainActivity)getActivity(), categories));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Only a non-null category starts GameActivity; a position that yields no item is
                // ignored between the instrumentation enter and exit calls.
                GameCategory category = (GameCategory)parent.getItemAtPosition(position);
                if (category != null) {
                    Intent intent = new Intent(getActivity(), GameActivity.class);
                    intent.putExtra("GamesCategory", category);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        return view;
    }
}
