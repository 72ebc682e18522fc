/*
 * Shows the detail page of an FM album: cover, title, author, play count, a subscribe toggle, a
 * buy-or-download action, and a two-tab pager holding the album description and its program list.
 * The AudioDetailItem, statistics source and page attribute id arrive through the fragment
 * arguments in onCreate, or the item arrives later through setAudioItem. initViews inflates and
 * wires the views, then bindData copies the item into them; bindData does nothing while the item
 * is null. The collected flag is shared by bindData, the share dialog and the collection
 * callbacks, and subscribe state is always re-read from SubscriptionManager rather than kept in a
 * field.
 */
package com.tortemex.news2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FMDownLoadActivity;
import com.tortemex.news2.activity.FMPurchaseActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioProgramInfo;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.UniversalViewPager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;

import unnamed.CollectionManager;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.ImageOverlayUtil;
import unnamed.ImageUrlUtil2;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.ShareDialog;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;
import unnamed.SafeToast;
import unnamed.UserAccountPrefs;

/**
 * Header fragment for an album page; tracing hooks wrap each lifecycle method, and click handling
 * for the subscribe, buy and download areas goes through onClick.
 */
@NBSInstrumented
public class FmDefaultAlbumFragment extends BaseFragment implements View.OnClickListener {
    private SlidingTabLayout tabLayout = null;
    private AlbumPagerAdapter pagerAdapter;
    private UniversalViewPager viewPager;
    /**
     * Tab labels for the intro and program pages; the adapter's page count is this array's length,
     * so two pages.
     */
    private String[] tabTitles = {"简介", "节目"};
    /**
     * Mirrors whether the album is in the user's collections; set in bindData, flipped only by the
     * collection success callbacks, and passed to the share dialog.
     */
    private boolean collected = false;
    private IfengTop topBar;

    private ImageView coverImage;
    private TextView titleText;
    private TextView authorText;
    private TextView playNumText;
    private TextView priceText;
    private TextView buyText;
    private View subWrapper;
    private TextView subText;
    private TextView unsubText;
    private View buyWrapper;
    private View downloadWrapper;
    private View updateView;
    private View endView;

    /**
     * Statistics source taken from the page statistic bean in the arguments; stays null when the
     * bean is absent.
     */
    private String src;
    /**
     * Page attribute id forwarded to CollectionManager and to the download screen.
     */
    private String pageAttrId;
    private AudioDetailItem audioItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null, and bindData returns early until
        // setAudioItem supplies an item.
        Bundle bundle = getArguments();
        if (bundle != null) {
            PageStatisticBean pageStatisticBean = (PageStatisticBean) bundle.getSerializable("action.com.ifeng.new2.page.statistic.bean");
            if (pageStatisticBean != null) {
                src = pageStatisticBean.getSrc();
            }
            audioItem = (AudioDetailItem) bundle.getSerializable("fm.program.content");
            pageAttrId = bundle.getString("ifeng.page.attribute.id");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.FmDefaultAlbumFragment", container);
        View root = inflater.inflate(R.layout.item_default_fm_program_detail, container, false);
        initViews(root);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.FmDefaultAlbumFragment");
        return root;
    }

    /**
     * Replaces the item and rebinds at once, so the views created by initViews must already exist
     * when this is called.
     */
    public void setAudioItem(AudioDetailItem item) {
        this.audioItem = item;
        bindData();
    }

    private void initViews(@NonNull View root) {
        coverImage = root.findViewById(R.id.fm_album_info_img);
        updateView = root.findViewById(R.id.fm_album_update);
        endView = root.findViewById(R.id.fm_album_end);
        titleText = root.findViewById(R.id.fm_album_info_title);
        authorText = root.findViewById(R.id.fm_album_info_author);
        playNumText = root.findViewById(R.id.fm_album_info_playnum);
        priceText = root.findViewById(R.id.fm_album_info_price);
        subWrapper = root.findViewById(R.id.fm_album_info_sub_wrapper);
        subText = root.findViewById(R.id.fm_album_info_sub);
        unsubText = root.findViewById(R.id.fm_album_info_unsub);
        // Only the subscribe, buy and download areas are registered with this fragment's onClick
        // here.
        subWrapper.setOnClickListener(this);
        buyWrapper = root.findViewById(R.id.fm_album_info_buy_wrapper);
        buyText = root.findViewById(R.id.fm_album_info_buy);
        buyWrapper.setOnClickListener(this);
        downloadWrapper = root.findViewById(R.id.fm_album_info_download_wrapper);
        downloadWrapper.setOnClickListener(this);
        topBar = root.findViewById(R.id.fm_album_top);
        topBar.setLeftImageSource(R.drawable.gray_back);
        topBar.setLeftButtonVisible(View.VISIBLE);
        topBar.setRightImageSource(R.drawable.doc_share_point);
        topBar.setRightButtonVisible(View.VISIBLE);
        // The title callback is left empty; back and the right-hand share icon are the only
        // top-bar actions.
        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onBackClick() {
                goBack();
            }

            @Override
            public void onTextClick() {

            }

            @Override
            public void onRightClick() {
                share();
            }
        });
        tabLayout = root.findViewById(R.id.fm_album_acti_tab);
        viewPager = root.findViewById(R.id.fm_album_acti_viewpager);
        tabLayout.setTabGravity(Gravity.CENTER);
        // The adapter is built on the activity's fragment manager and set before bindData, which
        // calls notifyDataSetChanged on it.
        pagerAdapter = new AlbumPagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        bindData();
    }

    private void bindData() {
        // Guard for the case where neither the arguments nor setAudioItem have provided an item
        // yet.
        if (audioItem == null) {
            return;
        }
        topBar.setTextContent("专辑详情");
        updateSubscribeState(SubscriptionManager.isSubscribed(audioItem.getProgramId(), "fm"));
        AudioProgramInfo info = audioItem.getAudioData().getProgramInfo();
        int reSize = getResources().getDimensionPixelSize(R.dimen.fm_program_img_width);
        int reHeightSize = getResources().getDimensionPixelSize(R.dimen.fm_program_img_height);
        // The cover URL is rewritten to the pixel size of the program image dimensions before
        // loading.
        String realImageUrl = ImageUrlUtil2.resizeImageUrl(info.getProgramImg(), reSize, reHeightSize);
        ImageOverlayUtil.setMask(coverImage);
        ImageLoader.load(new ImageLoadOption.Builder(getContext(), realImageUrl).setImageView(coverImage).build());
        // Only the exact string "1" marks the album as finished; any other value, null included,
        // shows the updating badge.
        if ("1".equals(audioItem.getAudioData().getProgramInfo().getIsEnd())) {
            updateView.setVisibility(View.GONE);
            endView.setVisibility(View.VISIBLE);
        } else {
            updateView.setVisibility(View.VISIBLE);
            endView.setVisibility(View.GONE);
        }
        titleText.setText(info.getProgramName());
        authorText.setText("作者：" + info.getAuthor());
        int num = 0;
        try {
            // A missing or non-numeric count leaves num at 0, giving "0次播放".
            num = Integer.valueOf(info.getListenNumShow());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String playNumText = num + "次播放";
        // Counts above ten thousand use integer division: 25000 gives "2万次播放" and 19999 gives
        // "1万次播放", while exactly 10000 stays "10000次播放".
        if (num > 10000) {
            playNumText = num / 10000 + "万次播放";
        }
        this.playNumText.setText(playNumText);

        float price = 0;
        try {
            // An unparsable price leaves 0, which shows as "0.0" if the buy state is chosen.
            price = Float.valueOf(info.getResourceFinalPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Buying is offered only when the status is 7 and the user has not purchased; every other
        // case shows download and hides price and buy.
        boolean needPurchase = info.getProgramStatus() == 7;
        boolean hasPurchase = info.isPurchased();
        if (!needPurchase || hasPurchase) {
            downloadWrapper.setVisibility(View.VISIBLE);

            priceText.setVisibility(View.GONE);
            buyWrapper.setVisibility(View.GONE);
            buyText.setVisibility(View.GONE);
        } else {
            // The price is divided by 100 as a float, so a final price of "150" shows as
            // "1.5凤凰币/集".
            String priceValue = (price / 100f) + "凤凰币/集";
            priceText.setText(priceValue);
            priceText.setVisibility(View.VISIBLE);
            buyText.setVisibility(View.VISIBLE);
            buyWrapper.setVisibility(View.VISIBLE);
            downloadWrapper.setVisibility(View.GONE);
        }

        tabLayout.a(viewPager, tabTitles);
        // Because the adapter returns POSITION_NONE, this makes the pager drop its pages and
        // rebuild them through getItem with the current item's data.
        pagerAdapter.notifyDataSetChanged();
        // The collected flag is refreshed from CollectionManager on every bind, using the current
        // user's uid.
        collected = isCollected(audioItem.getProgramId());
        applyCollected(collected);
    }

    private void updateSubscribeState(boolean subscribedIn) {
        // Skips view updates once the fragment is no longer added, which covers subscribe
        // callbacks that arrive after it is detached.
        if (!isAdded()) {
            return;
        }
        // Subscribed shows the unsubscribe label on the unsubscribe background; not subscribed
        // shows the subscribe label instead.
        if (subscribedIn) {
            subWrapper.setBackgroundResource(R.drawable.fm_unsub_bg);
            subText.setVisibility(View.GONE);
            unsubText.setVisibility(View.VISIBLE);
        } else {
            subWrapper.setBackgroundResource(R.drawable.fm_sub_bg);
            subText.setVisibility(View.VISIBLE);
            unsubText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Dispatches by view id; ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.bottom_collection:
                toggleCollection();
                break;
            case R.id.bottom_share:
                share();
                break;
            case R.id.fm_album_info_sub_wrapper:
                toggleSubscribe();
                break;
            case R.id.fm_album_info_buy_wrapper:
                buyAlbum();
                break;
            case R.id.fm_album_info_download_wrapper:
                downloadAlbum();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void goBack() {
        // Back is delegated to the hosting FmAlbumActivity; under any other host this does
        // nothing.
        if (getActivity() instanceof FmAlbumActivity) {
            ((FmAlbumActivity) getActivity()).onBackPressed();
        }
    }

    private void share() {
        // The share dialog is shown only by FmAlbumActivity; it gets the current collected flag
        // and routes its collect button back into toggleCollection.
        if (getActivity() instanceof FmAlbumActivity) {
            audioItem.getProgramId();
            ((FmAlbumActivity) getActivity()).showShareDialog(true, true, collected, new ShareDialog.CollectListener() {
                @Override
                public void onCollectClick() {
                    toggleCollection();
                }
            });
        }
    }

    private void toggleCollection() {
        // A missing item or program id shows an unavailable toast instead of calling the
        // collection service.
        if (audioItem == null || audioItem.getProgramId() == null) {
            SafeToast.showShortToastText(getActivity(), "此功能不可用！");
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(getActivity()).showNetworkError();
            return;
        }
        String programId = audioItem.getProgramId();
        // The current flag decides the direction: collected removes by program id, otherwise a new
        // CollectionBean is built and added.
        if (collected) {
            removeCollection(programId);
        } else {
            CollectionBean collectionBean = new CollectionBean();
            // Both docid and url carry the program id, and ctime is seconds since the epoch
            // narrowed to int.
            collectionBean.setDocid(programId);
            collectionBean.setThumbnail(audioItem.getProgramThumbnail());
            collectionBean.setTitle(audioItem.getProgramName());
            collectionBean.setUrl(audioItem.getProgramId());
            collectionBean.setType("fmProgram");
            collectionBean.setCtime((int) (System.currentTimeMillis() / 1000));
            collectionBean.setGuid(UserAccountPrefs.getInstance().getString("uid"));
            addCollection(collectionBean);
        }
    }

    /**
     * 添加收藏
     */
    protected void addCollection(final CollectionBean item) {
        // On success the flag and statistics are updated in onCollectAdded; on failure only an
        // error is logged and the collected flag keeps its old value.
        CollectionManager.getInstance().addCollection(getContext(), item, pageAttrId, new CollectionManager.SimpleCallback() {
            @Override
            public void onSuccess() {
                onCollectAdded();
            }

            @Override
            public void onFail() {
                IfengLogger.logError("collect", "fali");
            }
        });
    }

    /**
     * 取消收藏
     */
    protected void removeCollection(String mongoId) {
        // Receives the program id from toggleCollection; a failed delete leaves collected
        // unchanged because onFail is empty.
        CollectionManager.getInstance().deleteCollection(mongoId, new CollectionManager.DeleteCallback() {
            @Override
            public void onSuccess(DeleteCollectionResultBean resultBean) {
                onCollectRemoved();
            }

            @Override
            public void onFail(DeleteCollectionResultBean resultBean) {
            }
        });
    }

    protected void onCollectAdded() {
        ToastHelper.getInstance(getActivity()).showStoreSuccess();
        // The flag is set only after the service reports success, so the UI never runs ahead of
        // the stored state.
        collected = true;
        applyCollected(collected);

        String fms = audioItem.getProgramId();
        // Records a store action for this program with the fm page type and the source read in
        // onCreate.
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.store).addId(fms)
                .addPty(StatisticUtil.StatisticPageType.fmpg.toString())
                .addSrc(src).builder().runStatistics();
    }

    protected void onCollectRemoved() {
        ToastHelper.getInstance(getActivity()).showStoreCancel();
        collected = false;
        applyCollected(collected);
    }

    private boolean isCollected(String url) {
        String guid = UserAccountPrefs.getInstance().getString("uid");
        // The result of saveCollection for this url and uid is returned as the collected state.
        boolean flag = CollectionManager.getInstance().saveCollection(url, guid);
        if (flag) {
            return true;
        } else {
            return false;
        }
    }

    private void applyCollected(boolean collected) {
    }

    private void buyAlbum() {
        // Opens the purchase screen with the program id passed for both id parameters.
        FMPurchaseActivity.start2(getActivity(), audioItem.getProgramId(), audioItem.getProgramId());
    }

    private void downloadAlbum() {
        // Opens the download screen for this program, carrying the page attribute id.
        FMDownLoadActivity.launch(getActivity(), audioItem.getProgramId(), pageAttrId);
    }

    private void toggleSubscribe() {
        // An empty or null program id stops the toggle before any service call.
        if (audioItem == null || TextUtils.isEmpty(audioItem.getProgramId())) {
            return;
        }
        // The current state is read from SubscriptionManager, not from the button, and the
        // callback captures it to know which way the toggle went.
        boolean wasSubscribed = SubscriptionManager.isSubscribed(audioItem.getProgramId(), "fm");
        // The application context is taken before the asynchronous call, so the success callback
        // does not need getActivity() to send its broadcast.
        final Context appContext = getActivity().getApplicationContext();
        SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
            @Override
            public void onSuccess() {
                ActionStatistic.Builder statistics = new ActionStatistic.Builder();
                statistics.addId(audioItem.getProgramId());
                // A toggle from unsubscribed logs btnsub and one from subscribed logs btnunsub,
                // with the URL-encoded program name as the source.
                if (!wasSubscribed) {
                    statistics.addType(StatisticUtil.StatisticRecordAction.btnsub);
                } else {
                    statistics.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                }
                statistics.addPty(StatisticUtil.StatisticPageType.other.toString());
                statistics.addSrc(StringUtil.encodeGetParamsByUTF_8(audioItem.getProgramName()));
                statistics.builder().runStatistics();
                // The button flips to the opposite of the captured state only on success;
                // onFailure leaves the UI as it was.
                updateSubscribeState(!wasSubscribed);
                // A local broadcast tells other screens in the app that the follow count changed.
                Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
            }
        };
        // Subscribed albums are unsubscribed; otherwise subscribe is called with the activity and
        // a false flag.
        if (wasSubscribed) {
            SubscriptionManager.unsubscribe(audioItem.getProgramId(), "fm", callback);
        } else {
            SubscriptionManager.subscribe(getActivity(), audioItem.getProgramId(), false, "fm", callback);
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.FmDefaultAlbumFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.FmDefaultAlbumFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.FmDefaultAlbumFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.FmDefaultAlbumFragment");
    }

    /**
     * Supplies the two tab pages and builds the custom tab views used by the sliding tab layout.
     */
    class AlbumPagerAdapter extends FragmentStatePagerAdapter implements SlidingTabLayout.a {

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so each notifyDataSetChanged recreates both pages
            // instead of keeping stale fragments.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bun = new Bundle();
            Fragment fragment;
            // Page 0 receives the description under "des" and any other position receives the
            // program id under "pid"; with no item the bundle is empty.
            if (position == 0) {
                if (audioItem != null) {
                    bun.putString("des", audioItem.getAudioData().getProgramInfo().getProgramDetails());
                }
                fragment = Fragment.instantiate(getActivity(), FmAlbumInfoFragment.class.getName(), bun);
            } else {
                if (audioItem != null) {
                    bun.putString("pid", audioItem.getProgramId());
                }
                fragment = Fragment.instantiate(getActivity(), FmAlbumListFragment.class.getName(), bun);
            }
            return fragment;
        }

        @Override
        public View a(ViewGroup parent, int position) {
            // Each tab view is inflated from the tab item layout; only position 1 shows a badge,
            // holding the resource list count.
            View view = View.inflate(FmDefaultAlbumFragment.this.getActivity(), R.layout.fm_album_tab_item, null);
            TextView msgTv = view.findViewById(R.id.tv_tab_msg);
            String msg = "";
            if (position == 1) {
                if (audioItem != null) {
                    msg = audioItem.getAudioData().getResourceListCount();
                    msgTv.setVisibility(View.VISIBLE);
                    msgTv.setText(msg);
                } else {
                    msgTv.setVisibility(View.GONE);
                }
            } else {
                msgTv.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void a(View view) {
            TextView msgTv = view.findViewById(R.id.tv_tab_msg);
            // Recolors the badge with the day/night accent color, but only when the badge is
            // visible, so tab 0 is left alone.
            if (msgTv.getVisibility() == View.VISIBLE) {
                int color = ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939);
                msgTv.setTextColor(color);
            }
        }

        @Override
        public void b(View view) {
            TextView msgTv = view.findViewById(R.id.tv_tab_msg);
            // Sets the badge to the unselected menu-title color, again only when the badge is
            // visible.
            if (msgTv.getVisibility() == View.VISIBLE) {
                int color = getResources().getColor(R.color.menu_title_unselected_color);
                msgTv.setTextColor(color);
            }
        }

    }
}
