/*
 * Turns an incoming push payload into a stored PushRecord. onPushMessage copies the fields of the
 * AdInfoBean into a new record, but only when shouldHandle accepts the extras bundle.
 * savePushMessage then acts only for general channels: it attaches the extras as a map, queues the
 * record with the app's push database helper and stores the record's title in preferences. Callers
 * reach one shared instance through getInstance.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.flaover.FlavorsField;
import com.tortemex.news2.IfengNewsApp;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 推送消息处理类，单例模式
 */

public class PushMessageHandler {

    private PushMessageHandler() {
    }

    /**
     * Holder-class idiom: INSTANCE is built when Holder is first initialized, which happens on the
     * first getInstance call, and JVM class initialization guarantees it is built once even across
     * threads.
     */
    static class Holder {
        private static final PushMessageHandler INSTANCE = new PushMessageHandler();
    }

    public static PushMessageHandler getInstance() {
        return Holder.INSTANCE;

    }

    /**
     * A null bean is ignored. When shouldHandle rejects the extras nothing is built or saved;
     * otherwise every record starts with isShow 1 and, when extras exist, takes its push type from
     * the "pushtype" extra.
     */
    public void onPushMessage(AdInfoBean adInfoBean, Bundle extras) {
        if (adInfoBean == null) return;
        String type = adInfoBean.getSource();
        String img = adInfoBean.getTime();
        String title = adInfoBean.getTitle();
        String message = adInfoBean.getSubtitle();
        String aid = adInfoBean.getPic();
        String sound = adInfoBean.getLink();
        int MessageType = adInfoBean.getType();
        String id = adInfoBean.getExt();
        boolean importantpush = adInfoBean.isEnabled();
        int importantpushImg = adInfoBean.getWidth();
        int importantpushBgcolor = adInfoBean.getHeight();
        int timestamp = adInfoBean.getDuration();

        if (shouldHandle(extras)) {
            PushRecord pushRecord = new PushRecord();
            pushRecord.setTitle(title);
            pushRecord.setMessage(message);
            pushRecord.setAid(aid);
            pushRecord.setSound(sound);
            pushRecord.setType(type);
            pushRecord.setImg(img);
            pushRecord.setPushMessageType(MessageType);
            pushRecord.setId(id);
            pushRecord.setRunAccessStatistic(importantpush);
            pushRecord.setShowNotificationFlag(importantpushImg);
            pushRecord.setMsgResource(importantpushBgcolor);
            pushRecord.setTimestamp(timestamp);
            pushRecord.setIsShow(1);//初始为已展示
            if (null != extras) {
                pushRecord.setPushType(extras.getString("pushtype"));
            }
            savePushMessage(pushRecord, extras);
        }
    }

    /**
     * 是否处理该推送消息
     *
     * @return type 为空或为 "update"、或 isRoll 为 "0" 时返回 false
     */
    private boolean shouldHandle(Bundle extras) {
        // When PushIntentFactory reports a platform, this handler declines every message before
        // the extras are even read.
        if (PushIntentFactory.hasPlatform()) return false;
        String type = extras == null ? null : extras.getString("type");
        // A missing bundle gives a null type, so a null extras always ends here with false;
        // "update" messages are declined too.
        if (TextUtils.isEmpty(type) || "update".equals(type)) return false;
        // extras cannot be null at this point, because a null bundle already returned false above.
        // Example: isRoll missing or empty gives true, "0" gives false, and "1" gives true.
        String isRoll = extras.getString("isRoll");
        return TextUtils.isEmpty(isRoll) ? true : !("0".equals(isRoll));
    }

    private void savePushMessage(PushRecord entity, Bundle bundle) {
        if (FlavorsField.isGeneralChannel(AppConfig.channel)) {//仅通用渠道保存推送消息记录
            // The extras map is attached before queueRecord, so the entity that is queued already
            // carries it.
            entity.setExtras(bundleToMap(bundle));
            IfengNewsApp.getInstance().getPushDBUtil().queueRecord(entity);
            // Runs after queueRecord. The title is stored under entity.getLastId() converted to a
            // string.
            IfengNewsApp.getInstance().getPushDBUtil().putPref(entity.getLastId() + "", entity.getTitle());
        }
    }

    /**
     * Copies every key of the bundle into a new map, keeping values as raw objects; a null bundle
     * yields an empty map, so the record never gets a null extras map.
     */
    private HashMap<String, Object> bundleToMap(Bundle bundle) {
        HashMap<String, Object> map = new HashMap<>();
        if (null == bundle) return map;
        Iterator<String> iterator = bundle.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, bundle.get(key));
        }

        return map;
    }
}
