/*
 * Opens user-center web pages in AdDetailActivity and runs the clipboard-token flow.
 * checkClipboardToken reads the clipboard, waits for one layout pass, then calls
 * requestTokenPacket or requestCouponPacket. Each sends a signed POST with encrypted parameters
 * and passes the result to showTokenDialog or showPacketResult. Those dialogs can open a detail
 * page through openDetailPage. URLs come from static UserCenterUrls fields, and several methods
 * return without effect when the field they need is empty.
 */
package com.tortemex.news2.usercenter.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.usercenter.bean.PacketContent;

import java.util.HashMap;
import java.util.Map;

import unnamed.UserAccountPrefs;
import unnamed.AppConfig;
import unnamed.DialogHelper;
import unnamed.LoadListener;
import unnamed.BeanRequest;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.ShuMeiSdkController;
import unnamed.ApiUrls;
import unnamed.UrlUtil;
import unnamed.UrlSigner;
import unnamed.UserCenterUrls;
import unnamed.DeviceUtil2;

/**
 * Static helpers for the user packet pages and for the share-token and coupon-code flows read from
 * the clipboard.
 */
public class UserTokenPacket {
    /**
     * The private constructor keeps this static-only helper class from being instantiated.
     */
    private UserTokenPacket() {
    }

    /**
     * Marks where a user packet page visit started. openUserPacketPage writes the constant's name
     * as the click_from value.
     */
    public enum OPenSrc {
        mainpage,
        mypage
    }

    /**
     * Does nothing when no activity URL is configured. A null or empty ref is sent as "" and never
     * as null.
     */
    public static void openAdPage(@NonNull Context context, String ref) {
        if (TextUtils.isEmpty(UserCenterUrls.activityUrl)) {
            return;
        }
        // The page URL and the ref are passed as intent extras under these keys for
        // AdDetailActivity to read.
        Intent intent = new Intent(context, AdDetailActivity.class);
        intent.putExtra("URL", UserCenterUrls.activityUrl);
        intent.putExtra("ifeng.page.attribute.ref", TextUtils.isEmpty(ref) ? "" : ref);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so other context types start the page
        // without the slide animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public static void openUserPacketPage(@NonNull Context context, OPenSrc src, String ref) {
        if (TextUtils.isEmpty(UserCenterUrls.userPacketUrl)) {
            return;
        }
        // click_from is added only when src is given. The URL gets "&" if it already has a query
        // and "?" otherwise. Example: "a?x=1" becomes "a?x=1&click_from=mypage".
        StringBuilder stringBuffer = new StringBuilder(UserCenterUrls.userPacketUrl);
        if (src != null) {
            if (UserCenterUrls.userPacketUrl.contains("?")) {
                stringBuffer.append("&");
            } else {
                stringBuffer.append("?");
            }
            stringBuffer.append("click_from=");
            stringBuffer.append(src.toString());
        }
        Intent intent = new Intent(context, AdDetailActivity.class);
        // Unlike openAdPage, this launch sets a dedicated action and an isad extra of false, which
        // tells it apart from the ad page launch.
        intent.setAction("com.tortemex.news2.action.user_packet_activities");
        intent.putExtra("URL", stringBuffer.toString());
        intent.putExtra("ifeng.page.attribute.ref", TextUtils.isEmpty(ref) ? "" : ref);
        intent.putExtra("extra.com.ifeng.extra_url_isad", false);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Package-private and called only from the dialog click handlers below. It does no empty check
     * of its own, because each caller has already checked its base URL before building this one.
     */
    static void openDetailPage(@NonNull Context context, String url) {
        Intent intent = new Intent(context, AdDetailActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Reads only the first clipboard item, trimmed. Token detection is reported right away when
     * online. The network request waits for the next layout pass of the view.
     */
    public static void checkClipboardToken(final Context context, final View view) {
        if (context == null || view == null) {
            return;
        }
        // getSystemService can return null. The call also ends quietly when there is no primary
        // clip.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData == null) {
                return;
            }
            if (clipData.getItemCount() <= 0) {
                return;
            }
            // Non-text clips, such as an item with a URI but no text, have a null getText and are
            // ignored.
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null && item.getText() != null) {
                final String token = item.getText().toString().trim();
                // The device info is refreshed right away, before the layout wait, and only when
                // the device is online and the text matches either token pattern.
                if (NetworkUtils.isConnected() && (StringUtil.isValuedIfengToken(token) || StringUtil.isValuedRequireMentCode(token))){
                    DeviceUtil2.refreshDeviceInfo(context);
                }
                // The listener removes itself on its first call, so each check sends at most one
                // request. It uses the method name valid for the running API level.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener was added in API 16 (JELLY_BEAN). Older
                        // devices need the deprecated removeGlobalOnLayoutListener name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // The share-token check comes first. A string matching both patterns is
                        // treated only as a share token.
                        if (StringUtil.isValuedIfengToken(token)) {
                            requestTokenPacket(context, token);
                        } else if (StringUtil.isValuedRequireMentCode(token)) {
                            requestCouponPacket(context, token);
                        }
                    }
                });
            }
        }
    }

    /**
     * 请求分享口令
     */
    static void requestTokenPacket(@NonNull final Context context, @NonNull final String ifengToken) {
        // Sent as a signed POST, and the listener reacts only to loadComplete. Optional fields
        // are added only when they are non-empty.
        final String url = UrlSigner.sign(UrlUtil.appendCommon(UserCenterUrls.tokenPacketUrl));
        // A null result still reaches showTokenDialog, which returns when data is null. Failures
        // and postExecut do nothing, so a failed request shows nothing to the user.
        LoadListener<PacketContent> listener = new LoadListener<PacketContent>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, PacketContent> request) {
                PacketContent data = request.getResult();
                showTokenDialog(context, data, ifengToken);
            }

            @Override
            public void postExecut(BeanRequest<?, ?, PacketContent> request) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, PacketContent> request) {
            }
        };
        // This is the same cache mode that requestCouponPacket passes to its BeanRequest.
        int cacheMode = 257;
        BeanRequest request = new BeanRequest<>(url, listener, PacketContent.class,
                ApiUrls.packetContentParser(), cacheMode, false);
        // pack_type and ifeng_token are always present. Example: with no uid, no guid, ShuMei
        // disabled and an empty digitalUnionId, only these two keys are encrypted.
        Map<String, String> params = new HashMap<>();
        params.put("pack_type", "1");
        params.put("ifeng_token", ifengToken);
        String uid = DeviceUtil2.getUid(IfengNewsApp.getInstance());
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        // The guid value is read from the account preference key "uid" and is separate from the
        // device uid above.
        String guid = UserAccountPrefs.getInstance().getString("uid");
        if (!TextUtils.isEmpty(guid)) {
            params.put("guid", guid);
        }
        // nextdata is added only when the ShuMei SDK is enabled and returns a non-empty device id.
        if (ShuMeiSdkController.isEnabled()) {
            String nextData = ShuMeiSdkController.getDeviceId();
            if (!TextUtils.isEmpty(nextData)) {
                params.put("nextdata", nextData);
            }
        }
        if (!TextUtils.isEmpty(AppConfig.digitalUnionId)) {
            params.put("digital_union_id", AppConfig.digitalUnionId);
        }
        // If encoding throws, securemap stays null. The isValid check then stops the request, so
        // unencoded parameters are never sent.
        Map<String, String> securemap = null;
        try {
            securemap = UserSecureParam.encryptParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!UserSecureParam.isSecureParams(securemap)) {
            return;
        }
        // The request carries the encrypted map as its body, not the plain params map built above.
        request.setPost(true).setParams(securemap);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * 请求拆口令
     */
    static void requestCouponPacket(@NonNull final Context context, @NonNull final String couponStr) {
        // trimToken falls back to the raw string if trimming throws.
        final String coupon = trimToken(couponStr);
        // The trimmed code is placed into the URL template, while the raw couponStr is what goes
        // into the POST body.
        final String packetUrl = String.format(UserCenterUrls.couponPacketUrl,coupon);
        // If the formatted template comes out empty, no URL is signed and no request is made.
        if (TextUtils.isEmpty(packetUrl)) {
            return;
        }
        final String url = UrlSigner.sign(UrlUtil.appendCommon(packetUrl));
        LoadListener<PacketContent> listener = new LoadListener<PacketContent>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, PacketContent> request) {
                // showPacketResult returns on null data, so an empty parse shows no dialog.
                PacketContent data = request.getResult();
                showPacketResult(context, data);
            }

            @Override
            public void postExecut(BeanRequest<?, ?, PacketContent> request) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, PacketContent> request) {
            }
        };
        // The coupon body carries only coupon, uid and guid. It has none of the pack_type,
        // nextdata or digital_union_id fields of the token request.
        Map<String, String> params = new HashMap<>();
        params.put("coupon", couponStr);
        String uid = DeviceUtil2.getUid(IfengNewsApp.getInstance());
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        String guid = UserAccountPrefs.getInstance().getString("uid");
        if (!TextUtils.isEmpty(guid)) {
            params.put("guid", guid);
        }
        Map<String, String> securemap = null;
        try {
            securemap = UserSecureParam.encryptParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In this method the encryption check runs before the BeanRequest is built. An encoding
        // failure is logged before the method returns.
        if (!UserSecureParam.isSecureParams(securemap)) {
            LogUtil.logError(UserTokenPacket.class.getSimpleName() + ": secure params encode error.");
            return;
        }
        int cacheMode = 257;
        BeanRequest request = new BeanRequest<>(url, listener, PacketContent.class,
                ApiUrls.packetContentParser(), cacheMode, false);
        request.setPost(true).setParams(securemap);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * 分享口令弹层
     */
    static void showTokenDialog(Context context, PacketContent data, String token) {
        if (context == null) {
            return;
        }
        // Results can arrive after the activity closes, and showing a dialog on a finishing
        // activity is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A missing result or a missing tokenDetailUrl leaves the user with no dialog at all.
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(UserCenterUrls.tokenDetailUrl)) {
            return;
        }
        int dataCode = data.getCode();
        // Code 200 shows a dialog that opens the detail page with the token. Code 5002 shows the
        // message only. Any other code shows nothing.
        if (dataCode == 200) {
            boolean switcher = false;
            if (!TextUtils.isEmpty(token)) {
                switcher = true;
            }
            // switcher is true only for a non-empty token. With an empty token, code 200 shows
            // nothing.
            if (!switcher) return;
            DialogHelper.showTwoButtonDialog(context, "", data.getMsg(), "立即查看", "朕不关心", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Example: a tokenDetailUrl of "d" and a token "abc" give "d?ifengToken=abc".
                    // The token is appended as it is.
                    StringBuilder buffer = new StringBuilder(UserCenterUrls.tokenDetailUrl);
                    if (UserCenterUrls.tokenDetailUrl.contains("?")) {
                        buffer.append("&");
                    } else {
                        buffer.append("?");
                    }
                    buffer.append("ifengToken=").append(token);
                    openDetailPage(context, buffer.toString());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else if (dataCode == 5002) {
            // This dialog has a single button label and a null second listener, so it only shows
            // the server message.
            DialogHelper.showTwoButtonDialog(context, "", data.getMsg(), "我知道了", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, null);
        }
    }

    /**
     * 抢口令弹层
     */
    static void showPacketResult(final Context context, final PacketContent data) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(UserCenterUrls.couponDetailUrl)) {
            return;
        }
        int dataCode = data.getCode();
        boolean getAccess = false;
        boolean selfAccess = false;
        boolean needLogin = false;
        boolean isSingleAccess = false;
        // Only the codes listed here lead to a dialog. Any other code leaves every flag false and
        // nothing is shown.
        if (dataCode == 200) {
            getAccess = true;
        }
        else if (dataCode == 202) {
            selfAccess = true;
        }
        else if (dataCode == 1000) {
            needLogin = true;
        }
        //自己不能领自己的口令
        else if (dataCode == 1003) {
            isSingleAccess = true;
        }

        // At most one flag can be set, so the order of these branches does not change which dialog
        // appears. Codes 1000 and 1003 show fixed text instead of data.getMsg().
        if (needLogin) {
            // The empty second label and null listeners give a plain notice that only closes.
            DialogHelper.showTwoButtonDialog(context, "", "活动已结束", "我知道了", "", null, null);
        } else if (isSingleAccess) {
            DialogHelper.showTwoButtonDialog(context, "", "不能自己招募自己哟~", "我知道了", "", null, null);
        }
        else if (selfAccess) {
            // For code 202, confirm opens couponDetailUrl with no coupon parameters added.
            DialogHelper.showTwoButtonDialog(context, "", data.getMsg(), context.getString(R.string.confirm),
                    context.getString(R.string.cancle),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openDetailPage(context, UserCenterUrls.couponDetailUrl);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
        else if (getAccess) {
            // The dialog appears only when the reward in fen is positive. That check also ensures
            // data.getData() is non-null for the click handler below.
            boolean sellerSwitcher = false;
            if (data.getData() != null) {
                if (data.getData().getEmployeeRewardFen() > 0) {
                    sellerSwitcher = true;
                }
            }
            if (!sellerSwitcher) return;
            // The price string is computed once, outside the click handler, from the reward in
            // fen, and the handler captures it.
            final String priceStr = StringUtil.getShowingPriceStr(data.getData().getEmployeeRewardFen());
            DialogHelper.showTwoButtonDialog(context, "", data.getMsg(),
                    context.getString(R.string.confirm),
                    context.getString(R.string.cancle),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Example: couponDetailUrl "c", coupon "X1" and priceStr "p" give
                            // "c?coupon=X1&coupon_content=p". Both values are appended without
                            // encoding.
                            StringBuilder builder = new StringBuilder(UserCenterUrls.couponDetailUrl);
                            if (UserCenterUrls.couponDetailUrl.contains("?")) {
                                builder.append("&");
                            } else {
                                builder.append("?");
                            }
                            builder.append("coupon=").append(data.getData().getCoupon());
                            builder.append("&coupon_content=").append(priceStr);
                            openDetailPage(context, builder.toString());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }


    /**
     * Returns the input unchanged if trimming throws.
     */
    static String trimToken(@NonNull String token) {
        // If null is passed despite the annotation, trim throws, the exception is printed and null
        // is returned.
        String realToken = token;
        try {
            realToken = token.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realToken;
    }

}
