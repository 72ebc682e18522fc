/*
 * Shows a weather popup for a city channel: current conditions with a background picture, a
 * forecast list, one hot-news entry, and share and close actions. The constructor finds the views,
 * then updateVisibility picks the content or error layout through hasValidData and fills the
 * content, and only after that are the click listeners wired. updateData swaps in a new channel
 * and data on a dialog that is already built, refilling the adapter's existing list. Tapping the
 * error layout reloads the data over the network and reruns updateVisibility. The showing flag
 * stops a second show until the dialog is dismissed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.adapter.WeatherInfoAdapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WeatherDialogBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.RoundImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气对话框
 *
 */

@NBSInstrumented
public class WeatherDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        WeatherInfoAdapter.ItemClickListener {

    /**
     * Indexed by despType minus one, so this order must match despType values 1 to 6: despType 3
     * selects weather_bg_rainy.
     */
    private int[] weatherBgResIds = {R.drawable.weather_bg_sunny, R.drawable.weather_bg_cloudy,
            R.drawable.weather_bg_rainy, R.drawable.weather_bg_snowy,
            R.drawable.weather_bg_smoggy, R.drawable.weather_bg_dusty};

    private Context context;
    /**
     * Its name fills the city label and its id becomes the statistics ref. updateData replaces it,
     * while defaultChannel only goes to the share dialog.
     */
    private Channel channel;
    private Channel defaultChannel;
    private LinearLayout contentLayout;
    private RelativeLayout errorLayout;

    //头部UI
    private RoundImageView weatherBgView;
    private RelativeLayout hotNewsLayout;
    private LinearLayout locationLayout;
    private LinearLayout checkLocalLayout;
    private TextView cityText;
    private TextView temperatureText;
    private TextView descText;
    private TextView airQualityText;
    private TextView trafficControlText;

    //中部天气列表
    private RecyclerView weatherInfoRecycler;
    /**
     * The adapter holds this same list instance. refreshWeatherList therefore changes it in place,
     * and replacing the reference would leave the adapter showing the old rows.
     */
    private List<WeatherDialogBean.WeatherInfo> weatherList = new ArrayList<>();
    private WeatherInfoAdapter weatherInfoAdapter;

    //底部热点新闻列表
    private RoundImageView hotNewsPic;
    private TextView leftText;

    //分享与关闭按钮
    private ImageView shareWechatButton;
    private ImageView shareFriendsButton;
    private ImageView closeButton;

    /**
     * Set in show and cleared in onDismiss.
     */
    private boolean showing = false;

    /**
     * May be null. Each method that reads it checks for null first.
     */
    private WeatherDialogBean.Data weatherData;

    /**
     * initViews must run first because updateVisibility and bindListeners use the fields it
     * assigns.
     */
    public WeatherDialog(@NonNull Context context, Channel channel, Channel defaultChannel,
                         WeatherDialogBean.Data weatherData) {
        super(context, R.style.user_upgrade_dialog);
        this.context = context;
        this.channel = channel;
        this.defaultChannel = defaultChannel;
        this.weatherData = weatherData;
        initViews();
        updateVisibility();
        bindListeners();
    }

    /**
     * Each cast assumes the id exists in layout_weather_info_dialog with that view type; a missing
     * id yields null and fails later when used.
     */
    private void initViews() {
        setContentView(R.layout.layout_weather_info_dialog);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);

        weatherBgView = (RoundImageView) findViewById(R.id.weather_bg_iv);
        locationLayout = (LinearLayout) findViewById(R.id.location_ll);
        hotNewsLayout = (RelativeLayout) findViewById(R.id.hot_news_rl);
        checkLocalLayout = (LinearLayout) findViewById(R.id.check_local_ll);
        cityText = (TextView) findViewById(R.id.current_city_tv);
        temperatureText = (TextView) findViewById(R.id.temperature);
        descText = (TextView) findViewById(R.id.weather_desc);
        airQualityText = (TextView) findViewById(R.id.air_quality);
        trafficControlText = (TextView) findViewById(R.id.traffic_control);


        weatherInfoRecycler = (RecyclerView) findViewById(R.id.weather_info_recycler_view);

        leftText = (TextView) findViewById(R.id.left_text);
        hotNewsPic = (RoundImageView) findViewById(R.id.hot_news_pic);

        shareWechatButton = (ImageView) findViewById(R.id.share_wechat);
        shareFriendsButton = (ImageView) findViewById(R.id.share_friends_circle);
        closeButton = (ImageView) findViewById(R.id.close_dialog);
    }

    /**
     * 根据传入的数据来判断显示内容还是加载失败视图
     */
    private void updateVisibility() {
        // On invalid data only the visibility flips. Views in the hidden content layout keep
        // whatever they last showed.
        if (!hasValidData()) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            showCityName();
            showCurrentWeather();
            setupWeatherList();
            showHotNews();
        }
    }

    private void bindListeners() {
        locationLayout.setOnClickListener(this);
        hotNewsLayout.setOnClickListener(this);
        checkLocalLayout.setOnClickListener(this);
        shareWechatButton.setOnClickListener(this);
        shareFriendsButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Making the error page clickable is what lets the user retry through reloadWeather.
        errorLayout.setOnClickListener(this);

        setOnDismissListener(this);

    }

    /**
     * Uses a looser check than hasValidData: content appears whenever the forecast list is
     * non-null, even if it is empty or has no current weather. Unlike the constructor, it reuses
     * the existing adapter through refreshWeatherList rather than building a new one.
     */
    public void updateData(Channel channel, WeatherDialogBean.Data weatherData) {
        this.channel = channel;
        this.weatherData = weatherData;
        if (this.weatherData != null && this.weatherData.getWeatherList() != null) {
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            showCityName();
            showCurrentWeather();
            refreshWeatherList();
            showHotNews();
        } else {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showCityName() {
        // channel must be non-null here. An empty name leaves the label's previous text.
        if (!TextUtils.isEmpty(channel.getName())) {
            cityText.setText(channel.getName());
        }
    }

    /**
     * 设置当前天气信息
     */
    private void showCurrentWeather() {
        if (weatherData == null) {
            return;
        }
        if (weatherData.getCurrentWeather() != null) {
            WeatherDialogBean.CurrentWeather currentWeather = weatherData.getCurrentWeather();

            //设置背景天气图片
            int despType = currentWeather.getDespType();
            // Values outside 1 to 6 leave the previous background and keep the array index in
            // range.
            if (despType >= 1 && despType <= 6) {
                weatherBgView.setImageResource(weatherBgResIds[despType - 1]);
            }

            temperatureText.setText(currentWeather.getTemperature());
            descText.setText(currentWeather.getDesp());
            airQualityText.setText(currentWeather.getAirQuality());
        }

        // 展示限号文案
        if (!TextUtils.isEmpty(weatherData.getTrafficControl())) {
            trafficControlText.setText(weatherData.getTrafficControl());
            trafficControlText.setVisibility(View.VISIBLE);
        } else {
            trafficControlText.setVisibility(View.GONE);
        }
    }

    /**
     * 展示热点新闻
     */
    private void showHotNews() {
        // Only the first item of the hot-news list is shown. If the list is null or empty, the
        // whole section is hidden.
        if (weatherData == null || weatherData.getHotNews() == null || weatherData.getHotNews().getItem() == null
                || weatherData.getHotNews().getItem().isEmpty()) {
            hotNewsLayout.setVisibility(View.GONE);
            return;
        }
        hotNewsLayout.setVisibility(View.VISIBLE);
        WeatherDialogBean.HotNews.Item item = weatherData.getHotNews().getItem().get(0);
        if (item != null) {
            leftText.setText(item.getTitle());

            ImageLoadOption option = new ImageLoadOption.Builder(getContext(), item.getThumbnail()).
                    setErrorResId(R.drawable.icon_channel_list_normal_default).
                    setPlaceholderResId(R.drawable.icon_channel_list_normal_default).
                    setImageView(hotNewsPic).build();
            ImageLoader.loadWithPlaceholder(option, 2);
        }
    }

    /**
     * 设置天气列表数据
     */
    private void setupWeatherList() {
        // The adapter is built only when context is an Activity. The forecast list is copied into
        // a new ArrayList, so later in-place refreshes never touch the bean's own list.
        if (context != null && weatherData != null && context instanceof Activity) {
            weatherList = new ArrayList<>(weatherData.getWeatherList());
            weatherInfoAdapter = new WeatherInfoAdapter(context, weatherList);
            weatherInfoAdapter.setItemClickListener(this);
            weatherInfoRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            weatherInfoRecycler.setAdapter(weatherInfoAdapter);
        }
    }

    /**
     * 刷新天气列表
     */
    private void refreshWeatherList() {
        // clear then addAll keeps the list instance the adapter holds, and notifyDataSetChanged
        // redraws every row. A null list leaves the current rows as they are.
        if (weatherData != null && weatherData.getWeatherList() != null) {
            weatherList.clear();
            weatherList.addAll(weatherData.getWeatherList());
            if (weatherInfoAdapter != null) {
                weatherInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void show() {
        // Without this guard a second call would run super.show again on a dialog that is already
        // open.
        if (showing) {
            return;
        }
        super.show();
        showing = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
    }

    @Override
    public void onClick(View v) {
        // Every click runs between the enter and exit instrumentation calls, so any new case must
        // stay between them to keep them paired.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.close_dialog:
                dismiss();
                break;
            case R.id.check_local_ll:
                switchToLocalTab();
                break;
            case R.id.hot_news_rl:
                openHotNews();
                break;
            case R.id.location_ll:
                openProvinceSwitch();
                // A location tap also records a location-switch statistic after opening the city
                // chooser.
                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.swloc).addId(StatisticUtil.StatisticPageType.calender.toString()).start();
                break;
            case R.id.share_friends_circle:
                shareContent(false); //分享到朋友圈
                break;
            case R.id.share_wechat:
                shareContent(true); //分享给微信好友
                break;
            case R.id.error_layout:
                reloadWeather();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(View view, int position) {
        openWeatherLink();
    }

    //判断当前请求数据是否有效
    private boolean hasValidData() {
        // Data is valid only with current weather that has a non-empty temperature and at least
        // one forecast entry.
        return !(weatherData == null || weatherData.getCurrentWeather() == null
                || TextUtils.isEmpty(weatherData.getCurrentWeather().getTemperature())
                || weatherData.getWeatherList() == null || weatherData.getWeatherList().size() <= 0);
    }

    //打开首页城市选择列表
    private void openProvinceSwitch() {
        // Routes an extension of type "province_switch". The bundle carries the channel's local
        // switch key, its choice name and the channel itself, and channel must be non-null.
        Extension extension = new Extension();
        extension.setType("province_switch");
        extension.getPageStatisticBean().setRef(channel.getId());

        Bundle bundle = new Bundle();
        bundle.putString("extra.com.ifeng.news2.switched_city_action", ChannelFragmentFactory.getLocalSwitchKey(channel));
        bundle.putString("extra.com.ifeng.news2.switched_city_name", channel.getChoicename());
        bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
    }

    //打开热点新闻详情页
    private void openHotNews() {
        // Returns quietly unless the first hot-news item has a link with both a type and a URL.
        // That type and URL are then routed as an extension.
        if (weatherData == null || weatherData.getHotNews() == null) {
            return;
        }
        WeatherDialogBean.HotNews news = weatherData.getHotNews();

        if (news.getItem() == null || news.getItem().isEmpty() || news.getItem().get(0) == null ||
                news.getItem().get(0).getLink() == null) {
            return;
        }

        WeatherDialogBean.HotNews.Link link = news.getItem().get(0).getLink();
        String type = link.getType();
        String url = link.getUrl();

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
            return;
        }
        Extension extension = new Extension();
        extension.setType(type);
        extension.setUrl(url);
        ActivityRouter.openExtension(context, extension);
    }

    //打开天气预报详情页
    private void openWeatherLink() {
        if (weatherData == null || weatherData.getWeatherLink() == null
                || TextUtils.isEmpty(weatherData.getWeatherLink().getUrl())) {
            return;
        }
        // The type is always "web". The URL travels in the bundle under "URL" together with the
        // channel, and the ref becomes null when channel is null.
        String weatherLinkType = "web";
        Extension extension = new Extension();
        extension.setType(weatherLinkType);

        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        pageStatisticBean.setRef(channel != null ? channel.getId() : null);

        String url = weatherData.getWeatherLink().getUrl();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
        bundle.putString("URL", url);

        ActivityRouter.openExtensionWithChannelBundle(getContext(), extension,
                20, null, bundle);
    }

    //跳转本地频道
    private void switchToLocalTab() {
        // context must be a FragmentActivity for this cast. The dialog is dismissed even when no
        // fragment tagged "tabnews" is found.
        ChannelManager channelManager = new ChannelManager();
        Channel localChannel = channelManager.getFlagChannel();
        IfengNewsFragment fragment = (IfengNewsFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("tabnews");
        if (fragment != null) {
            fragment.switchToChannel(localChannel.getId());
        }
        dismiss();
    }

    //分享内容
    private void shareContent(boolean isWeixin) {
        // Shares the first hot-news item, with its thumbnail as the only image. Nothing opens when
        // that item is missing.
        if (weatherData == null || weatherData.getHotNews() == null) {
            return;
        }
        WeatherDialogBean.HotNews hotNews = weatherData.getHotNews();
        if (hotNews.getItem() == null || hotNews.getItem().isEmpty() || hotNews.getItem().get(0) == null) {
            return;
        }
        WeatherDialogBean.HotNews.Item hotNewsItem = hotNews.getItem().get(0);
        ArrayList<String> images = new ArrayList<>();
        images.add(hotNewsItem.getThumbnail());

        // 打开分享
        ShareDialog shareDialog = new ShareDialog(context, new WechatResultHandler(context), hotNewsItem.getShareurl(),
                hotNewsItem.getTitle(), null, images, hotNewsItem.getDocumentId(), StatisticUtil.StatisticPageType.other,
                null, null, defaultChannel, null, null, null);
        shareDialog.shareToWeixin(isWeixin, new String[0]);
    }

    //重新请求天气数据
    private void reloadWeather() {
        String baseUrl = UrlUtil.getUrl(AppConfig.weatherInfoUrl);
        // The city is appended after "&", so the base URL is expected to carry a query already.
        // For example, a city name X gives baseUrl + "&currentCity=X".
        String url = !TextUtils.isEmpty(channel.getName()) ? baseUrl + "&currentCity=" + channel.getName() : baseUrl;
        // Only a non-null result with code 0 is used. It replaces weatherData and reruns
        // updateVisibility, which builds a new adapter through setupWeatherList. Load failures are
        // ignored, so the error page stays up.
        IfengNewsApp.getBeanLoader()
                .load(new BeanRequest<>(url, new LoadListener<WeatherDialogBean>() {
                            @Override
                            public void loadComplete(BeanRequest<?, ?, WeatherDialogBean> request) {
                                WeatherDialogBean result = request.getResult();
                                if (result != null && result.getCode() == 0) {
                                    weatherData = result.getData();
                                    updateVisibility();
                                }
                            }

                            @Override
                            public void loadFail(BeanRequest<?, ?, WeatherDialogBean> request) {
                            }

                            @Override
                            public void postExecut(BeanRequest<?, ?, WeatherDialogBean> request) {
                            }
                        }, WeatherDialogBean.class,
                        ApiUrls.weatherDialogParser(), 257)
                        .setForceRefresh(true));
    }
}
