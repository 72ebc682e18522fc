/*
 * Customizes the IM chat page for one-to-one chats, mainly so users can send and claim an "ifeng
 * token" as a custom message. The reply bar gains a token item when the static flag is set; that
 * item opens SendIfengTokenActivity, and onActivityResult turns the returned key and position into
 * a JSON custom message with sign "no". getCustomViewType sorts messages into token cards (type 0)
 * and claim notices (type 1), and getCustomView draws them. Claiming runs two chained encrypted
 * POST requests in openIfengToken. On success it records "got" in IMPrefsTools under the message
 * id, which every later bind reads, and sends a transparent notice back to the sender.
 */
package com.tortemex.news2.im.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.im.activity.SendIfengTokenActivity;
import com.tortemex.news2.im.helper.LoginHelper;
import com.tortemex.news2.im.model.IMBaseBean;
import com.tortemex.news2.im.model.OpenIfengTokenBean;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.tortemex.news2.video_module.utils.StringUtils;
import com.tortemex.news2.video_module.utils.UserUtils;
import unnamed.LoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ErrorToaster;
import unnamed.LoadingDialogs;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.BeanRequest;

/**
 * The SDK calls these overrides for each chat page, built from the given Pointcut; every member
 * reads the shared IM kit and the static flag below.
 */
public class ChattingOperationCustom extends IMChattingPageOperateion {

    /**
     * Log tag passed to YWLog when a token card view is first inflated.
     */
    private static final String TAG = "ChattingOperationCustom";

    /**
     * Returned as the custom view type count, so it must stay larger than the largest type
     * returned (type_ifeng_token 0, type_ifeng_token_got 1).
     */
    private final int typeCount = 2;

    public static final int type_ifeng_token = 0;

    public static final int type_ifeng_token_got = 1;

    /**
     * Used both as the customizeMessageType value in token JSON and as the intent extra key read
     * from the SendIfengTokenActivity result.
     */
    public static final String IFENG_TOKEN = "ifeng_token";

    /**
     * Intent extra key for the token's position; onActivityResult defaults it to 0 when absent.
     */
    public static final String IFENG_TOKEN_POS = "ifeng_token_pos";

    /**
     * Sign written into a freshly created token message; onMessageClick rewrites only messages
     * still carrying it.
     */
    private static final String IFENG_TOKEN_SIGN_NO_GOT = "no";

    private static final String IFENG_TOKEN_SIGN_GOT = "got";

    /**
     * Static, so one value is shared by every instance; it is read only when the reply bar list is
     * built, so it must be set before the chat page asks for its items.
     */
    private static boolean isShowIfengTokenItem;

    /**
     * Toggles whether getCustomReplyBarItemList appends the token item.
     */
    public static void setShowIfengTokenItem(boolean isShowIfengTokenItem1) {
        isShowIfengTokenItem = isShowIfengTokenItem1;
    }

    /**
     * 发送凤凰令
     */
    public static final int ID_IFENG = 6006;

    /**
     * 发送凤凰令请求
     */
    public static final int IFENG_TOKEN_REQUEST_CODE = 6007;

    public static final int IFENG_TOKEN_TYPE = 6008;

    /**
     * IMKit
     */
    YWIMKit mIMKit = LoginHelper.getInstance().getImKit();

    /**
     * 已领取的凤凰令消息ID
     */
    private long mGotMesgId;

    /**
     * 领取凤凰令的图片列表，按位置排列
     */
    public List<Integer> mSelectTokenList = new ArrayList<>(Arrays.asList(
            R.drawable.im_ifeng_token_get_feng,
            R.drawable.im_ifeng_token_get_huang,
            R.drawable.im_ifeng_token_get_xin,
            R.drawable.im_ifeng_token_get_wen,
            R.drawable.im_ifeng_token_get_you,
            R.drawable.im_ifeng_token_get_pin,
            R.drawable.im_ifeng_token_get_you,
            R.drawable.im_ifeng_token_get_liao,
            R.drawable.im_ifeng_token_wan_neng));

    /**
     * 弹窗凤凰令的图片列表，按位置排列
     */
    public List<Integer> mAlertTokenList = new ArrayList<>(Arrays.asList(
            R.drawable.im_ifeng_token_alert_feng,
            R.drawable.im_ifeng_token_alert_huang,
            R.drawable.im_ifeng_token_alert_xin,
            R.drawable.im_ifeng_token_alert_wen,
            R.drawable.im_ifeng_token_alert_you,
            R.drawable.im_ifeng_token_alert_pin,
            R.drawable.im_ifeng_token_alert_you,
            R.drawable.im_ifeng_token_alert_liao,
            R.drawable.im_ifeng_token_wan_neng));

    /**
     * Hands the pointcut to the SDK base class; no other setup happens here.
     */
    public ChattingOperationCustom(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage message, String openUrl, YWConversation conversation) {
        // 点击消息中的URL链接的时候会回调这个函数，消息体的具体内容在message里
        return false;
    }

    @Override
    public boolean showDefaultBarItems(YWConversation conversation) {
        // 底部的barItem
        return true;
    }

    @Override
    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        // Only subtypes 66 and 17 are inspected; every other message returns false at once.
        if (message.getSubType() == 66 || message.getSubType() == 17) {
            try {
                String content = message.getMessageBody().getContent();
                JSONObject jObject = new JSONObject(content);
                // getString throws when the key is missing, which lands in the outer catch and
                // returns false.
                String type = jObject.getString("customizeMessageType");
                if (!TextUtils.isEmpty(type) && type.equals(IFENG_TOKEN)) {
                    // Taps on one's own token change nothing; only a token received from the other
                    // side is rewritten.
                    if (message.getAuthorUserId().equals(mIMKit.getIMCore().getLoginUserId())) {
                    } else {
                        YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
                        String keyId = jObject.getString("token");
                        int position = jObject.getInt("position");
                        // Only an unclaimed token is rewritten: token and position are copied,
                        // sign becomes "got", and setContent changes the received message's own
                        // body object in place.
                        if (IFENG_TOKEN_SIGN_NO_GOT.equals(jObject.getString("sign"))) {
                            jObject = new JSONObject();
                            try {
                                jObject.put("customizeMessageType", IFENG_TOKEN);
                                jObject.put("token", keyId);
                                jObject.put("position", position);
                                jObject.put("sign", IFENG_TOKEN_SIGN_GOT);
                                messageBody.setContent(jObject.toString());
                                messageBody.setSummary("你收到一个凤凰令");
                                YWMessageChannel.createCustomMessage(messageBody);
                            } catch (JSONException e) {
                            }
                        }
                    }
                }


            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }

        // Every path through this method returns false, whether or not the body was rewritten.
        return false;
    }

    @Override
    public boolean onMessageLongClick(Fragment fragment, YWMessage message) {
        return true;
    }

    @Override
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return false;

    }

    @Override
    public boolean onNumberClick(final Activity activity, final String number, final View view) {
        // The three labels double as dispatch keys in the click handler, so any text change must
        // be made in both places.
        ArrayList<String> menuList = new ArrayList<>();
        menuList.add("呼叫");
        menuList.add("添加到手机通讯录");
        menuList.add("复制到剪贴板");
        final String[] items = new String[menuList.size()];
        menuList.toArray(items);
        Dialog dialog = new WxAlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // which indexes items, so the chosen label is compared by text rather than by
                // position.
                if (TextUtils.equals(items[which], "呼叫")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    activity.startActivity(intent);
                } else if (TextUtils.equals(items[which], "添加到手机通讯录")) {
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    // Intent.setType replaces any earlier type, so the intent ends up carrying
                    // only the last MIME type set.
                    intent.setType("vnd.android.cursor.item/person");
                    intent.setType("vnd.android.cursor.item/contact");
                    intent.setType("vnd.android.cursor.item/raw_contact");
                    intent.putExtra("phone", number);
                    activity.startActivity(intent);
                } else if (TextUtils.equals(items[which], "复制到剪贴板")) {
                    // Uses the legacy android.text.ClipboardManager, looked up by its service name
                    // string.
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
                    clipboardManager.setText(number);
                }
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Redraws the tapped number view once the menu closes, whether by a choice or by
        // cancelling.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                view.invalidate();
            }
        });
        // A freshly created dialog is not yet showing, so this shows it every time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return true;
    }

    @Override
    public List<ReplyBarItem> getCustomReplyBarItemList(final Fragment fragment, YWConversation conversation, List<ReplyBarItem> defaultItems) {
        List<ReplyBarItem> needList = new ArrayList<>();

        // Every default item is kept in its order; items 6001 and 6002 are forced visible and
        // given this app's icons, and all others pass through unchanged.
        for (ReplyBarItem item : defaultItems) {
            if (item.getItemId() == 6001) {
                item.setNeedHide(false);
                item.setItemImageRes(R.drawable.im_replay_bar_camera);
            } else if (item.getItemId() == 6002) {
                item.setNeedHide(false);
                item.setItemImageRes(R.drawable.im_replay_bar_album);
            }
            needList.add(item);
        }

        // The cast assumes a P2P conversation; any other body type throws ClassCastException here.
        final YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
        String nickName = "";
        // Name lookup order: the conversation contact's show name, then the profile from the
        // contact service, else an empty string.
        if (!TextUtils.isEmpty(conversationBody.getContact().getShowName())) {
            nickName = conversationBody.getContact().getShowName();
        } else {
            IYWContact contact = LoginHelper.getInstance().getImKit().getContactService().getContactProfileInfo(conversationBody.getContact().getUserId(), conversationBody.getContact().getAppKey());
            if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                nickName = contact.getShowName();
            }
        }
        final String targetName = nickName;
        // The token item is appended after all default items, and only while the static flag is
        // true.
        if (isShowIfengTokenItem) {
            ReplyBarItem ifengToken = new ReplyBarItem();
            ifengToken.setItemId(ID_IFENG);
            ifengToken.setItemImageRes(R.drawable.im_ifeng_token);
            ifengToken.setItemLabel("凤凰令");
            ifengToken.setNeedHide(false);
            ifengToken.setOnClicklistener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(fragment.getContext(), SendIfengTokenActivity.class);
                    // An empty name falls back to the contact's user id, e.g. a contact with no
                    // show name or profile name is passed by id.
                    intent.putExtra(SendIfengTokenActivity.TO_NICKNAME, TextUtils.isEmpty(targetName) ? conversationBody.getContact().getUserId() : targetName);
                    // The request code is what onActivityResult matches to turn the returned token
                    // into a message.
                    fragment.getActivity().startActivityForResult(intent, IFENG_TOKEN_REQUEST_CODE);
                    fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            needList.add(ifengToken);
        }

        return needList;
    }

    /**
     * Builds an unsent message whose content is, e.g. for key "k" and position 3,
     * {"customizeMessageType":"ifeng_token","token":"k","position":3,"sign":"no"}, with a fixed
     * summary.
     */
    public static YWMessage createCustomMessage(String keyID, int position) {

        YWCustomMessageBody messageBody = new YWCustomMessageBody();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("customizeMessageType", IFENG_TOKEN);
            jObject.put("token", keyID);
            jObject.put("position", position);
            // 首先设置为no状态，领取后设置为got状态
            jObject.put("sign", IFENG_TOKEN_SIGN_NO_GOT);
        } catch (JSONException e) {
        }
        // 设置自定义消息体内容
        messageBody.setContent(jObject.toString());
        // 设置消息标题，显示在聊天界面或会话列表中，方便识别
        messageBody.setSummary("你收到一个凤凰令");

        // Returns the created message; the caller decides whether to send it.
        return YWMessageChannel.createCustomMessage(messageBody);

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> messageList) {
        // 捕获凤凰令的请求，发送消息
        if (requestCode == IFENG_TOKEN_REQUEST_CODE) {
            // Needs a non-empty token extra; a cancelled screen with no data, or an empty key,
            // adds nothing and returns false.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra(IFENG_TOKEN))) {

                // Position defaults to 0 when the extra is missing, and that card then shows no
                // icon.
                messageList.add(createCustomMessage(data.getStringExtra(IFENG_TOKEN), data.getIntExtra(IFENG_TOKEN_POS, 0)));

                // True signals that the result was handled and a message was added to the passed
                // list.
                return true;
            }
        }
        return false;
    }

    /**
     * 获得自定义消息有多少种类型
     *
     * @return 有多少种类型
     */
    @Override
    public int getCustomViewTypeCount() {
        return typeCount;
    }

    /**
     * 返回该消息是第几种类型
     *
     * @param ywMessage 消息
     * @return 位于多少处，确保不超过“消息总种类 -1”
     */
    @Override
    public int getCustomViewType(YWMessage ywMessage) {

        // Classification is delegated to ErrorToaster.getCustomMessageType: 0 maps to the token
        // card, 1 to the claim notice, and it is called twice for non-zero results.
        if (ErrorToaster.getCustomMessageType(ywMessage) == 0) {
            return type_ifeng_token;
        } else if (ErrorToaster.getCustomMessageType(ywMessage) == 1) {
            String content = ywMessage.getMessageBody().getContent();
            try {
                JSONObject jObject = new JSONObject(content);
                // A missing or unparsable msg_id is ignored; the message is still treated as a
                // claim notice.
                mGotMesgId = jObject.getLong("msg_id");
            } catch (Exception e) {
            }
            return type_ifeng_token_got;
        }

        // Every other message keeps the SDK's default view type.
        return super.getCustomViewType(ywMessage);
    }

    @Override
    public String getCustomTimeString(Fragment fragment, YWConversation conversation, String time) {
        return "";
    }

    @Override
    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String content) {
        return "";
    }

    @Override
    public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage message, YWConversation conversation, String text) {
        return 0;
    }


    /**
     * Caches the single label of a claim-notice row in the view's tag.
     */
    public class TextViewHolder {
        TextView label;
    }

    /**
     * Caches the icon and label of a token card row in the view's tag.
     */
    class TokenViewHolder {
        ImageView icon;
        TextView label;
    }

    @Override
    public View getCustomView(final Fragment fragment, final YWMessage message, View convertView, final int viewType,
                              YWContactHeadLoadHelper headLoadHelper) {
        // The cast assumes every message routed here carries a YWCustomMessageBody; any other body
        // type throws before any branch runs.
        final YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
        if (viewType == type_ifeng_token) {
            final TokenViewHolder holder;
            // A new card is inflated only when there is no view to recycle; a recycled view must
            // carry a TokenViewHolder tag, which holds as long as views are recycled only within
            // their own type.
            if (convertView == null) {
                holder = new TokenViewHolder();
                convertView = View.inflate(fragment.getActivity(), R.layout.im_ifeng_token_get_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.im_ifeng_token_get);
                holder.label = (TextView) convertView.findViewById(R.id.tv_ifeng_token_get);
                convertView.setTag(holder);
                YWLog.i(TAG, "getCustomView, convertView == null");
            } else {
                holder = (TokenViewHolder) convertView.getTag();
            }
            // The label listener is set on every bind, so a recycled view calls back with the
            // message now shown.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The author can't claim their own token; an empty preference under the
                    // message id means it is not yet claimed.
                    if (!message.getAuthorUserId().equals(mIMKit.getIMCore().getLoginUserId())) {
                        if (TextUtils.isEmpty(IMPrefsTools.getStringPrefs(fragment.getContext(), String.valueOf(message.getMsgId())))) {
                            YWConversation conversation = mIMKit.getConversationService().getConversationByConversationId(message.getConversationId());
                            // v is the label, so openIfengToken can update this same label on
                            // success.
                            openIfengToken(fragment, conversation, message, v);
                        } else {
                            IMNotificationUtils.getInstance().showToast("已经领取", fragment.getActivity());
                        }
                    }
                }
            });
            // Falls back to 0 when the content has no valid position, which shows no icon.
            int position = 0;
            try {
                JSONObject jObject = new JSONObject(messageBody.getContent());
                position = jObject.getInt("position");
            } catch (Exception e) {
                position = 0;
            }
            // INVISIBLE hides the label but keeps its space, so own cards keep the same layout as
            // received ones.
            if (message.getAuthorUserId().equals(mIMKit.getIMCore().getLoginUserId())) {
                holder.label.setVisibility(View.INVISIBLE);
            } else {
                holder.label.setVisibility(View.VISIBLE);
                // Label text: no stored value shows the claim prompt, "got" shows claimed, and any
                // other stored value also shows the claim prompt.
                if (TextUtils.isEmpty(IMPrefsTools.getStringPrefs(fragment.getContext(), String.valueOf(message.getMsgId())))) {
                    holder.label.setText("立即领取");
                } else {
                    if ("got".equals(IMPrefsTools.getStringPrefs(fragment.getContext(), String.valueOf(message.getMsgId())))) {
                        holder.label.setText("已领取");
                    } else {
                        holder.label.setText("立即领取");
                    }
                }
            }

            // Guards the 1-based lookup, e.g. position 9 uses index 8 while 0 or 10 clear the icon
            // so a recycled view never keeps an old image.
            if (position >= 1 && position <= mSelectTokenList.size()) {
                holder.icon.setImageDrawable(fragment.getResources().getDrawable(mSelectTokenList.get(position - 1)));
            } else {
                holder.icon.setImageDrawable(null);
            }

            // Like the label listener, the icon listener is re-set on every bind, so it always
            // refers to the message currently shown in this row.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!message.getAuthorUserId().equals(mIMKit.getIMCore().getLoginUserId())) {
                        if (TextUtils.isEmpty(IMPrefsTools.getStringPrefs(fragment.getContext(), String.valueOf(message.getMsgId())))) {
                            // Confirming the dialog claims the token and passes holder.label so
                            // the card's label changes to claimed.
                            DialogInterface.OnClickListener onDialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    YWConversation conversation = mIMKit.getConversationService().getConversationByConversationId(message.getConversationId());
                                    openIfengToken(fragment, conversation, message, holder.label);
                                }
                            };
                            JSONObject jObject = null;
                            try {
                                jObject = new JSONObject(messageBody.getContent());
                                int position = jObject.getInt("position");
                                // A missing position, or one outside 1..9, throws inside this try
                                // and is swallowed, so no dialog appears.
                                LoadingDialogs.showIfengTokenDialog(fragment.getContext(), onDialogClickListener, null, message.getAuthorUserName(), mAlertTokenList.get(position - 1));
                            } catch (Exception e) {
                            }
                        } else {
                            // A non-empty stored value means the token was already claimed, so
                            // only a toast is shown.
                            IMNotificationUtils.getInstance().showToast("已经领取", fragment.getActivity());
                        }
                    }
                }
            });

        } else if (viewType == 1) {
            // Claim notices are a plain TextView built in code with fixed text; any exception
            // falls back to the SDK's own view.
            try {
                TextViewHolder holder;
                if (convertView != null) {
                    holder = (TextViewHolder) convertView.getTag();
                } else {
                    holder = new TextViewHolder();
                    convertView = new TextView(fragment.getActivity());
                    holder.label = (TextView) convertView;
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.label.setLayoutParams(lParams);
                    convertView.setTag(holder);
                }
                // The text is fixed and doesn't use the message content.
                holder.label.setText("我领取了你的凤凰令");
            } catch (Exception e) {
                // 出错时交由默认实现处理
                convertView = super.getCustomView(fragment, message, convertView,
                        viewType, headLoadHelper);
            }
        } else {
            // Messages of any other type are drawn by the SDK's default view.
            convertView = super.getCustomView(fragment, message, convertView,
                    viewType, headLoadHelper);
        }

        return convertView;
    }

    /**
     * Tells the token sender that it was claimed, using a transparent custom message that carries
     * the claimer's display name and the claimed message's id.
     */
    private void sendIfengTokenMsgReadStatus(YWConversation conversation, YWMessage message) {
        JSONObject jObject = new JSONObject();
        try {
            String getter = null;

            // Only P2P conversations resolve a name, using the same lookup order as the reply bar;
            // otherwise getter stays null, and JSONObject.put with a null value removes the key,
            // so the JSON then has no getter.
            if (conversation.getConversationType() == YWConversationType.P2P) {
                final YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
                String nickName = "";
                if (!TextUtils.isEmpty(conversationBody.getContact().getShowName())) {
                    nickName = conversationBody.getContact().getShowName();
                } else {
                    IYWContact contact = LoginHelper.getInstance().getImKit().getContactService().getContactProfileInfo(conversationBody.getContact().getUserId(), conversationBody.getContact().getAppKey());
                    if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                        nickName = contact.getShowName();
                    }
                }
                getter = TextUtils.isEmpty(nickName) ? conversationBody.getContact().getUserId() : nickName;
            }
            jObject.put("customizeMessageType", "PrivateImage");
            jObject.put("getter", getter);
            jObject.put("msg_id", message.getMsgId());
        } catch (JSONException e) {
        }

        YWCustomMessageBody messageBody = new YWCustomMessageBody();
        // 设置自定义消息体内容
        messageBody.setContent(jObject.toString());
        // 设置消息标题，显示在聊天界面或者会话列表里，帮助理解
        messageBody.setSummary("鳳凰令已经被领取");

        // 设置消息为透明消息
        messageBody.setTransparentFlag(1);
        YWMessage msg = YWMessageChannel.createCustomMessage(messageBody);
        if (conversation != null) {
            // Sent with 66L and a null callback, so the result of the send is not observed.
            conversation.getMessageSender().sendMessage(msg, 66L, null);
        }
    }

    /**
     * Claims a token in two steps: the first POST opens the token by its key, and only a 200
     * response starts the second POST with the returned pack_id. Any exception while parsing or
     * building is swallowed, so nothing is shown.
     */
    private void openIfengToken(final Fragment fragment, final YWConversation conversation, final YWMessage message, final View view) {
        try {

            final YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();

            JSONObject jObject = new JSONObject(messageBody.getContent());
            // The token key is read from the message JSON; a missing key throws and the claim is
            // dropped silently.
            final String keyId = jObject.getString("token");

            Map<String, String> params = new HashMap<String, String>();
            String url = getopenIfengTokenUrl();
            BeanRequest mOpenLiveRoomRequest = new BeanRequest<>(url, new LoadListener<OpenIfengTokenBean>() {
                @Override
                public void postExecut(BeanRequest<?, ?, OpenIfengTokenBean> request) {
                }

                @Override
                public void loadComplete(BeanRequest<?, ?, OpenIfengTokenBean> request) {
                    // Responses that arrive after the fragment was detached are dropped, so no
                    // context or view is touched.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    OpenIfengTokenBean resultBean = request.getResult();
                    if (resultBean != null) {
                        // Any other code is shown through ErrorToaster.showError; a null result is
                        // ignored.
                        if (resultBean.code == 200) {
                            Map<String, String> params = new HashMap<String, String>();
                            String url = getopenIfengTokenResultUrl();
                            BeanRequest mOpenLiveRoomRequest = new BeanRequest<>(url, new LoadListener<IMBaseBean>() {
                                @Override
                                public void postExecut(BeanRequest<?, ?, IMBaseBean> request) {
                                }

                                @Override
                                public void loadComplete(BeanRequest<?, ?, IMBaseBean> request) {
                                    if (!fragment.isAdded()) {
                                        return;
                                    }
                                    IMBaseBean resultBean = request.getResult();
                                    if (resultBean != null) {
                                        if (resultBean.code == 200) {
                                            // The "got" flag is stored before the UI update, so
                                            // every later bind and tap treats this message as
                                            // claimed.
                                            IMPrefsTools.setStringPrefs(fragment.getContext(), String.valueOf(message.getMsgId()), "got");
                                            // 1、自己设置已领取（设置领取的标志）,刷新页面（领取成功）
                                            // 2、对端显示已领取，弹出Toast（弹出Toast告诉自己已经领取了对方的凤凰令）
                                            if (!mIMKit.getIMCore().getLoginUserId().equals(message.getAuthorUserId())) {
                                                // The check keeps a user from notifying themselves;
                                                // the click handlers already block own tokens, so
                                                // this repeats that rule.
                                                sendIfengTokenMsgReadStatus(conversation, message);
                                            }
                                            ((TextView) view).setText("已领取");
                                            IMNotificationUtils.getInstance().showToast("你领取了" + message.getAuthorUserName() + "的凤凰令", fragment.getActivity());
                                        } else {
                                            ErrorToaster.showError(fragment.getContext(), resultBean.code);
                                        }
                                    }
                                }

                                @Override
                                public void loadFail(BeanRequest<?, ?, IMBaseBean> request) {
                                }
                            }, IMBaseBean.class, new ApiUrls.GsonBeanParser<>(IMBaseBean.class), true, 257);
                            // Parameters are added after the listener is built but before
                            // encryption, because the request is started only after setPostParams.
                            params.put("pack_id", resultBean.data.pack_id);
                            params.put("guid", UserUtils.getUserId());
                            if (!TextUtils.isEmpty(AppConfig.digitalUnionId)) {
                                params.put("digital_union_id", AppConfig.digitalUnionId);
                            }
                            Map<String, String> mQueryMap = new HashMap<String, String>();
                            try {
                                // Encryption failure yields null; if isSecureParams then rejects
                                // the map, the request is never started and nothing is reported to
                                // the user.
                                mQueryMap = UserSecureParam.encryptParams(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mQueryMap = null;
                            }
                            if (UserSecureParam.isSecureParams(mQueryMap)) {
                                mOpenLiveRoomRequest.setPostRequest(true).setPostParams(mQueryMap);
                                IfengNewsApp.getInstance().getBeanLoader().startLoading(mOpenLiveRoomRequest);
                            }
                        } else {
                            ErrorToaster.showError(fragment.getContext(), resultBean.code);
                        }
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, OpenIfengTokenBean> request) {
                }
            }, OpenIfengTokenBean.class, new ApiUrls.GsonBeanParser<>(OpenIfengTokenBean.class), true, 257);
            // The listener above runs only after startLoading at the end, so the request object is
            // fully set up before any callback can fire.
            params.put("pack_type", "1");
            params.put("ifeng_token", keyId);
            params.put("guid", UserUtils.getUserId());
            if (!TextUtils.isEmpty(AppConfig.digitalUnionId)) {
                params.put("digital_union_id", AppConfig.digitalUnionId);
            }
            Map<String, String> mQueryMap = new HashMap<String, String>();
            try {
                mQueryMap = UserSecureParam.encryptParams(params);
            } catch (Exception e) {
                e.printStackTrace();
                mQueryMap = null;
            }
            // Same rule as the second step: only a map accepted by isSecureParams is posted.
            if (UserSecureParam.isSecureParams(mQueryMap)) {
                mOpenLiveRoomRequest.setPostRequest(true).setPostParams(mQueryMap);
                IfengNewsApp.getInstance().getBeanLoader().startLoading(mOpenLiveRoomRequest);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Appends "guid=" straight onto the base, so AppConfig.OPEN_IFENG_TOKEN_URL must already end
     * with its query separator; the result is passed through UrlUtil.build.
     */
    private String getopenIfengTokenUrl() {
        StringBuilder url = new StringBuilder(AppConfig.OPEN_IFENG_TOKEN_URL);
        url.append("guid=").append(UserUtils.getUserId());
        url.append("&token=").append(UserAccountPrefs.getInstance().getString("token"));
        return UrlUtil.build(url.toString());
    }

    /**
     * Builds the second-step URL the same way, so its base must also end ready for the "guid="
     * pair.
     */
    private String getopenIfengTokenResultUrl() {
        StringBuilder url = new StringBuilder(AppConfig.OPEN_IFENG_TOKEN_RESULT_URL);
        url.append("guid=").append(UserUtils.getUserId());
        url.append("&token=").append(UserAccountPrefs.getInstance().getString("token"));
        return UrlUtil.build(url.toString());
    }
}
