/*
 * Feeds a RecyclerView grid of GIF emoji images loaded from local files, one cell per
 * EmojiImageInfo. onBindViewHolder resolves each item's URL to a local path through GifManager and
 * loads it into the holder's image with a Glide request listener. A tap sends the item's code to
 * the OnEmojiClickListener. Holders whose loaded drawable is a GifDrawable are collected in
 * gifHolders. The attach and detach callbacks, and the public resumeGifs and pauseGifs, then start
 * or stop the animation of every collected holder.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.GifManager;
import unnamed.GifViewHolder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import unnamed.OnEmojiClickListener;

public class GifGridAdapter extends RecyclerView.Adapter<GifViewHolder> {
    private static final String TAG = "GifGridAdapter";
    private Context context;
    /**
     * May be null, in which case getItemCount reports an empty grid.
     */
    private ArrayList<EmojiPackageInfo.EmojiImageInfo> emojis;
    /**
     * Filled from onResourceReady, and entries are only added, so a holder bound several times can
     * appear several times; start and stop act on whatever drawable the holder shows at that
     * moment.
     */
    private List<GifViewHolder> gifHolders = new ArrayList<>();

    /**
     * May be null; taps are then ignored.
     */
    private OnEmojiClickListener emojiClickListener;

    public GifGridAdapter(Context context, ArrayList<EmojiPackageInfo.EmojiImageInfo> emojis){
        this.context = context;
        this.emojis = emojis;
    }

    @NonNull
    @Override
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new GifViewHolder(LayoutInflater.from(context).inflate(R.layout.emoji_gif_item_layout, viewGroup, false));
    }

    public void setEmojiClickListener(OnEmojiClickListener listener){
        emojiClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull GifViewHolder holder, int position) {
        // An empty local path skips the image load, but the click listener below is still set, so
        // the cell still reports its code.
        String emojiPath = GifManager.getLocalPath(emojis.get(position).getUrl());
        // Captured as final so the click sends the code of the item bound here.
        final String code = emojis.get(position).getCode();
        if (!TextUtils.isEmpty(emojiPath)) {
            holder.image.loadImage(emojiPath, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves Glide's default failure handling in place.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Only animated results are started and recorded; a static image is displayed
                    // without being tracked.
                    if (resource != null && resource instanceof GifDrawable) {
                        ((GifDrawable) resource).start();
                        gifHolders.add(holder);
                    }
                    // Returning false lets Glide still set the drawable on its target, which is
                    // what startGifs and stopGifs later read back through getDrawable.
                    return false;
                }
            });
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(emojiClickListener != null){
                    emojiClickListener.onEmojiClick(code);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Holders collected before an earlier detach are restarted here; on a first attach the
        // list is usually still empty.
        startGifs();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        stopGifs();
    }

    //开始播放gif
    private void startGifs(){
        // When nothing has loaded as a GIF yet, there is nothing to start and nothing is logged.
        if(gifHolders == null || gifHolders.size() == 0){
            return;
        }

        AppLog.log(TAG, "resume gif animator");
        for(GifViewHolder holder : gifHolders){
            if(holder == null){
                continue;
            }

            // The drawable is read back from the view rather than stored, so a recycled holder
            // that now shows a static image fails the instanceof test and is skipped.
            Drawable drawable = holder.image.getDrawable();
            if(drawable != null && (drawable instanceof GifDrawable)){
                ((GifDrawable)drawable).start();
            }
        }
    }

    private void stopGifs(){
        if(gifHolders == null || gifHolders.size() == 0){
            return;
        }

        AppLog.log(TAG, "pause gif animator");
        for(GifViewHolder holder : gifHolders){
            if(holder == null){
                continue;
            }

            Drawable drawable = holder.image.getDrawable();
            if(drawable != null && (drawable instanceof GifDrawable)){
                ((GifDrawable)drawable).stop();
            }
        }
    }

    @Override
    public int getItemCount() {
        return emojis == null ? 0 : emojis.size();
    }

    /**
     * Lets the host pause and resume animation without detaching the RecyclerView.
     */
    public void resumeGifs(){
        startGifs();
    }

    public void pauseGifs(){
        stopGifs();
    }
}
