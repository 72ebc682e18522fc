/*
 * Binds each audio of one album into a list row, showing its play state and either its price or
 * its download state. Each row wires four click targets: buy, download, play toggle and the row
 * itself. Rows read album-level data from the detail item passed to setDetailItem, so that must be
 * set before any row binds. Download progress arrives through listener callbacks that post to one
 * Handler shared by all rows. The view holder's boundFilePath, rewritten on every bind, lets a
 * late callback tell whether its row now shows a different audio; buy results and reloads reach
 * the host only when it is an FmAlbumActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

/**
 * 单个专辑音频列表适配器
 */
public class FmAudioListAdapter extends BaseListAdapter<AudioRsource> {

    /**
     * Bound to the looper of the thread that constructs the adapter, and shared by every row, so
     * clearing its queue affects all rows at once.
     */
    private Handler handler = new Handler();

    private AudioSelectListener listener;
    private AudioDetailItem    audioDetailItem;


    public void setDetailItem(AudioDetailItem detailItem) {
        this.audioDetailItem = detailItem;
    }

    public void setListener(AudioSelectListener listener) {
        this.listener = listener;
    }

    protected void bindView(final int position, View view) {
        // The holder is cached in the view's tag so the findViewById lookups run once per inflated
        // view rather than on every bind.
        AudioItemViewHolder viewHolder = (AudioItemViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new AudioItemViewHolder(view);
            view.setTag(viewHolder);
        }

        final AudioRsource audio = getItem(position);
        updatePlayState(viewHolder.playStateIcon, audio.isPlaying());

        AudioFileItem audioFileResource = audio.getAudioFileResource();
        // Reset on every bind, to null when the audio has no file, so queued download updates can
        // compare against the audio this row shows now.
        viewHolder.boundFilePath = audioFileResource != null ? audioFileResource.getFilePath() : null;
        ImageOverlayUtil.setMask(context2, viewHolder.thumbnail);

        final AudioItemViewHolder finalViewHolder = viewHolder;

        String audioThumbnail = audio.getAudioThumbnail();
        // Falls back to the album thumbnail when the audio has none, which dereferences
        // audioDetailItem.
        String thumbUrl = TextUtils.isEmpty(audioThumbnail) ? audioDetailItem.getProgramThumbnail() : audioThumbnail;
        viewHolder.thumbnail.setImageUrl(thumbUrl);
        viewHolder.titleText.setText(audio.getResourceTitle());
        viewHolder.createDateText.setText(audio.getAudioCreateTime());
        viewHolder.playNumText.setText(audio.getListenNumShow());
        String durationText = TimeUtils.formatDuration(audio.getAudioDuration());
        viewHolder.lengthText.setText(durationText);

        // A purchasable audio shows only the buy button, and both download controls are hidden.
        if (audio.couldBePurchased()) {
            //可购买，直接更改购买状态
            viewHolder.buyButton.setVisibility(View.VISIBLE);
            // The price comes from the album's program info, not from the audio, and is divided by
            // 100 as a float: 990 shows "9.9凤凰币" and 1000 shows "10.0凤凰币".
            float price = audioDetailItem.getAudioData().getProgramInfo().getResourceFinalPrice();
            viewHolder.buyButton.setText(price / 100 + "凤凰币");
            viewHolder.cacheImage.setVisibility(View.GONE);
            viewHolder.cacheStateText.setVisibility(View.GONE);
        } else {
            viewHolder.buyButton.setVisibility(View.GONE);
            if (audioFileResource != null) {
                DownloadManager manager = DownloadManager.getInstance();
                // The unsigned file path is the lookup key, the same value startDownload stores as
                // the DownloadInfo type.
                DownloadInfo downloadInfo = manager.findDownload(audioFileResource.getFilePath());
                updateDownloadState(downloadInfo, viewHolder.cacheStateText, viewHolder.cacheImage);
            } else {
                // Without a file resource the download icon still shows, but its click ends early
                // in startDownload.
                viewHolder.cacheImage.setVisibility(View.VISIBLE);
                viewHolder.cacheStateText.setVisibility(View.GONE);
            }
        }

        viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                // The purchase flow takes a list, which here holds only this audio.
                ArrayList<AudioRsource> selection = new ArrayList<AudioRsource>();
                selection.add(audio);

                FmPayDialogs.PayListeners payListeners = new FmPayDialogs.PayListeners();
                payListeners.errorListener = new FmPayDialogs.ErrorCallback() {
                    @Override
                    public void onError(int errorCode) {
                        // Only error code 200 makes the album screen reload its detail; other
                        // codes are ignored here.
                        if (200 == errorCode) {

                            if (FmAudioListAdapter.this.context2 instanceof FmAlbumActivity) {
                                FmAlbumActivity activity = (FmAlbumActivity) FmAudioListAdapter.this.context2;
                                activity.loadAlbumDetail();
                            }
                        }
                    }
                };

                payListeners.resultListener = new FmPayDialogs.PurchaseResultListener() {
                    @Override
                    public void onResult(PurchaseResult result) {
                        if (FmAudioListAdapter.this.context2 instanceof FmAlbumActivity) {
                            FmAlbumActivity activity = (FmAlbumActivity) FmAudioListAdapter.this.context2;
                            activity.setPurchaseResult(result);
                        }
                    }
                };
                FmPayDialogs.startPurchase(context2, payListeners, audioDetailItem, selection, true, "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        viewHolder.cacheImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                // With no connection a toast shows, and the exit hook still runs before the return
                // so that enter and exit calls stay paired.
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastHelper.getInstance(context2).showNetworkError();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // On a non-Wi-Fi connection the download starts only after the user confirms; the
                // negative button has a null listener, so it does nothing.
                if (!NetworkUtils.isWifi()) {
                    // 显示2g/3g 网络警告提示对话框
                    DialogHelper.showTwoButtonDialog(context2,
                            "确定下载么？",
                            "您当前使用的是2g/3g/4g网络,是否继续下载？",
                            "是", "否",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startDownload();
                                }
                            }, null);
                } else {
                    startDownload();
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            // A member of the anonymous click listener, so the confirm dialog callback and the
            // Wi-Fi path share it. It marks the row as downloading at once, before any callback
            // arrives, and then hands a new DownloadInfo to DownloadManager.
            void startDownload() {
                if (audio.getAudioFileResource() == null) {
                    return;
                }
                // Incremented once for each download started from this adapter.
                FmFragment.entryType++;
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.fmdload).builder().runStatistics();

                final AudioRsource resource = audio;
                finalViewHolder.cacheStateText.setVisibility(View.VISIBLE);
                finalViewHolder.cacheImage.setVisibility(View.GONE);
                finalViewHolder.cacheStateText.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));
                DownloadInfo info = new DownloadInfo();
                String url = resource.getAudioFileResource().getFilePath();
                // The unsigned path goes into type and identifies the task, while url gets the
                // signed form, so lookups and callback matching must use the type.
                info.setType(url);

                VideoParams bvoice = new VideoParams();
                bvoice.setDuration(resource.getDuration());
                // The audio duration is passed to signUrl through a VideoParams.
                info.setUrl(VideoUtils.signUrl(url, bvoice));

                info.setTitle(resource.getResourceTitle());
                info.setFlag("audio");
                info.setThumbnail(resource.getAudioThumbnail());//缩略图
                // Several DownloadInfo fields hold values unrelated to their names, as the inline
                // notes show, and any code that reads these downloads back must follow the same
                // mapping.
                info.setSummary(resource.getDuration());//时长
                info.setCoverUrl(resource.getCreateTime());//发布时间
                info.setTaskId(resource.getId());//资源id
                // Album fields are filled only when the host is an FmAlbumActivity whose album
                // detail is loaded; otherwise they stay unset.
                if (context2 != null) {
                    if (context2 instanceof FmAlbumActivity) {
                        FmAlbumActivity activity = (FmAlbumActivity) context2;
                        AudioDetailItem albumDetail = activity.getAlbumDetail();
                        if (albumDetail != null) {
                            info.setDate(albumDetail.getProgramId());//专辑ID
                            info.setTag(albumDetail.getProgramName());//专辑名字
                            info.setChannel(albumDetail.getProgramInfoDescription());//描述
                            info.setSource(albumDetail.getProgramSubscribedCount());//收藏量
                            info.setAuthor(albumDetail.getProgramThumbnail());//专辑缩略图
                        }

                    }
                }

                info.setListener(new DownloadListener2() {
                    @Override
                    public void onDownloadInfo(final DownloadInfo info) {
                        // Callbacks for other downloads are ignored by comparing their type with
                        // this audio's unsigned path.
                        if (info != null && resource.getAudioFileResource().getFilePath().equals(info.getType())) {
                            // Clearing every pending message before posting keeps only the newest
                            // update queued, so rapid progress callbacks do not pile up; this also
                            // drops pending updates for other rows, since the handler is shared.
                            handler.removeCallbacksAndMessages(null);
                            handler.post(new Runnable() {
                                public void run() {
                                    // This re-checks that the info still belongs to the item the row
                                    // now shows, and skips the update once the host activity is
                                    // finishing. It casts context2 to Activity.
                                    if (TextUtils.equals(finalViewHolder.boundFilePath, info.getType()) && finalViewHolder.cacheStateText != null && finalViewHolder.cacheImage != null
                                            && !((Activity) context2).isFinishing()) {
                                        updateDownloadState(info, finalViewHolder.cacheStateText, finalViewHolder.cacheImage);
                                    }
                                }
                            });
                        }
                    }

                });
                DownloadManager manager = DownloadManager.getInstance();
                manager.start(info);
            }
        });

        // Play toggling is left to the listener and does nothing when none is set.
        viewHolder.playStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onAudioSelected(audio);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Extension extension = new Extension();
                extension.setType("fmplay");
                extension.getPageStatisticBean().setRef(StatisticUtil.SpecialPageId.fmhis.toString());
                Bundle bundle = new Bundle();
                // The audio id tells the player screen which item to open on.
                bundle.putString("fm.detail.PLAYING_ID", audio.getId());
                // Inside an album screen the player opens through startExtension with 1002 among
                // its arguments; from any other host it opens through
                // openExtensionWithChannelBundle.
                if (context2 instanceof FmAlbumActivity) {
                    ActivityRouter.startExtension(context2, extension, 1, null, 1002, bundle, -1, null);
                } else {
                    ActivityRouter.openExtensionWithChannelBundle(context2, extension, 1, null, bundle);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Shows either the download icon or a status text, never both. Null or failed info shows the
     * icon so the user can start the download again. A finished download shows the downloaded
     * text, and every other state, downloading or not, shows the downloading text.
     */
    private void updateDownloadState(DownloadInfo info, TextView cacheStateText, ImageView cacheImage) {
        if (info == null || info.isError()) {
            cacheStateText.setVisibility(View.GONE);
            cacheImage.setVisibility(View.VISIBLE);
        } else {
            if (info.isFinished()) {
                cacheStateText.setVisibility(View.VISIBLE);
                cacheImage.setVisibility(View.GONE);
                cacheStateText.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloaded));
            } else if (info.isDownloading()) {
                cacheStateText.setVisibility(View.VISIBLE);
                cacheImage.setVisibility(View.GONE);
                cacheStateText.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));
            } else {
                cacheStateText.setVisibility(View.VISIBLE);
                cacheImage.setVisibility(View.GONE);
                cacheStateText.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));
            }
        }
    }


    /**
     * Shows the pause drawable while the audio is playing and the play drawable otherwise; night
     * mode selects the same drawables.
     */
    private void updatePlayState(@NonNull ImageView imageView, boolean selected) {
        if (selected) {
            if (AppConfig.nightMode) {
                imageView.setImageResource(R.drawable.tag_album_state_pause);
            } else {
                imageView.setImageResource(R.drawable.tag_album_state_pause);
            }
        } else {
            if (AppConfig.nightMode) {
                imageView.setImageResource(R.drawable.tag_album_state_play);
            } else {
                imageView.setImageResource(R.drawable.tag_album_state_play);
            }
        }

    }

    /**
     * Every row uses this one layout, whatever its position.
     */
    protected int getItemLayout(int position) {
        return R.layout.fm_album_list_item_layout;
    }


    public FmAudioListAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the row's child views; the fields stay null if bindViews receives a null view.
     */
    static class AudioItemViewHolder {
             View                             playStateLayout;
             GalleryListRecyclingImageView    thumbnail;
             ImageView                        playStateIcon;
             TextView                         titleText;
             TextView                         createDateText;
             TextView                         buyButton;
             TextView                         cacheStateText;
             ImageView                        cacheImage;
             TextView                         playNumText;
             TextView                         lengthText;
             /**
              * File path of the audio last bound to this row, which queued download updates check
              * before changing the row.
              */
             String                           boundFilePath;


        private AudioItemViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            if (view != null) {
                playStateLayout = view.findViewById(R.id.layout_fm_play_state);
                thumbnail = (GalleryListRecyclingImageView) view.findViewById(R.id.img_fm_thumbnail);
                playStateIcon = (ImageView) view.findViewById(R.id.img_fm_play_state);
                titleText = (TextView) view.findViewById(R.id.txt_title);
                createDateText = (TextView) view.findViewById(R.id.txt_create_date);
                buyButton = (TextView) view.findViewById(R.id.fm_buy_btn);
                cacheStateText = (TextView) view.findViewById(R.id.txt_cache_state);
                cacheImage = (ImageView) view.findViewById(R.id.img_cache);
                playNumText = (TextView) view.findViewById(R.id.txt_play_num);
                lengthText = (TextView) view.findViewById(R.id.txt_fm_length);
            }
        }
    }

    /**
     * 音频播放状态选中通知
     */
    public interface AudioSelectListener {
        void onAudioSelected(AudioRsource item);
    }
}
