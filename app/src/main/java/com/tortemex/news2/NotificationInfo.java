/*
 * Describes a system notification channel and its group, and registers both with the notification
 * manager when built. A Builder takes a group (NORMAL unless given) and a channel from the enum.
 * Its build method reads both display names from string resources, creates the channel group and
 * the channel on Android O and later, then returns a record of the IDs and names. The enums fix
 * each ID and its name resource, so the set of channels is closed.
 */
package com.tortemex.news2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Objects;

public class NotificationInfo {
    private String groupId;
    private String groupName;
    private String channelId;
    private String channelName;

    /**
     * 创建Builder
     */
    public static NotificationInfo.Builder newBuilder() {
        // Callers that name no group get the NORMAL group.
        return newBuilder(NotifyGroup.NORMAL);
    }

    /**
     * 创建Builder
     */
    public static NotificationInfo.Builder newBuilder(NotifyGroup group) {
        return new NotificationInfo.Builder(group);
    }


    private NotificationInfo(String groupId, String groupName, String channelId, String channelName) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public static final class Builder {

        private NotifyGroup group;
        private NotifyChannel channel;

        private String groupName;
        private String channelName;

        /**
         * Reached only through newBuilder; a null group registers the channel without any group.
         */
        private Builder(NotifyGroup group) {
            this.group = group;
        }

        public Builder setChannel(NotifyChannel channel) {
            this.channel = channel;
            return this;
        }


        private void createNotificationChannel(@NonNull Context context) {
            // Notification channels exist only from API 26; on older devices nothing is
            // registered, but build still returns the info.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // This reads channelName, so it must already be set; build sets it before
                    // calling this method.
                    NotificationChannel notificationChannel = new NotificationChannel(channel.channelID, channelName,
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setLightColor(Color.GREEN);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                    //设置channel group
                    if (group != null) {
                        // The group is registered before the channel so that setGroup refers to a
                        // group that already exists.
                        NotificationChannelGroup channelGroup = new NotificationChannelGroup(group.groupID, groupName);
                        notificationManager.createNotificationChannelGroup(channelGroup);

                        notificationChannel.setGroup(channelGroup.getId());
                    }

                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }

        /**
         * 创建Notification Info对象，并创建系统Notification Channel
         */
        public NotificationInfo build(@NonNull Context context) {
            Objects.requireNonNull(context);
            // A builder with no channel set fails here with NullPointerException, before any
            // resource lookup.
            Objects.requireNonNull(channel);

            // Without a group, groupName stays null and the record gets a null group ID and name.
            if (group != null) {
                groupName = context.getString(group.groupNameRes);
            }
            channelName = context.getString(channel.channelNameRes);

            createNotificationChannel(context);
            return new NotificationInfo(group != null ? group.groupID : null, groupName, channel.channelID, channelName);
        }
    }


    /**
     * channel group相关信息，唯一的ID和名称
     */
    public enum NotifyGroup {
        NORMAL("normal", R.string.notification_group_name);

        private String groupID;
        private int groupNameRes;

        NotifyGroup(String groupID, int groupNameRes) {
            this.groupID = groupID;
            this.groupNameRes = groupNameRes;
        }
    }


    /**
     * channel相关信息，唯一ID和名称
     */
    public enum NotifyChannel {
        /**
         * push 服务
         */
        PUSH("push", R.string.notification_channel_push),

        /**
         * 下载
         */
        DOWNLOAD("download", R.string.notification_channel_download),

        /**
         * audio
         */
        FM_STATUS_BAR("fm", R.string.notification_channel_audio);

        /**
         * The system keys the channel by this ID; the name resource is the label the user sees in
         * the app's notification settings.
         */
        private String channelID;
        private int channelNameRes;

        NotifyChannel(String channelID, int channelNameRes) {
            this.channelID = channelID;
            this.channelNameRes = channelNameRes;
        }
    }
}
