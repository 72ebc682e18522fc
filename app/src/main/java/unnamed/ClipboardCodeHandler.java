/*
 * Reads the first item of the system clipboard and, when its trimmed text passes one of two code
 * checks, asks a server about it and shows a dialog built from the reply. handleClipboard is the
 * only public entry. It reads the clip, refreshes device info when online and the text matches,
 * then defers dispatchClipboardText until the given view is laid out. Dispatch sends token text to
 * handleTokenCode and other matching text to handleCouponCode, and each of these builds an
 * encrypted POST holding the code plus optional identifiers and hands it to the shared bean
 * loader. The load listener passes the reply to showTokenResult or showCouponResult, which check
 * the context and link URL, then pick a dialog by the reply's status code; confirming a dialog
 * opens AdDetailActivity with a link URL.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.usercenter.bean.PacketContent;
import com.tortemex.news2.usercenter.utils.UserSecureParam;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 剪切板消息处理类
 */
public class ClipboardCodeHandler {

    /**
     * Holds only static helpers.
     */
    private ClipboardCodeHandler(){}

    /**
     * The URL travels as the "URL" extra. The slide animation runs only when the context is an
     * Activity.
     */
    private static void openAdDetail(@NonNull Context context, String url){
        Intent intent = new Intent(context, AdDetailActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
        //跳出页面加动画
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    }
    /**
     * 去除前后空格
     */
    private static String trimText(@NonNull String src){
        // If trim fails, the source string is returned unchanged.
        String dst = src;
        try {
            dst = src.trim();
        } catch (Exception e){
            e.printStackTrace();
        }
        return dst;
    }
    /**
     * 获取当前剪切板接口
     */
    public static void handleClipboard(Context context, View view){
        // A missing context or view ends the call before the clipboard is touched; the view is
        // needed later to wait for layout.
        if (context == null || view == null){
            return;
        }
        // getSystemService may return null, so the rest runs only when a clipboard service exists.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            // These three early returns cover no clip, a null clip and a clip with no items, so
            // getItemAt(0) below never reads past the end.
            if (!cmb.hasPrimaryClip()) {
                return;
            }
            ClipData clip = cmb.getPrimaryClip();
            if (clip == null) {
                return;
            }
            if (clip.getItemCount() <= 0) {
                return;
            }
            // Only the first clip item is read.
            ClipData.Item primaryClipItem = clip.getItemAt(0);
            // Items without text give null from getText and are skipped; the trim means both code
            // checks see the text without surrounding spaces.
            if (primaryClipItem != null && primaryClipItem.getText() != null) {
                String tempString=primaryClipItem.getText().toString().trim();
                // 联网状态下才获取设备信息
                if (NetworkUtils.isNetworkConnected() && (StringUtil.isValuedIfengToken(tempString)||StringUtil.isValuedRequireMentCode(tempString))) {
                    DeviceUtil2.refreshDeviceInfo(context);
                }
                // Dispatch waits until the view is laid out, so result dialogs come after the
                // screen is ready.
                LayoutCallbacks.runAfterLayout(view,
                  () -> dispatchClipboardText(tempString, context));
            }
        }
    }

    /**
     * 判断剪切板内容接口
     */
    private static void dispatchClipboardText(String text, Context context){
        // The token test runs first, so text matching both kinds is handled as a token.
        if (StringUtil.isValuedIfengToken(text)) {
            //是token口令
            handleTokenCode(context,text);
        } else if (StringUtil.isValuedRequireMentCode(text)) {
            //是普通口令
            handleCouponCode(context, text);

        }
    }
    /**
     * token口令接口
     */

    private static void handleTokenCode(@NonNull Context context, @NonNull String token){
        // The URL is built from config and then given the account parameters; the token itself
        // goes in the encrypted body, not the URL.
        String tokenQueryUrl=UrlUtil.buildUrl(AppConfig.tokenQueryUrl);
        tokenQueryUrl = AccountUtil.appendAccountParams(tokenQueryUrl);
        // Only a completed load acts. The failure and post-execute hooks are empty, so a failed
        // query shows nothing.
        LoadListener<PacketContent> listener = new LoadListener<PacketContent>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, PacketContent> p) {
                PacketContent content = p.getResult();
                // A null result is passed on as is; showTokenResult returns without a dialog on
                // null content.
                showTokenResult(context,content,token);
            }
            @Override
            public void loadFail(BeanRequest<?, ?, PacketContent> p) {
            }
            @Override
            public void postExecut(BeanRequest<?, ?, PacketContent> p) {

            }
        };

        BeanRequest request ;

            // The request is built before its params, which are attached below only if encryption
            // succeeds.
            request=new BeanRequest<>(tokenQueryUrl,listener,PacketContent.class, ApiUrls.packetContentParser(),257,false);

        Map<String, String> parameters = new HashMap<>();

        parameters.put("pack_type", "1");

        parameters.put("ifeng_token",token);
        // The body's uid comes from the device helper, while its guid is read from the account
        // prefs under the key "uid".
        String uid = DeviceUtil2.getUid(IfengNewsApp.getInstance());
        // Optional identifiers are sent only when non-empty.
        if (!TextUtils.isEmpty(uid)) {
            parameters.put("uid", uid);
        }
        String guid = UserAccountPrefs.getInstance().getString("uid");
        if (!TextUtils.isEmpty(guid)) {
            parameters.put("guid", guid);
        }
        // The extra device id is looked up only when that SDK controller reports it is enabled,
        // and is sent as "nextdata".
        if (ShuMeiSdkController.isEnabled()) {
            String nextdata = ShuMeiSdkController.getDeviceId();
            if (!TextUtils.isEmpty(nextdata)) {
                parameters.put("nextdata", nextdata);
            }
        }
        if (!TextUtils.isEmpty(AppConfig.digitalUnionId)) {
            parameters.put("digital_union_id", AppConfig.digitalUnionId);
        }
        Map<String, String> secureParams = null;
        try {
            secureParams = UserSecureParam.encryptParams(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is sent only when encryption produced usable params. A failed encryption
        // leaves null and nothing is sent.
        if (UserSecureParam.isSecureParams(secureParams)) {
            request.setPost(true).setParams(secureParams);
            // The shared bean loader runs the request and reports back through the listener above.
            IfengNewsApp.getBeanLoader().load(request);
        }

    }

    /**
     * 处理普通口令
     */
    private static void handleCouponCode(@NonNull Context context, @NonNull String code ) {
        String text = trimText(code);
        // The query URL uses the trimmed code, while the body sends the code as passed in.
        String queryUrl = String.format(AppConfig.couponQueryUrlFormat, text);
        if (TextUtils.isEmpty(queryUrl)) {
            return;
        }
        // The base URL is built first and the account parameters appended after, the same order as
        // the token query.
        queryUrl = AccountUtil.appendAccountParams(UrlUtil.buildUrl(queryUrl));

        LoadListener<PacketContent> listener = new LoadListener<PacketContent>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, PacketContent> p) {
                PacketContent content = p.getResult();
                showCouponResult(context,content);
            }
            @Override
            public void loadFail(BeanRequest<?, ?, PacketContent> p) {
            }
            @Override
            public void postExecut(BeanRequest<?, ?, PacketContent> p) {

            }
        };

        Map<String, String> parameters = new HashMap<>();

        // Only the code and the two optional identifiers are sent here, without the pack type,
        // device id or union id that the token query adds.
        parameters.put("coupon", code);
        String uid = DeviceUtil2.getUid(IfengNewsApp.getInstance());
        if (!TextUtils.isEmpty(uid)) {
            parameters.put("uid", uid);
        }

        String guid = UserAccountPrefs.getInstance().getString("uid");
        if (!TextUtils.isEmpty(guid)) {
            parameters.put("guid", guid);
        }

        Map<String, String> secureParams = null;
        try {
            secureParams = UserSecureParam.encryptParams(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the token path, the request object is created only after encryption succeeds, and
        // a failure is logged instead of passing silently.
        if (UserSecureParam.isSecureParams(secureParams)) {
            BeanRequest request = new BeanRequest<>(queryUrl,
              listener, PacketContent.class, ApiUrls.packetContentParser(),
              257, false);
            request.setPost(true).setParams(secureParams);
            IfengNewsApp.getBeanLoader().load(request);
        } else {
            IfengLogger.logDebug(ClipboardCodeHandler.class.getSimpleName(), "secure params encode error.");
        }
    }

    /**
     * Called from the token load listener with the reply and the same token that was queried.
     */
    private static void showTokenResult(Context context, PacketContent content, String token){
        // Dialogs need a live window, so nothing shows for a missing context or a finishing
        // Activity.
        if (context == null) {
            return;
        }
        if (context instanceof Activity){
            if (((Activity)context).isFinishing()){
                return;
            }
        }
        if (content == null){
            return;
        }
        // Without a link URL the dialog button would have nowhere to go, so no dialog is shown.
        if (TextUtils.isEmpty(AppConfig.tokenLinkUrl)){
            return;
        }
        int status_code=content.getCode();
        // Only 200 and 5002 produce a dialog; any other code is ignored.
        switch (status_code){
          case 200:
              // A 200 reply with an empty token shows nothing, since the link would carry an empty
              // ifengToken value.
              if (TextUtils.isEmpty(token)){
                  return;
              }
              // The positive button builds the link and opens it; the negative button's listener
              // does nothing of its own.
              DialogHelper.showTwoButtonDialog(context, "", content.getMsg(), "立即查看", "朕不关心", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      StringBuilder stringBuilder=new StringBuilder(AppConfig.tokenLinkUrl);
                      // Picks the separator from the existing query. A URL ending in "/p" gets
                      // "?", and one ending in "/p?a=1" gets "&".
                      if (AppConfig.tokenLinkUrl.contains("?")){
                          stringBuilder.append("&");
                      }else{
                          stringBuilder.append("?");
                      }
                     // The token is appended as received; a base ending "/p" with token "T1" gives
                     // "/p?ifengToken=T1".
                     String url= stringBuilder.append("ifengToken=").append(token).toString();
                     openAdDetail(context,url);
                  }
              }, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                  }
              });
              break;
          case 5002:
              // 5002 shows the reply message with a single button, no second button and no action
              // on click.
              DialogHelper.showTwoButtonDialog(context, "", content.getMsg(), "我知道了", null, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                  }
              }, null);
              break;
        }
    }
    /**
     * 处理普通口令
     */
    private static void showCouponResult(Context context, PacketContent content ) {

        // The same guards as showTokenResult apply: no context, a finishing Activity, no reply or
        // an empty coupon link URL end the call without a dialog.
        if (context == null) {
            return;
        }
        if (context instanceof Activity){
            if (((Activity)context).isFinishing()){
                return;
            }
        }
        if (content == null){
            return;
        }
        if (TextUtils.isEmpty(AppConfig.couponLinkUrl)){
            return;
        }
        int status_code=content.getCode();
        // Checked in order: 1000, 1003, 202, then 200. Any other code shows nothing.
        boolean isSuccess=(status_code==200);
        boolean canceled=(status_code==202);
        boolean expired=(status_code==1000);//活动已结束
        boolean inRanks=(status_code==1003);//不能自己招募自己
        // The 1000 and 1003 dialogs show fixed text with one button and no listeners, ignoring the
        // reply message.
        if (expired){
            //活动已结束
            DialogHelper.showTwoButtonDialog(context, "", "活动已结束", "我知道了", "", null, null);

        }else if (inRanks){
            DialogHelper.showTwoButtonDialog(context, "", "不能自己招募自己哟~", "我知道了", "", null, null);
        }else if (canceled){
            // 202 shows the reply message; confirming opens the coupon link URL as configured,
            // with no query added.
            DialogHelper.showTwoButtonDialog(context, "", content.getMsg(), context.getString(R.string.confirm), context.getString(R.string.cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAdDetail(context, AppConfig.couponLinkUrl);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }else if(isSuccess){
            // Success without data or with a reward of zero or less shows nothing.
            if (content.getData() == null||content.getData().getEmployeeRewardFen()<=0) {
                return;
            }
            // The reward in fen is turned into display text once, before the dialog, and that same
            // text is reused when the button builds the link.
            String coupon_content= StringUtil.getShowingPriceStr(content.getData().getEmployeeRewardFen());
            DialogHelper.showTwoButtonDialog(context, "", content.getMsg(), context.getString(R.string.confirm), context.getString(R.string.cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The separator rule matches the token link: "?" when the URL has no query
                    // yet, "&" otherwise.
                    StringBuilder stringBuilder=new StringBuilder(AppConfig.couponLinkUrl);
                    if (AppConfig.couponLinkUrl.contains("?")){
                        stringBuilder.append("&");
                    }else{
                        stringBuilder.append("?");
                    }
                    // The coupon is read from the reply at click time; a base ending "/c" with
                    // coupon "X9" and display text "S" gives "/c?coupon=X9&coupon_content=S".
                    stringBuilder.append("coupon=").append(content.getData().getCoupon()).append("&coupon_content=").append(coupon_content);
                    openAdDetail(context, stringBuilder.toString());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

        }
    }
}
