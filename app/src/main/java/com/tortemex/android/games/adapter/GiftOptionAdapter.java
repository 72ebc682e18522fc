/*
 * Backs a list of game gifts, one row per gift, showing its title, an HTML body built from
 * content, description and any held code, the remaining count, and one action button. The
 * constructor turns a null array into an empty one, so the other methods never check for null.
 * getView reuses recycled rows through a holder kept in the view's tag and rebinds every field and
 * listener on each call. With no code yet, the button builds a signed request URL and posts it to
 * the fragment's handler; with a code, it copies the code to the clipboard.
 */
package com.tortemex.android.games.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.activity.GameFragment;
import com.tortemex.android.games.bean.GameGift;

import unnamed.SignConfig;
import unnamed.FileUtils;
import unnamed.CipherHelper;
import unnamed.ResourceHelper;

/**
 * 礼包
 */
public class GiftOptionAdapter extends BaseAdapter {
    private Context context;
    private GameFragment fragment;
    /**
     * Never null after construction; getCount, getItem and getDatas read it directly.
     */
    private GameGift[] datas;
    private LayoutInflater inflater;

    public GiftOptionAdapter(Context context, GameFragment fragment, GameGift[] datas) {
        this.context = context;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new GameGift[0];
        }
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so position must be below getCount().
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the adapter's own array, so edits to its elements show once refresh() is called.
     */
    public GameGift[] getDatas() {
        return datas;
    }

    /**
     * Only signals a rebind; callers change gifts through getDatas() first and then call this.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int index, View view, ViewGroup group) {
        // The row is inflated with no parent, and only when the list has no recycled row to pass
        // in.
        if (view == null) {
            view = inflater.inflate(ResourceHelper.getLayoutId(context, "games_layout_simplify_game_gift_option"), null);
        }

        // The holder is cached in the row's tag, so the findViewById lookups run once per row view
        // rather than once per bind.
        GiftViewHolder viewHolder = (GiftViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new GiftViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(ResourceHelper.getId(context, "title"));
            viewHolder.infoView = (TextView) view.findViewById(ResourceHelper.getId(context, "info"));
            viewHolder.operateButton = (Button) view.findViewById(ResourceHelper.getId(context, "operate"));
            viewHolder.countView = (TextView) view.findViewById(ResourceHelper.getId(context, "freeCodeCount"));
            view.setTag(viewHolder);
        }
        final GameGift gift = (GameGift) getItem(index);
        StringBuilder builder = new StringBuilder();
        // Content and description are joined as HTML: content "A" and description "B" give
        // "A<br/><br/>B", which Html.fromHtml shows as two paragraphs.
        builder.append(gift.content).append("<br/><br/>").append(gift.description);
        if (!TextUtils.isEmpty(gift.code)) {
            String temp = context.getResources().getString(ResourceHelper.getStringId(context, "games_strings_gift_code_text"));
            builder.append("<br/><br/>").append(String.format(temp, gift.code)).append("<br/>");
        }
        String temp = context.getResources().getString(ResourceHelper.getStringId(context, "games_strings_gift_count_text"));
        // The count is formatted even when it will be hidden because a code is already held.
        String count = String.format(temp, gift.remainCount);

        viewHolder.titleView.setText(gift.title);
        viewHolder.infoView.setText(Html.fromHtml(builder.toString()));

        viewHolder.countView.setText(count);
        // The label depends on the same empty-code test that onClick uses, so the text always
        // matches the action the click takes.
        int id = TextUtils.isEmpty(gift.code) ? ResourceHelper.getStringId(context, "games_strings_gift_get_text") : ResourceHelper.getStringId(context, "games_strings_gift_copy_text");
        viewHolder.operateButton.setText(id);

        // The listener is replaced on every bind and captures the final gift, so a recycled row
        // acts on the item it currently shows.
        viewHolder.operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(gift.code)) {
                    try {
                        String device = FileUtils.getDeviceId(context);
                        // The empty string makes the two ids join as text instead of adding if
                        // they are numeric; gameId 12 and bookId 7 give "127" and then the device
                        // id and sign key follow.
                        String key = gift.gameId + "" + gift.bookId + device + SignConfig.signKey;
                        String sign = CipherHelper.md5(key).toUpperCase();
                        StringBuilder requestUrl = new StringBuilder("http://union.play.example/dldversion/acquiregift");
                        // The base has no "?", so one is appended, and each parameter below is
                        // then added with a leading "&".
                        if (!requestUrl.toString().contains("?")) {
                            requestUrl.append("?");
                        }
                        requestUrl.append("&gameId=").append(gift.gameId);
                        requestUrl.append("&bookId=").append(gift.bookId);
                        requestUrl.append("&device=").append(device);
                        requestUrl.append("&sign=").append(sign);

                        // The URL travels under "http_request_url" in a Bundle with message code
                        // 127, and the request itself is left to whatever handles that code on
                        // fragment.handler.
                        Bundle sendBundle = new Bundle();
                        sendBundle.putString("http_request_url", requestUrl.toString());
                        Message msg = new Message();
                        msg.what = 127;
                        msg.obj = sendBundle;
                        fragment.handler.sendMessage(msg);
                    } catch (Exception e) {

                    }
                } else {
                    // The clip is labelled with the gift title and holds only the code text.
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(gift.title, gift.code));
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // INVISIBLE keeps the space reserved: the count shows only while no code is held, and the
        // button hides whenever remainCount is exactly 0, including its copy role.
        int countVisibility = TextUtils.isEmpty(gift.code) ? View.VISIBLE : View.INVISIBLE;
        int buttonVisibility = gift.remainCount == 0 ? View.INVISIBLE : View.VISIBLE;
        viewHolder.countView.setVisibility(countVisibility);
        viewHolder.operateButton.setVisibility(buttonVisibility);
        return view;
    }

    /**
     * Holds the four child views of one row so that rebinding skips the lookups.
     */
    class GiftViewHolder {
        public TextView titleView;// title

        public TextView infoView;// info

        public Button operateButton;//操作按钮

        public TextView countView;//剩余份数

        private GiftViewHolder() {}
    }
}
