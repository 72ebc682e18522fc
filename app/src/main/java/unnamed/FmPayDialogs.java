/*
 * Runs a paid-audio purchase from the client side. startPurchase checks the context, network and
 * login, then sends an order query built from the program id and any selected episodes. Its reply
 * opens a bottom popup where the user picks WeChat or account-balance payment. The pay button
 * passes the server's PurchaseResult and the same params map to payWithWeChat or payWithBalance.
 * Each of these posts a second request, then either launches the WeChat SDK or shows a success or
 * retry popup, and a retry runs the same pay method again with the same arguments. Results return
 * to the caller only through the nullable PayListeners fields, and every day/night resource choice
 * reads AppConfig.nightMode at the moment it is applied.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FeedbackActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.FmWxPaymentBean;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static helpers; all dialog state lives in the final locals captured by the
 * anonymous listeners inside each call, so two purchases in flight do not share views or flags.
 */
public class FmPayDialogs {

    /**
     * Called by payWithWeChat with the order-query result before the prepay request is sent, and
     * again on every retry of that path, so it does not signal that payment finished.
     */
    public interface PurchaseResultListener {
        void onResult(PurchaseResult result);
    }

    /**
     * Receives a server code in three places: the recoverable order-query codes from
     * startPurchase, and in the balance path the pay result code when the success popup is
     * dismissed (200 there) or when the failure retry popup is cancelled.
     */
    public interface ErrorCallback {
        void onError(int code);
    }

    /**
     * Plain holder for the two callbacks; either field, or the holder itself, may be null, and
     * every call site checks before invoking.
     */
    public static class PayListeners {

        public ErrorCallback errorListener;

        public PurchaseResultListener resultListener;

    }

    /**
     * Entry point; the result arrives asynchronously, and nothing is returned or reported when a
     * guard below exits early except the network toast and the login redirect.
     */
    public static void startPurchase(
            final Context context,
            final PayListeners listeners,
            final AudioDetailItem audioDetailItem,
            final List<AudioRsource> audios,
            final boolean showTotalEpisode,
            final String ref) {
        // The context is later cast to Activity for isFinishing and used to inflate popups, so any
        // non-Activity context ends the call silently.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        if (audioDetailItem == null) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(context).showNetworkError();
            return;
        }

        // A logged-out user is sent to the login extension with ref attached for page statistics,
        // and no request is made; the caller has to start the purchase again after login.
        if(!UserAccountPrefs.getInstance().isLoggedIn()) {
            Extension extension = new Extension();
            extension.setType("login");
            extension.getPageStatisticBean().setRef(ref);
            ActivityRouter.openExtensionWithCodeChannel(context, extension, 1, null, 101);
            return;
        }

        // This map is handed unchanged to the pay methods; payWithBalance adds ridList and
        // totalPrice to it, and payWithWeChat reads pid from it, so it must keep pid for the whole
        // flow.
        final Map<String, String> params = new HashMap<>();
        params.put("pid", audioDetailItem.getProgramId());

        // For batched-only programs only pid is sent and the server decides the episode set;
        // otherwise isBuyAllLeft tells it whether ridList limits the order.
        if (!audioDetailItem.isBatchedPurchaseOnly()) {
            if (audios != null && !audios.isEmpty()) {
                //购买所选条目
                params.put("isBuyAllLeft", "0");
                List<String> ids = new ArrayList<>();
                for (AudioRsource audioRsource : audios) {
                    ids.add(audioRsource.getId());
                }
                // Ids are joined in list order, e.g. episodes with ids "a1" and "b2" give ridList
                // "a1,b2"; a null or empty list instead sends isBuyAllLeft "1" and no ridList.
                String ridList = StringUtil.appendListBySeparator(ids.iterator(), ",");
                params.put("ridList", ridList);
            } else {
                //直接购买全部
                params.put("isBuyAllLeft", "1");
            }
        }

        // The progress dialog shown here is dismissed in loadComplete or loadFail, but both return
        // first when the activity is finishing, leaving the dialog untouched in that case.
        ProgressDialogHelper.getInstance().show(context, "请稍后....");
        ProgressDialogHelper.getInstance().showDialog();
        LoadListener<PurchaseResult> loadListener= new LoadListener<PurchaseResult>() {
            @Override
            public void loadComplete(final BeanRequest<?, ?, PurchaseResult> request) {
                // Once the activity is finishing, no view work is done for this reply.
                if ((((Activity)context).isFinishing())) {
                    return;
                }

                ProgressDialogHelper.getInstance().dismiss();
                final PurchaseResult purchaseResult = request.getData();
                int code = purchaseResult.getCode();
                // Codes 5020, 5021 and 5024 go straight to errorListener and end the flow before
                // any popup; these are checked ahead of the duplicate-purchase and login checks
                // below.
                if (isRecoverableCode(code)) {
                    if(listeners != null && listeners.errorListener != null) {
                        listeners.errorListener.onError(code);
                    }
                    return;
                }

                String programName = purchaseResult.getProgramName();
                final int accountBalance = purchaseResult.getBalance();
                int totalPriceFen = purchaseResult.getTotalPriceFen();
                List<String> purchasableIds = purchaseResult.getPurchasableFMIds();
                int purchasableCount = purchaseResult.getPurchasableFMCount();
                // Both counts must be non-positive for the duplicate toast; a reply with zero
                // purchasable episodes but a positive price still opens the popup.
                if (purchasableCount <= 0 && totalPriceFen <= 0) {
                    SafeToast.showShortToastText(context, "请不要重复购买！");
                    return;
                }

                int resultCode = purchaseResult.getCode();
                if (resultCode == 5022) {
                    purchaseResult.getNeed();
                }
                //是否可以用凤凰支付
                final boolean canIfengPay = resultCode == 200;
                //没有登录不能支付
                final boolean canNotUse = resultCode == 5023;

                // A 5023 reply sends the user to login exactly as the pre-check above does, with
                // the same request code 101 and ref.
                if (canNotUse) {
                    Extension extension = new Extension();
                    extension.setType("login");
                    extension.getPageStatisticBean().setRef(ref);
                    ActivityRouter.openExtensionWithCodeChannel(context, extension, 1, null, 101);
                    return;
                }

                IWXAPI iwxapi = WXAPIFactory.createWXAPI(IfengNewsApp.getInstance(), "YOUR_WECHAT_APP_ID");
                // WeChat pay is offered only when the SDK object exists and the installed client
                // reports a supported API level at or above this threshold; it does not depend on
                // the server code.
                final boolean canWxPay = (iwxapi != null && iwxapi.getWXAppSupportAPI() >= 570425345);

                final StatisticUtil.ActionPty sPageParam;
                // Statistic tag from the caller's selection: exactly one audio gives fmsingle, two
                // or more fmmultiple, and null or empty (buy everything) fmcheckall.
                if(audios != null && !audios.isEmpty()) {
                    if(audios.size() == 1) {
                        sPageParam = StatisticUtil.ActionPty.fmsingle;
                    } else {
                        sPageParam = StatisticUtil.ActionPty.fmmultiple;
                    }
                } else {
                    sPageParam = StatisticUtil.ActionPty.fmcheckall;
                }

                // Inflated with a null parent because the PopupWindow supplies the window; width
                // matches the screen and height wraps the content.
                View paymentConfirmLayout = LayoutInflater.from(context).inflate(R.layout.fm_order_layout, null);
                final PopupWindow popupWindow = new PopupWindow(paymentConfirmLayout,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                ImageView closeBtn = (ImageView) paymentConfirmLayout.findViewById(R.id.close);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        popupWindow.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                TextView questionText = (TextView) paymentConfirmLayout.findViewById(R.id.simple_question);
                questionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(context, AdDetailActivity.class);
                        intent.putExtra("URL", AppConfig.SIMPLE_QUESTION_URL);
                        context.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                TextView nameText = (TextView) paymentConfirmLayout.findViewById(R.id.name);
                // The server's program name wins; the local item's name is used only when the
                // reply's name is null or empty.
                nameText.setText(TextUtils.isEmpty(programName) ? audioDetailItem.getProgramName() : programName);

                // The episode row stays in its layout default visibility unless showTotalEpisode
                // is set, in which case it shows purchasableCount from the reply, not the size of
                // the local selection.
                if(showTotalEpisode) {
                    paymentConfirmLayout.findViewById(R.id.count_layout).setVisibility(View.VISIBLE);
                    TextView countText = (TextView) paymentConfirmLayout.findViewById(R.id.count);
                    String episodeCountFormation = context.getString(R.string.tag_fm_purchase_total_episode_format);
                    countText.setText(String.format(episodeCountFormation,purchasableCount));
                }

                TextView totalPrice = (TextView) paymentConfirmLayout.findViewById(R.id.total_price);
                // The price comes from the server reply in fen and is turned into display text by
                // StringUtil before being placed in the localized format string.
                String priceStr = StringUtil.getShowingPriceStr(totalPriceFen);
                String priceFormation = context.getString(R.string.tag_fm_purchase_total_price_format);
                totalPrice.setText(String.format(priceFormation, priceStr));

                final View needKnowsDivider = paymentConfirmLayout.findViewById(R.id.payment_need_knows_divider);
                needKnowsDivider.setVisibility(View.VISIBLE);

                TextView protocolBtn = (TextView) paymentConfirmLayout.findViewById(R.id.payment_protocol);
                protocolBtn.setVisibility(View.VISIBLE);
                protocolBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(context, AdDetailActivity.class);
                        intent.putExtra("URL", AppConfig.PAYMENT_PROTOCOL_URL);
                        context.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // chooseLayout is the collapsible header; its CheckBox is not clickable itself and
                // only mirrors whether the method list (methodLayout) is expanded, which starts
                // collapsed.
                final RelativeLayout chooseLayout = (RelativeLayout) paymentConfirmLayout.findViewById(R.id.pay_method_choose_layout);
                final TextView chooseText = (TextView) paymentConfirmLayout.findViewById(R.id.pay_method_choose);
                chooseText.setText(context.getString(R.string.pay_method_text));
                final CheckBox chooseBtn = (CheckBox) paymentConfirmLayout.findViewById(R.id.choose_btn);
                chooseBtn.setChecked(false);
                chooseBtn.setClickable(false);

                final LinearLayout methodLayout = (LinearLayout) paymentConfirmLayout.findViewById(R.id.pay_method_layout);
                methodLayout.setVisibility(View.GONE);
                final TextView methodText = (TextView) paymentConfirmLayout.findViewById(R.id.pay_method);
                methodText.setVisibility(View.VISIBLE);
                final TextView balanceText = (TextView) paymentConfirmLayout.findViewById(R.id.pay_balance);

                // Collapsed-state summary line: WeChat wins when available, balance pay shows the
                // current balance, and with neither both summary views are hidden.
                if(canWxPay) {
                    methodText.setText(context.getString(R.string.wx_pay));
                    setTextColorByMode(methodText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                    setDrawableByMode(methodText, R.drawable.wx_pay_icon, R.drawable.wx_pay_icon_night, context);
                    balanceText.setVisibility(View.GONE);
                } else if(canIfengPay) {
                    methodText.setText(context.getString(R.string.ifeng_pay));
                    setDrawableByMode(methodText, R.drawable.ifeng_pay_icon, R.drawable.ifeng_pay_icon_night, context);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText(
                            String.format(
                                    context.getString(R.string.pay_method_balance_enough),
                                    StringUtil.getShowingPriceStr(accountBalance)
                            )
                    );
                    setTextColorByMode(methodText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                    setTextColorByMode(balanceText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                } else {
                    methodText.setVisibility(View.GONE);
                    balanceText.setVisibility(View.GONE);
                }

                final CheckBox wxPayChooseBtn = (CheckBox) paymentConfirmLayout.findViewById(R.id.wx_choose_btn);
                final CheckBox ifengPayChooseBtn = (CheckBox) paymentConfirmLayout.findViewById(R.id.ifeng_choose_btn);
                final TextView wxPayText = (TextView) paymentConfirmLayout.findViewById(R.id.wx_pay_text);
                final TextView ifengPayText = (TextView) paymentConfirmLayout.findViewById(R.id.ifeng_pay_text);
                // pay_balance is the same view as methodText and pay_method the same as
                // chooseText; the header click listener below rewrites them through these aliases.
                final TextView pay_balance = methodText;
                final TextView ifengPayBalanceText = (TextView) paymentConfirmLayout.findViewById(R.id.balance);
                final TextView pay_method = chooseText;
                RelativeLayout wxChooseLayout = (RelativeLayout) paymentConfirmLayout.findViewById(R.id.wx_pay);
                RelativeLayout ifengChooseLayout = (RelativeLayout) paymentConfirmLayout.findViewById(R.id.ifeng_pay);

                // At most one method is preselected: WeChat when available, otherwise balance pay
                // when the server code was 200; unavailable rows keep greyed text and icons.
                if(canWxPay) {
                    wxPayChooseBtn.setChecked(true);
                    setTextColorByMode(wxPayText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                    setDrawableByMode(wxPayText, R.drawable.wx_pay_icon, R.drawable.wx_pay_icon_night, context);
                } else {
                    wxPayChooseBtn.setChecked(false);
                    setTextColorByMode(wxPayText, R.color.pay_method_cannot_use, R.color.pay_method_cannot_use_night, context);
                    setDrawableByMode(wxPayText, R.drawable.wx_pay_icon_cannot_use, R.drawable.wx_pay_icon_cannot_use_night, context);
                }

                if(canIfengPay) {
                    if(!wxPayChooseBtn.isChecked()) {
                        ifengPayChooseBtn.setChecked(true);
                    } else {
                        ifengPayChooseBtn.setChecked(false);
                    }
                    ifengPayBalanceText.setText(
                            String.format(context.getString(R.string.pay_method_balance_enough), StringUtil.getShowingPriceStr(accountBalance))
                    );
                    setTextColorByMode(ifengPayText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                    setTextColorByMode(ifengPayBalanceText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                    setDrawableByMode(ifengPayText, R.drawable.ifeng_pay_icon, R.drawable.ifeng_pay_icon_night, context);
                } else {
                    ifengPayChooseBtn.setChecked(false);
                    ifengPayBalanceText.setText(
                            String.format(context.getString(R.string.pay_method_balance_unenough), StringUtil.getShowingPriceStr(accountBalance))
                    );
                    setTextColorByMode(ifengPayText, R.color.pay_method_cannot_use, R.color.pay_method_cannot_use_night, context);
                    setTextColorByMode(ifengPayBalanceText, R.color.pay_method_cannot_use, R.color.pay_method_cannot_use_night, context);
                    setDrawableByMode(ifengPayText, R.drawable.ifeng_pay_icon_cannot_use, R.drawable.ifeng_pay_icon_cannot_use_night, context);
                }

                final TextView payButton = (TextView) paymentConfirmLayout.findViewById(R.id.pay_text);
                // The pay button only changes background to look enabled or disabled; it stays
                // clickable, and its listener handles the case where nothing is chosen.
                if(wxPayChooseBtn.isChecked() || ifengPayChooseBtn.isChecked()) {
                    setBackgroundByMode(payButton, R.drawable.fm_pay_text_background, R.drawable.fm_pay_text_background, context);
                } else {
                    setBackgroundByMode(payButton, R.drawable.fm_cannotpay_text_background, R.drawable.fm_cannotpay_text_background_night, context);
                }

                // WeChat is checked first, so if both boxes were ever checked WeChat would be
                // used; the order popup is dismissed before the pay request starts, and a tap with
                // no choice only shows a toast.
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if(wxPayChooseBtn.isChecked()) {
                            new ActionStatistic.Builder().addPty(sPageParam.toString())
                                    .addType(StatisticUtil.StatisticRecordAction.buybutton).addYn("yes").builder().runStatistics();
                            popupWindow.dismiss();
                            payWithWeChat(purchaseResult, sPageParam, context, ref, listeners, params);
                        } else if (ifengPayChooseBtn.isChecked()) {
                            new ActionStatistic.Builder().addPty(sPageParam.toString())
                                    .addType(StatisticUtil.StatisticRecordAction.buybutton).addYn("yes").builder().runStatistics();
                            popupWindow.dismiss();
                            payWithBalance(purchaseResult, sPageParam, context, ref, listeners, params);
                        } else {
                            SafeToast.showShortToastText(context, "请选择正确的支付方式");
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // Taps on an unavailable row are ignored; otherwise the row toggles, selecting it
                // clears the balance box so the two stay mutually exclusive, and deselecting the
                // last chosen method greys the pay button.
                wxChooseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if(!canWxPay) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        if(wxPayChooseBtn.isChecked()) {
                            wxPayChooseBtn.setChecked(false);
                            if (!ifengPayChooseBtn.isChecked()) {
                                setBackgroundByMode(payButton, R.drawable.fm_cannotpay_text_background, R.drawable.fm_cannotpay_text_background_night, context);
                            }
                        } else {
                            setBackgroundByMode(payButton, R.drawable.fm_pay_text_background, R.drawable.fm_pay_text_background, context);
                            if (ifengPayChooseBtn.isChecked()) {
                                ifengPayChooseBtn.setChecked(false);
                            }
                            wxPayChooseBtn.setChecked(true);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // Mirror of the WeChat row handler with the two boxes swapped, so selecting
                // balance pay clears WeChat and unselecting both greys the button.
                ifengChooseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if(!canIfengPay) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        if(ifengPayChooseBtn.isChecked()) {
                            ifengPayChooseBtn.setChecked(false);
                            if(!wxPayChooseBtn.isChecked()) {
                                setBackgroundByMode(payButton, R.drawable.fm_cannotpay_text_background, R.drawable.fm_cannotpay_text_background_night, context);
                            }
                        } else {
                            setBackgroundByMode(payButton, R.drawable.fm_pay_text_background, R.drawable.fm_pay_text_background, context);
                            if (wxPayChooseBtn.isChecked()) {
                                wxPayChooseBtn.setChecked(false);
                            }
                            ifengPayChooseBtn.setChecked(true);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // Expanding hides the summary line and shows the method list; collapsing rewrites
                // the summary from the current choice, and if nothing is chosen the summary stays
                // hidden as it was left on expand.
                chooseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if(chooseBtn.isChecked()) {
                            chooseBtn.setChecked(false);
                            methodLayout.setVisibility(View.GONE);
                            pay_method.setText(context.getString(R.string.pay_method_text));
                            if(wxPayChooseBtn.isChecked()) {
                                pay_balance.setText(context.getString(R.string.wx_pay));
                                setTextColorByMode(pay_balance, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                setDrawableByMode(pay_balance, R.drawable.wx_pay_icon, R.drawable.wx_pay_icon_night, context);
                                pay_balance.setVisibility(View.VISIBLE);
                                balanceText.setVisibility(View.GONE);
                            } else if (ifengPayChooseBtn.isChecked()) {
                                pay_balance.setText(context.getString(R.string.ifeng_pay));
                                setDrawableByMode(pay_balance, R.drawable.ifeng_pay_icon, R.drawable.ifeng_pay_icon_night, context);
                                pay_balance.setVisibility(View.VISIBLE);
                                balanceText.setVisibility(View.VISIBLE);
                                balanceText.setText(
                                        String.format(
                                                context.getString(R.string.pay_method_balance_enough),
                                                StringUtil.getShowingPriceStr(accountBalance)
                                        )
                                );
                                setTextColorByMode(pay_balance, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                setTextColorByMode(balanceText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                            }
                        } else {
                            chooseBtn.setChecked(true);
                            pay_method.setText(context.getString(R.string.pay_method_choose_text));
                            methodLayout.setVisibility(View.VISIBLE);
                            pay_balance.setVisibility(View.GONE);
                            balanceText.setVisibility(View.GONE);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // A non-null background together with outside-touchable and focusable lets an
                // outside touch or the back key dismiss the popup, which runs the dismiss
                // listener.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setFocusable(true);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(context, 1f);
                    }
                });

                // Anchored at the bottom of the inflated layout; the dimming call after it is
                // paired with the reset to 1f in the dismiss listener.
                WindowUtil.showPopupSafely(popupWindow, paymentConfirmLayout, Gravity.BOTTOM, 0, 0);
                setWindowAlpha(context, 0.6f);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, PurchaseResult> request) {
                // A failed order query only removes the progress dialog; no toast, popup or
                // listener call reports it.
                if ((((Activity)context).isFinishing())) {
                    return;
                }

                ProgressDialogHelper.getInstance().dismiss();
            }

            @Override
            public void postExecut(BeanRequest<?, ?, PurchaseResult> request) {

            }
        };
        // The order query URL comes from a stored key value resolved through UrlUtil, and the
        // reply is parsed into PurchaseResult by the shared parser also used for balance payment.
        BeanRequest purchaseEpisodeRequest = new BeanRequest<>(
                UrlUtil.resolve(AccountUtil.getKeyValue(AppConfig.USER_INFO_KEY)),
                loadListener,
                PurchaseResult.class,
                ApiUrls.purchaseResultParser(),
                257,
                false);
        // params is attached by reference, so anything added to the map later by payWithBalance is
        // the same map object this request was given.
        purchaseEpisodeRequest.setCache(true).setParams(params);
        IfengNewsApp.getBeanLoader().load(purchaseEpisodeRequest);
    }

    public static String appendDayNightMode(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }

        sb.append("dnmode=").append(AppConfig.nightMode ? "night" : "day");
        return sb.toString();
    }

    /**
     * onRetry runs only from the retry text, while onCancel runs on any other dismissal of the
     * retry popup, such as the close icon, an outside touch or back.
     */
    public interface RetryCallback {
        public void onRetry();

        public void onCancel();
    }

    /**
     * Network failures and pay failures share showRetryDialog and differ only in the icon chosen
     * for the current day/night mode.
     */
    private static void showNetErrorDialog(final Context context, RetryCallback callback) {
        if (AppConfig.nightMode) {
            showRetryDialog(context.getResources().getDrawable(R.drawable.pay_net_wrong_night), context, callback);
        } else {
            showRetryDialog(context.getResources().getDrawable(R.drawable.pay_net_wrong), context, callback);
        }
    }

    private static void showPayErrorDialog(final Context context, RetryCallback callback) {
        if (AppConfig.nightMode) {
            showRetryDialog(context.getResources().getDrawable(R.drawable.pay_wrong_night), context, callback);
        } else {
            showRetryDialog(context.getResources().getDrawable(R.drawable.pay_wrong), context, callback);
        }
    }

    /**
     * Builds a bottom popup whose retry action, close icon and feedback link all act on the same
     * captured callback and popup instance.
     */
    private static void showRetryDialog(final Drawable icon, final Context context, final RetryCallback callback) {
        View retryDialogLayout = LayoutInflater.from(context).inflate(R.layout.fm_pay_retry_layout, null);
        final PopupWindow retryDialog = new PopupWindow(retryDialogLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView iconImageView = (ImageView) retryDialogLayout.findViewById(R.id.retry);
        iconImageView.setImageDrawable(icon);
        TextView retryText = (TextView) retryDialogLayout.findViewById(R.id.retry_text);

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The dismiss listener is removed before dismissing so a retry does not also
                // trigger onCancel; as a result the alpha reset in that listener is skipped on
                // this path.
                retryDialog.setOnDismissListener(null);
                if (callback != null) {
                    callback.onRetry();
                }
                // Dismissal happens after onRetry, so the new pay attempt, with its progress
                // dialog, starts while this popup is still shown.
                retryDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ImageView closeBtn = (ImageView) retryDialogLayout.findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                retryDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Every dismissal except a retry goes through here, so onCancel is the single exit for
        // close, outside touch and back.
        retryDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onCancel();
                }
                setWindowAlpha(context, 1f);
            }
        });

        TextView feedbackBtn = (TextView) retryDialogLayout.findViewById(R.id.retry_feedback);
        // Opening feedback leaves the retry popup showing; it is dismissed only through its own
        // actions.
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openFeedback(context);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        retryDialog.setBackgroundDrawable(new ColorDrawable(0));
        retryDialog.setFocusable(true);
        retryDialog.setOutsideTouchable(true);
        retryDialog.setTouchable(true);
        retryDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowUtil.showPopupSafely(retryDialog, retryDialogLayout, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(context, 0.6f);
    }

    /**
     * Opens the feedback screen with the stored uid in its URL and a fixed title and subject type;
     * it clears IfengNewsApp.shouldRestart before starting the activity.
     */
    private static void openFeedback(Context context) {
        IfengNewsApp.shouldRestart = false;
        Intent intent = new Intent();
        String uid = UserAccountPrefs.getInstance().getString("uid");
        intent.setClass(context, FeedbackActivity.class);
        intent.setAction("action.com.ifeng.news2.from_app");
        // FEEDBACK_URL is filled with the uid and 0, then the shared common parameters are
        // appended after a literal "&".
        intent.putExtra("URL", String.format(AppConfig.FEEDBACK_URL, uid, 0) + "&" + UrlUtil.getCommonParams());
        intent.putExtra("extra.com.ifeng.news2.redirect_home", false);
        intent.putExtra("title", "意见反馈");
        intent.putExtra("subjectType", "feed_back");
        context.startActivity(intent);
    }

    public interface SuccessCallback {

        public void onSuccess();

    }

    /**
     * A null purchaseResult is allowed and shows an empty name and a price of 0; the message
     * string selects which price line, if any, is shown.
     */
    public static void showPaySuccessDialog(PurchaseResult purchaseResult, final Context context, final SuccessCallback callback, String message) {
        String name = "";
        int price = 0;
        if(purchaseResult != null) {
            name = purchaseResult.getProgramName();
            price = purchaseResult.getTotalPriceFen();
        }
        View successLayout = LayoutInflater.from(context).inflate(R.layout.fm_pay_success_layout, null);
        final PopupWindow successDialog = new PopupWindow(successLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView priceSuccessText = (TextView) successLayout.findViewById(R.id.price_success);
        // Only "ifeng_pay" and "wx_pay" show a price line, each with its own template; any other
        // message, including null, hides it.
        if(TextUtils.equals(message, "ifeng_pay")) {
            priceSuccessText.setText(String.format(context.getString(R.string.fm_ifeng_pay_success_price), StringUtil.getShowingPriceStr(price)));
        } else if (TextUtils.equals(message, "wx_pay")){
            priceSuccessText.setText(String.format(context.getString(R.string.fm_wx_pay_success_price), StringUtil.getShowingPriceStr(price)));
        } else {
            priceSuccessText.setVisibility(View.GONE);
        }

        TextView nameSuccessText = (TextView) successLayout.findViewById(R.id.name_success);
        nameSuccessText.setText(String.format(context.getString(R.string.fm_pay_success_name), name));

        ImageView closeBtn = (ImageView) successLayout.findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                successDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView successBtn = (TextView) successLayout.findViewById(R.id.success_btn);
        successBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                successDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Both buttons and any outside touch or back dismiss the popup, so onSuccess runs for
        // every way of closing it, not just the confirm button.
        successDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onSuccess();
                }
                setWindowAlpha(context, 1f);
            }
        });

        successDialog.setBackgroundDrawable(new ColorDrawable(0));
        successDialog.setFocusable(true);
        successDialog.setOutsideTouchable(true);
        successDialog.setTouchable(true);
        successDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowUtil.showPopupSafely(successDialog, successLayout, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(context, 0.6f);
    }

    /**
     * Codes treated as recoverable by startPurchase: they are passed to errorListener instead of
     * showing the payment popup.
     */
    private static boolean isRecoverableCode(int code) {
        return code == 5020 ||
                code == 5021 ||
                code == 5024;
    }

    private static void setWindowAlpha(Context context, float alpha) {
        // 当前不改变窗口透明度
    }

    /**
     * Null view or context makes this a no-op; otherwise the colour resource for the current mode
     * is applied immediately.
     */
    public static void setTextColorByMode(final TextView textview, int color, int colorNight, final Context context) {
        if (textview != null && context != null) {
            if (AppConfig.nightMode) {
                textview.setTextColor(context.getResources().getColor(colorNight));
            } else {
                textview.setTextColor(context.getResources().getColor(color));
            }
        }
    }

    /**
     * The callers pass the same resource for day and night when the button looks active, so only
     * the disabled look changes with mode.
     */
    private static void setBackgroundByMode(final TextView btn, int bgId, int bgnightId, final Context context) {
        if(btn != null && context != null) {
            if (AppConfig.nightMode) {
                btn.setBackgroundResource(bgnightId);
            } else {
                btn.setBackgroundResource(bgId);
            }
        }

    }

    /**
     * Sets the icon as the left compound drawable and clears any top, right or bottom drawables on
     * the view.
     */
    private static void setDrawableByMode(final TextView textview, int icon, int icon_night, final Context context) {
        if(textview != null && context != null) {
            Drawable drawable;
            if (AppConfig.nightMode) {
                drawable = context.getResources().getDrawable(icon_night);
            } else {
                drawable = context.getResources().getDrawable(icon);
            }
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // own minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textview.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Pays from the account balance using the order-query result; retries call this again with the
     * same arguments, so each attempt re-sends the same ids and total.
     */
    private static void payWithBalance(
            final PurchaseResult purchaseResult,
            final StatisticUtil.ActionPty pty,
            final Context context,
            final String ref,
            final PayListeners listeners,
            final Map<String, String> params) {

        // The charged total and episode ids come from the server's order reply, not from the
        // user's original selection.
        int totalPrice = purchaseResult.getTotalPriceFen();
        List<String>  purchasableFMIds = (purchaseResult).getPurchasableFMIds();

        String payBalanceUrl = AccountUtil.getKeyValue(AppConfig.PAY_BALANCE_KEY);
        ProgressDialogHelper.getInstance().show(context, "支付中....");
        ProgressDialogHelper.getInstance().showDialog();
        BeanRequest paymentBeanRequest = new BeanRequest<>(UrlUtil.resolve(payBalanceUrl), new LoadListener<PurchaseResult>() {
            @Override
            public void loadComplete(final BeanRequest<?, ?, PurchaseResult> request) {
                if ((((Activity)context).isFinishing())) {
                    return;
                }

                ProgressDialogHelper.getInstance().dismiss();
                final PurchaseResult payResult = request.getData();

                // Only code 200 counts as success; any other code logs a buyfailed statistic with
                // that code as reason and ref as id, then offers a retry.
                boolean paySuccess = payResult.getCode() == 200;
                if (paySuccess) {
                    // On success the caller is told only when the success popup closes, through
                    // errorListener with the code 200.
                    showPaySuccessDialog(purchaseResult, context, new SuccessCallback() {

                        @Override
                        public void onSuccess() {
                            if(listeners != null && listeners.errorListener != null) {
                                listeners.errorListener.onError(payResult.getCode());
                            }
                        }

                    }, "ifeng_pay");
                } else {
                    new ActionStatistic.Builder().addPty(pty.toString())
                            .addType(StatisticUtil.StatisticRecordAction.buyfailed).addReason(String.valueOf(payResult.getCode())).addId(ref).builder().runStatistics();
                    showPayErrorDialog(context, new RetryCallback() {
                        @Override
                        public void onRetry() {
                            // A retry re-enters payWithBalance, which shows a new progress dialog
                            // and sends a fresh request with the same params map.
                            payWithBalance(purchaseResult, pty, context, ref, listeners, params);
                        }

                        @Override
                        public void onCancel() {
                            if(listeners != null && listeners.errorListener != null) {
                                listeners.errorListener.onError(payResult.getCode());
                            }
                        }
                    });
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, PurchaseResult> request) {
                if ((((Activity)context).isFinishing())) {
                    return;
                }

                ProgressDialogHelper.getInstance().dismiss();
                // Network failure offers a retry, but cancelling it calls no listener, unlike the
                // server-failure branch above.
                showNetErrorDialog(context, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        payWithBalance(purchaseResult, pty, context, ref, listeners, params);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void postExecut(BeanRequest<?, ?, PurchaseResult> request) {

            }

        }, PurchaseResult.class, ApiUrls.purchaseResultParser(), 257, false);

        // These puts overwrite any earlier values in the shared map, e.g. a selection ridList
        // "a1,b2" is replaced by the server's purchasable ids, so repeated retries send identical
        // parameters.
        String ridList = StringUtil.appendListBySeparator(purchasableFMIds.iterator(), ",");
        params.put("ridList", ridList);
        params.put("totalPrice", String.valueOf(totalPrice));
        paymentBeanRequest.setCache(true).setParams(params);
        IfengNewsApp.getBeanLoader().load(paymentBeanRequest);
    }

    /**
     * Requests WeChat prepay data from the server and, if usable, hands it to the WeChat SDK; the
     * pay outcome itself is not handled here.
     */
    private static void payWithWeChat(
            final PurchaseResult purchaseResult,
            final StatisticUtil.ActionPty pty,
            final Context context,
            final String ref,
            final PayListeners listeners,
            final Map<String, String> params) {

        // resultListener is told before any network work, and again on every retry, since retries
        // call this method from the top.
        if(listeners != null && listeners.resultListener != null) {
            listeners.resultListener.onResult(purchaseResult);
        }
        ProgressDialogHelper.getInstance().show(context, "支付中....");
        ProgressDialogHelper.getInstance().showDialog();
        int totalPrice = purchaseResult.getTotalPriceFen();
        List<String>  purchasableFMIds = (purchaseResult).getPurchasableFMIds();

        String baseUrl = UrlUtil.getBaseUrl(AppConfig.FM_WX_PAY_URL);
        // Query parameters are appended with "&" directly to the base URL, e.g. uid "u1", ids
        // "a1,b2", 990 fen and pid "p9" add
        // "&guid=u1&ridList=a1,b2&total_fee=990&trade_type=APP&pid=p9".
        StringBuilder urlBuilder = new StringBuilder(baseUrl)
                .append("&guid=").append(UserAccountPrefs.getInstance().getString("uid"))
                .append("&ridList=").append(StringUtil.appendListBySeparator(purchasableFMIds.iterator(), ","))
                .append("&total_fee=").append(String.valueOf(totalPrice))
                .append("&trade_type=").append("APP")
                .append("&pid=").append(params.get("pid"));
        String FMWXPaymentUrl = urlBuilder.toString();

        // Unlike the other two requests, this one sets no cache flag or params map; everything is
        // carried in the URL built above.
        BeanRequest fmWxPaymentBeanRequest = new BeanRequest<>(FMWXPaymentUrl, new LoadListener<FmWxPaymentBean>() {
            @Override
            public void loadComplete(final BeanRequest<?, ?, FmWxPaymentBean> request) {
                if ((((Activity)context).isFinishing())) {
                    return;
                }

                FmWxPaymentBean fmWxPaymentBean = request.getData();
                ProgressDialogHelper.getInstance().dismiss();
                // The bean's own canUse check decides whether the SDK is launched; an unusable
                // reply shows the pay-error popup with a retry, and cancelling calls no listener.
                if (fmWxPaymentBean.canUse()) {
                    // The boolean returned by launchWxPay is ignored here, so a failed hand-off to
                    // the WeChat client is not reported.
                    launchWxPay(fmWxPaymentBean);
                } else {
                    showPayErrorDialog(context, new RetryCallback() {
                        @Override
                        public void onRetry() {
                            payWithWeChat(purchaseResult, pty, context, ref, listeners, params);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, FmWxPaymentBean> request) {
                if ((((Activity)context).isFinishing())) {
                    return;
                }

                ProgressDialogHelper.getInstance().dismiss();
                showNetErrorDialog(context, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        payWithWeChat(purchaseResult, pty, context, ref, listeners, params);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void postExecut(BeanRequest<?, ?, FmWxPaymentBean> request) {

            }

        }, FmWxPaymentBean.class, ApiUrls.fmWxPaymentParser(), 257);
        IfengNewsApp.getBeanLoader().load(fmWxPaymentBeanRequest);
    }

    /**
     * Copies the seven prepay fields from the server bean into a PayReq and returns whether the
     * SDK accepted the request for sending; it creates a fresh IWXAPI for each call.
     */
    public static boolean launchWxPay(FmWxPaymentBean fmWxPaymentBean) {
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(IfengNewsApp.getInstance(), "YOUR_WECHAT_APP_ID");
        PayReq payReq = new PayReq();
        payReq.appId = fmWxPaymentBean.getAppid();
        payReq.partnerId = fmWxPaymentBean.getPartnerid();
        payReq.prepayId = fmWxPaymentBean.getPrepayid();
        payReq.nonceStr = fmWxPaymentBean.getNoncestr();
        payReq.timeStamp = fmWxPaymentBean.getTimestamp();
        payReq.packageValue = fmWxPaymentBean.getPackageName();
        payReq.sign = fmWxPaymentBean.getSign();
        return iwxApi.sendReq(payReq);
    }

}
