/*
 * Runs a two-step FM purchase from an Activity. After network and login checks, startFmPurchase
 * posts a purchase-info request with the program id and the selected resource ids. That request's
 * listener then does one of three things: hands certain result codes straight back to the caller,
 * sends the user to login, or opens a confirm dialog with the price. Confirming either opens a
 * recharge page when the balance is short or posts the real purchase request. That request reuses
 * the same parameter map, now carrying the purchasable ids and total price from the info reply.
 * The shared ProgressDialogHelper singleton is shown before each request and dismissed in its
 * listener, and showPurchaseResultDialog reports the outcome before PurchaseCallable receives the
 * final code.
 */
package com.tortemex.news2.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FMPurchaseActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import unnamed.LoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ProgressDialogHelper;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;

public class PurchaseFM {

	/**
	 * Receives a server result code: the info reply's code for the terminal codes, otherwise the
	 * purchase reply's code once the result dialog is open.
	 */
	public interface PurchaseCallable {
		public void onPurchaseResponse(int code);
	}

	// 跳转到支付流程主入口
	public static void startFmPurchase(final Context context, final PurchaseCallable callback,
			final AudioDetailItem item, List<AudioRsource> sources, final boolean showBatchBtn, 
			final boolean isFreeButtonVisible, final String ref) {
		// Every later step casts context to Activity to start activities and check isFinishing, so
		// a null item or a non-Activity context makes the call a silent no-op with no callback.
		if (context == null || !(context instanceof Activity) || item == null) {
			return;
		}

		// When offline, show the network error toast and stop before any progress dialog or
		// request is created.
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastHelper.with(context).show(
					R.drawable.toast_slice_wrong,
					R.string.network_err_title,
					R.string.network_err_message);
			return;
		}

		// When not logged in, open the login screen for a result with ref passed through, and
		// return; nothing in this method resumes the purchase afterwards.
		if (!UserAccountPrefs.getInstance().isLoggedIn()) {
			Intent intentLogin = new Intent(context, AccountLoginActivity.class);
			intentLogin.putExtra("UserCenter", false);
			intentLogin.putExtra("ifeng.page.attribute.ref", ref);
			((Activity) context).startActivityForResult(intentLogin, 101);
			((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return;
		}

		// The info request sends this map, and the purchase request later mutates and reuses it,
		// so pid and isBuyAllLeft are sent with both.
		Map<String, String> params = new HashMap<>();
		params.put("pid", item.getProgramId());

		boolean hasNoSelected = sources == null || sources.isEmpty();
		// Batch-only items send just pid. Otherwise a null or empty selection sets isBuyAllLeft to
		// 1, and a selection sets it to 0 and adds ridList, built from every source id via
		// StringUtil.appendListBySeparator with ",".
		if (!item.isBatchedPurchaseOnly()) {
			if (hasNoSelected) {
				params.put("isBuyAllLeft", "1");
			} else {
				params.put("isBuyAllLeft", "0");

				Iterator<AudioRsource> iter = sources.iterator();
				List<String> ridList = new ArrayList<>();
				while (iter.hasNext()) {
					ridList.add(iter.next().getId());
				}
				params.put("ridList", StringUtil.appendListBySeparator(ridList.iterator(), ","));
			}
		}

		// The progress dialog is a shared singleton; each listener path below dismisses it unless
		// the Activity is already finishing.
		ProgressDialogHelper.getInstance().create(context, "请稍后....");
		ProgressDialogHelper.getInstance().show();
		final LoadListener<PurchaseResult> listener = new LoadListener<PurchaseResult>() {		
			@Override
			public void postExecut(BeanRequest<?, ?, PurchaseResult> request) {
			}

			@Override
			public void loadComplete(BeanRequest<?, ?, PurchaseResult> request) {
				// Once the Activity is finishing, nothing is shown and the progress dialog is left
				// as it is.
				if (((Activity) context).isFinishing()) {
					return;
				}

				ProgressDialogHelper.getInstance().dismiss();

				PurchaseResult result = request.getResult();

                int resultCode = result.getCode();

                // Codes 5020, 5021 and 5024 end the flow here: the caller gets the code and no
                // dialog is built. For example, a 5021 reply only calls onPurchaseResponse(5021).
                if (isTerminalResultCode(resultCode)) {
                    if (callback != null) {
                        callback.onPurchaseResponse(resultCode);
                    }
                    return;
                }

				String fmProgramName = result.getProgramName();
				final int totalPrice = result.getTotalPriceFen();
				final List<String> fmIds = result.getPurchasableFMIds();
				final int totalNum = result.getPurchasableFMCount();

				// The repeat-purchase toast needs both the purchasable count and the total price
				// to be zero or less; a count of 0 with a price of 300 still opens the dialog.
				if (totalNum <= 0 && totalPrice <= 0) {
					Toast.makeText(context, "请不要重复购买！", Toast.LENGTH_SHORT).show();
					return;
				}

				boolean hasBalance = false;
				boolean needLogin = false;
				int needAmount = 0;

				// Code 200 marks the order payable from balance, 5022 records the shortfall from
				// getNeed, and 5023 sends the user to login. Any other code leaves hasBalance
				// false and needAmount 0, so the dialog offers recharge with a zero shortfall.
				switch (result.getCode()) {
					case 200:
						hasBalance = true;
						break;
					case 5022:
						needAmount = result.getNeed();
						break;
					case 5023:
						needLogin = true;
						break;
				}

				if (needLogin) {
					Intent intentLogin = new Intent(context, AccountLoginActivity.class);
					intentLogin.putExtra("UserCenter", false);
					intentLogin.putExtra("ifeng.page.attribute.ref", ref);
					((Activity) context).startActivityForResult(intentLogin, 101);
					((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					return;
				}

				AlertDialog dialog;
				// AlertDialog.Builder(Context, int) exists only from API 11, so API 10 and below
				// fall back to the default theme.
				if (Build.VERSION.SDK_INT <= 10) {
					dialog = new AlertDialog.Builder(context).create();
				} else {
					dialog = new AlertDialog.Builder(context, R.style.fm_purchase_dialog).create();
				}
				dialog.setCanceledOnTouchOutside(false);
				// show() runs before setContentView so that the custom layout replaces the content
				// AlertDialog builds when it is first shown.
				dialog.show();

                View dialogChild = View.inflate(context, R.layout.layout_fm_purchase_switch, null);
				dialog.setContentView(dialogChild);

				TextView tvFMProgramName = (TextView) dialogChild.findViewById(R.id.text_fm_program_name);

				tvFMProgramName.setText(TextUtils.isEmpty(fmProgramName) ? item.getProgramName() : fmProgramName);

				// The episode-count row stays hidden unless showBatchBtn is set. It shows
				// totalNum, the purchasable count from the reply, not the number of selected
				// sources.
				if (showBatchBtn) {
					View layout = dialogChild.findViewById(R.id.layout_episode_num);
					layout.setVisibility(View.VISIBLE);
					TextView tvTotal = (TextView) dialogChild.findViewById(R.id.text_fm_selected_episode_num);
					tvTotal.setText(String.format(
							context.getString(R.string.tag_fm_purchase_total_episode_format), totalNum));
				}

				TextView tvTotalPrice = (TextView) dialogChild.findViewById(R.id.text_fm_total_price);
				tvTotalPrice.setText(String.format(
						context.getString(R.string.tag_fm_purchase_total_price_format),
						StringUtil.getShowingPriceStr(totalPrice)));

				TextView tvRechargeHint = (TextView) dialogChild.findViewById(R.id.text_recharge_hint);
				final Button btnPurchase = (Button) dialogChild.findViewById(R.id.btn_purchase_or_recharge);
				// When payable, the button pays and the hint is hidden. Otherwise the hint shows
				// the absolute shortfall, so a getNeed of -500 and one of 500 read the same.
				if (hasBalance) {
					btnPurchase.setText("余额支付");
					tvRechargeHint.setText(null);
					tvRechargeHint.setVisibility(View.GONE);
				} else {
					btnPurchase.setText("余额不足，去充值");
					tvRechargeHint.setText(String.format(
							context.getString(R.string.tag_fm_purchase_recharge_hint_format), StringUtil.getShowingPriceStr(Math.abs(needAmount))));
					tvRechargeHint.setVisibility(View.VISIBLE);
				}

                // 统计pty
                StatisticUtil.ActionPty pty;
                // Statistic type by selection size: none selected gives fmcheckall, one gives
                // fmsingle, and two or more give fmmultiple.
                if (sources == null || sources.isEmpty()) {
                    pty = StatisticUtil.ActionPty.fmcheckall;
                } else if (sources.size() == 1) {
                    pty = StatisticUtil.ActionPty.fmsingle;
                } else {
                    pty = StatisticUtil.ActionPty.fmmultiple;
                }

                // These are final copies so the click listeners below can read values computed in
                // this callback.
                final boolean payable = hasBalance;
                final int stillNeed = needAmount;
                final StatisticUtil.ActionPty ptyFinal = pty;

				btnPurchase.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						// With a short balance, open the recharge page in AdDetailActivity with
						// the absolute shortfall as totalPrice. For example, a need of -1250 gives
						// RECHARGE_URL?totalPrice=1250 before the auth params are added. No
						// statistic is logged on this path.
						if (!payable) {
							int amount = Math.abs(stillNeed);
							String rechargeUrl = UrlUtil.addAuthParams(AppConfig.RECHARGE_URL + "?totalPrice=" + String.valueOf(amount));
							rechargeUrl = UrlUtil.build(rechargeUrl);
							Intent intent = new Intent(context, AdDetailActivity.class);
							intent.setAction("action.com.ifeng.news2.from_user_purchase");
							intent.putExtra("ifeng.page.attribute.ref", ref);
							intent.putExtra("USE_PARAMETER", true);
							intent.putExtra("USE_AD_PARAMETER", false);
							intent.putExtra("URL", rechargeUrl);
							((Activity)context).startActivityForResult(intent, 1001);

						} else {
                            // 统计
                            new ActionStatistic.Builder().addPty(ptyFinal.toString())
                                    .addType(StatisticUtil.StatisticRecordAction.buybutton)
                                    .addYn("yes")
                                    .builder().runStatistics();

                            // When payable, log the confirm click, then post the real purchase
                            // with a second listener that repeats the info listener's finishing
                            // check and dismiss handling.
                            String purchaseUrl = UrlUtil.addAuthParams(AppConfig.PURCHASE_URL);
							ProgressDialogHelper.getInstance().create(context, "支付中....");
							ProgressDialogHelper.getInstance().show();
							BeanRequest<?,?,?> purchaseRequest = new BeanRequest<>(
									UrlUtil.build(purchaseUrl), 
									new LoadListener<PurchaseResult>() {
										
										@Override
										public void postExecut(BeanRequest<?, ?, PurchaseResult> request) {
										}
										
										@Override
										public void loadFail(BeanRequest<?, ?, PurchaseResult> request) {
											// A failed purchase request only clears the progress
											// dialog; no result dialog or callback follows.
											if (((Activity) context).isFinishing()) {
												return;
											}

											ProgressDialogHelper.getInstance().dismiss();
										}
										
										@Override
										public void loadComplete(BeanRequest<?, ?, PurchaseResult> request) {
											if (((Activity) context).isFinishing()) {
												return;
											}

											ProgressDialogHelper.getInstance().dismiss();
											
											PurchaseResult result = request.getResult();
											// Only 200 counts as success. Any other code is logged
											// as buyfailed, with the code as reason and ref as id,
											// and the failure dialog is shown.
											boolean success = result.getCode() == 200;

                                            // 统计
                                            if (!success) {
                                                new ActionStatistic.Builder().addPty(ptyFinal.toString())
                                                        .addType(StatisticUtil.StatisticRecordAction.buyfailed)
                                                        .addReason(String.valueOf(result.getCode()))
                                                        .addId(ref)
                                                        .builder().runStatistics();
                                            }

											// The result dialog opens before the callback runs,
											// and the callback gets the raw code whether or not it
											// was 200.
											showPurchaseResultDialog(context, success);

                                            if (callback != null) {
                                                callback.onPurchaseResponse(result.getCode());
                                            }
										}
									}, PurchaseResult.class, ApiUrls.purchaseResultParser(), 
									257, false).setPost(true);								
							// This replaces the selected ids with the purchasable ids from the
							// info reply and adds its total price, so the request carries what the
							// dialog displayed; pid and isBuyAllLeft stay from the first request.
							params.put("ridList", StringUtil.appendListBySeparator(fmIds.iterator(), ","));
							params.put("totalPrice", String.valueOf(totalPrice));
							purchaseRequest.setParams(params);
							IfengNewsApp.getBeanLoader().startLoading(purchaseRequest);
						}						
					}
				});

				// The extra button appears only when isFreeButtonVisible is set. It closes this
				// dialog and opens FMPurchaseActivity for the whole program with the same ref.
				if (isFreeButtonVisible) {
					Button btnToBatchPurchase = (Button) dialogChild.findViewById(R.id.btn_to_batch_purchase);
					btnToBatchPurchase.setVisibility(View.VISIBLE);
					btnToBatchPurchase.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							FMPurchaseActivity.start2(context, item.getProgramId(), ref);
						}
					});
				}

				View close = dialogChild.findViewById(R.id.img_close);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // Closing without buying logs buybutton with yn "no", the counterpart of
                        // the "yes" logged when paying.
                        new ActionStatistic.Builder().addPty(ptyFinal.toString())
                                .addType(StatisticUtil.StatisticRecordAction.buybutton)
                                .addYn("no")
                                .builder().runStatistics();
						dialog.dismiss();
					}
				});
			}
			
			@Override
			public void loadFail(BeanRequest<?, ?, PurchaseResult> request) {
				// A failed info request only clears the progress dialog; the caller's callback is
				// not invoked.
				if (((Activity) context).isFinishing()) {
					return;
				}

				ProgressDialogHelper.getInstance().dismiss();
			}
		};
		String url = UrlUtil.addAuthParams(AppConfig.PURCHASE_INFO_URL);
		// Both requests go through addAuthParams and UrlUtil.build, are posted, parsed by
		// purchaseResultParser into PurchaseResult, and started on the app's shared bean loader.
		BeanRequest<?,?,?> request = new BeanRequest<>(
				UrlUtil.build(url), 
				listener, PurchaseResult.class, ApiUrls.purchaseResultParser(), 
				257, false).setPost(true);
		request.setParams(params);
		IfengNewsApp.getBeanLoader().startLoading(request);
	}

	/**
	 * Shows a success or failure dialog, with day or night artwork chosen by
	 * AppConfig.isNightMode; a null or non-Activity context shows nothing.
	 */
	public static void showPurchaseResultDialog(final Context context, boolean success) {
		if (context == null || !(context instanceof Activity)) {
			return;
		}

		AlertDialog dialog;
		// This uses the same API 11 theme fallback and show-then-setContentView order as the
		// confirm dialog.
		if (Build.VERSION.SDK_INT <= 10) {
			dialog = new AlertDialog.Builder(context).create();
		} else {
			dialog = new AlertDialog.Builder(context, R.style.fm_purchase_dialog).create();
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		View dialogChild = View.inflate(context, R.layout.layout_fm_purchase_result, null);		
		dialog.setContentView(dialogChild);

		ImageView ivResultImage = (ImageView) dialogChild.findViewById(R.id.img_purchase_result);
		TextView tvResultTitle = (TextView) dialogChild.findViewById(R.id.txt_purchase_result);
		TextView tvResultHint = (TextView) dialogChild.findViewById(R.id.txt_purchase_result_hint);
		if (success) {
			if (AppConfig.isNightMode) {
				ivResultImage.setImageResource(R.drawable.fm_purchase_success_night);
			} else {
				ivResultImage.setImageResource(R.drawable.fm_purchase_success_day);
			}
			tvResultTitle.setText(context.getString(R.string.fm_purchase_success_title));
			tvResultHint.setText(context.getString(R.string.fm_purchase_success_hint));
		} else {
			if (AppConfig.isNightMode) {
				ivResultImage.setImageResource(R.drawable.fm_purchase_fail_night);
			} else {
				ivResultImage.setImageResource(R.drawable.fm_purchase_fail_day);
			}
			tvResultTitle.setText(context.getString(R.string.fm_purchase_fail_title));
			tvResultHint.setText(context.getString(R.string.fm_purchase_fail_hint));
		}

		View close = dialogChild.findViewById(R.id.img_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

    /**
     * These are the codes the info reply hands straight back to the caller without showing the
     * confirm dialog.
     */
    private static boolean isTerminalResultCode(int resultCode) {
        return (resultCode == 5020
                || resultCode == 5021
                || resultCode == 5024);
    }

    public static String appendDnModeParam(String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder(url);
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            sb.append("dnmode=");
            sb.append(AppConfig.isNightMode ? "night" : "day");

            url = sb.toString();
        }

        return url;
    }

}
