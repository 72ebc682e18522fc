/*
 * Turns a string page type into an Intent aimed at one of the app's screens. Callers start with
 * newBuilder, give it an Extension whose type is copied into the builder, and call build. build
 * hands that type to buildIntent, which converts it to an integer code with
 * ActivityRouter.resolveTypeCode and looks the code up in getActivityClass. A code with no entry
 * yields an Intent with no target class, while an empty type makes build return a bare Intent.
 * Action and extras are applied only when the type is non-empty.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.activity.AddFriendsActivity;
import com.tortemex.news2.activity.Aggregate24HoursActivity;
import com.tortemex.news2.activity.AggregationActivity;
import com.tortemex.news2.activity.BeautyDetailAcitivty;
import com.tortemex.news2.activity.CacheAVActivity;
import com.tortemex.news2.activity.ChannelListDetailActivity;
import com.tortemex.news2.activity.ColumSubscriptionsListActivity;
import com.tortemex.news2.activity.ConversationListActivity;
import com.tortemex.news2.activity.CoordinatorActivity;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.FMDownLoadActivity;
import com.tortemex.news2.activity.FMPurchaseActivity;
import com.tortemex.news2.activity.FeedbackActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.activity.FmChannelListActivity;
import com.tortemex.news2.activity.FmHistoryActivity;
import com.tortemex.news2.activity.FmPayHomeActivity;
import com.tortemex.news2.activity.FmTabListActivity;
import com.tortemex.news2.activity.FollowAndFansActivity;
import com.tortemex.news2.activity.HotFocusActivity;
import com.tortemex.news2.activity.HotThemeListActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.LockScreenSettingActivity;
import com.tortemex.news2.activity.MyRecSubscriptionActivity;
import com.tortemex.news2.activity.OfflineCacheChannelActivity;
import com.tortemex.news2.activity.OfflineCachingActivity;
import com.tortemex.news2.activity.PayChannelActivity;
import com.tortemex.news2.activity.PlayVideoActivity;
import com.tortemex.news2.activity.ProvinceSwitchActivity;
import com.tortemex.news2.activity.ReadingHistoriesActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.activity.SettingPushAndSoundActivity;
import com.tortemex.news2.activity.ShareScreenNewActivity;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.activity.SoloColumnContentActivity;
import com.tortemex.news2.activity.SoloColumnListActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.activity.SubscriptionsListActivity;
import com.tortemex.news2.activity.NightModeActivity;
import com.tortemex.news2.activity.TopicSportsActivity;
import com.tortemex.news2.activity.UserInfoEditActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.activity.VideoListPlayNextSettingActivity;
import com.tortemex.news2.activity.VideoSettingActivity;
import com.tortemex.news2.activity.VideoSpeedSettingActivity;
import com.tortemex.news2.activity.VideoWebAdActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.download.CachingActivity;
import com.tortemex.news2.module_list.ui.ModuleListActivity;
import com.tortemex.news2.photo_text_live.PhotoTextNewActivity;
import com.tortemex.news2.search.SearchActivity;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.usercenter.activity.BindActivity;

/**
 * 根据类型构造打开页面的Intent
 */
class IntentRouter {
    /**
     * Never returns null. The Intent is created first and only gets a target class when the
     * resolved code has an entry, so an unknown type still produces an empty Intent that the
     * caller must be ready to handle.
     */
    private static Intent buildIntent(Context context, String type) {
        Intent intent = new Intent();
        // The string-to-code step happens in ActivityRouter.resolveTypeCode, so the type must
        // resolve to one of the case values below for the Intent to get a target.
        Class clazz = getActivityClass(ActivityRouter.resolveTypeCode(type));
        if (clazz != null) {
            intent.setClass(context, clazz);
        }
        return intent;
    }

    /**
     * 各Activity对应的入口类型
     */
    private static Class getActivityClass(int entryType) {

        // Stays null for every code the switch does not list, because the default branch assigns
        // nothing.
        Class clazz =  null;

        // Several codes map to the same screen, so one Activity can be reached from many types.
        // When adding a code, check that the value is not already a case, since Java rejects
        // duplicate case labels.
        switch (entryType) {
            case 514:
                clazz = FmAlbumActivity.class;
                break;
            case 515:
                clazz = FMDetailActivity.class;
                break;
            // Three codes share the document page. For example, a type resolving to 16 falls
            // through the 304 and 576 labels and gets DocDetailActivity, as do 304 and 576.
            case 16:
            case 304:
            case 576:
                clazz = DocDetailActivity.class;
                break;

            // All four of these codes open AdDetailActivity.
            case 32:
            case 34:
            case 518:
            case 552:
                clazz = AdDetailActivity.class;
                break;

            // text_live: the photo-text live page, which reads its id from LR_ID.
            case 257:
                clazz = PhotoTextNewActivity.class;
                break;

            // 48 and 128 both open TopicSportsActivity, through separate cases.
            case 48:
                clazz = TopicSportsActivity.class;
                break;
            case 64:
                clazz = SlideActivity.class;
                break;
            // Three codes fall through to the same video player page.
            case 96:
            case 112:
            case 320:
                clazz = PlayVideoActivity.class;
                break;
            case 128:
                clazz = TopicSportsActivity.class;
                break;
            case 384:
                clazz = FeedbackActivity.class;
                break;
            case 402:
                clazz = IfengTabMainActivity.class;
                break;
            // VideoDetailActivity is also reached through 577 further down.
            case 512:
                clazz = VideoDetailActivity.class;
                break;
            case 534:
                clazz = DetailPopupLightbox.class;
                break;
            case 537:
                clazz = MyRecSubscriptionActivity.class;
                break;
            // 560 and 548 both open BindActivity.
            case 560:
                clazz = BindActivity.class;
                break;
            case 561:
                clazz = SoloColumnListActivity.class;
                break;
            case 562:
                clazz = SoloColumnContentActivity.class;
                break;
            case 563:
                clazz = SearchActivity.class;
                break;
            case 564:
                clazz = VideoListPlayNextSettingActivity.class;
                break;
            case 565:
                clazz = ShareScreenNewActivity.class;
                break;
            case 566:
                clazz = UserInfoEditActivity.class;
                break;
            case 567:
                clazz = SettingActivity.class;
                break;
            // The labels are not in numeric order here: 521 and 578 sit next to 568 so that all
            // three reach ChannelListDetailActivity.
            case 568:
            case 521:
            case 578:
                clazz = ChannelListDetailActivity.class;
                break;
            case 569:
                clazz = SettingPushAndSoundActivity.class;
                break;
            case 405:
                clazz = BeautyDetailAcitivty.class;
                break;
            case 406:
                clazz = MallDetailActivity.class;
                break;
            case 517:
                clazz = SearchChannelActivity.class;
                break;
            // Both 519 and 520 open SubscriptionDetailNewActivity.
            case 519:
            case 520:
                clazz = SubscriptionDetailNewActivity.class;
                break;
            case 528:
                clazz = HotFocusActivity.class;
                break;
            case 529:
                clazz = UserMainActivity.class;
                break;
            case 530:
                clazz = VideoWebAdActivity.class;
                break;
            case 544:
                clazz = SubscriptionsListActivity.class;
                break;
            // AccountLoginActivity is opened by 545 and again by 553.
            case 545:
                clazz = AccountLoginActivity.class;
                break;
            case 546:
                clazz = Aggregate24HoursActivity.class;
                break;
            // ShortVideoDetailActivity is reached from both 547 and 579.
            case 547:
                clazz = ShortVideoDetailActivity.class;
                break;
            case 548:
                clazz = BindActivity.class;
                break;
            case 550:
                clazz = AggregationActivity.class;
                break;
            case 551:
                clazz = ReadingHistoriesActivity.class;
                break;
            case 553:
                clazz = AccountLoginActivity.class;
                break;
            case 577:
                clazz = VideoDetailActivity.class;
                break;
            case 579:
                clazz = ShortVideoDetailActivity.class;
                break;
            case 580:
                clazz = VideoSettingActivity.class;
                break;
            case 581:
                clazz = VideoSpeedSettingActivity.class;
                break;
            case 582:
                clazz = CoordinatorActivity.class;
                break;
            case 583:
                clazz = ModuleListActivity.class;
                break;
            case 584:
                clazz = HotThemeListActivity.class;
                break;
            case 585:
                clazz = ColumSubscriptionsListActivity.class;
                break;
            case 592:
                clazz = FMPurchaseActivity.class;
                break;
            case 593:
                clazz = FollowAndFansActivity.class;
                break;
            case 594:
                clazz = LockScreenSettingActivity.class;
                break;
            case 595:
                clazz = OfflineCachingActivity.class;
                break;
            case 596:
                clazz = OfflineCacheChannelActivity.class;
                break;
            case 597:
                clazz = CachingActivity.class;
                break;
            case 598:
                clazz = ProvinceSwitchActivity.class;
                break;
            case 599:
                clazz = FmHistoryActivity.class;
                break;
            case 600:
                clazz = FmPayHomeActivity.class;
                break;
            case 601:
                clazz = FmTabListActivity.class;
                break;
            case 608:
                clazz = FmChannelListActivity.class;
                break;
            case 609:
                clazz = PayChannelActivity.class;
                break;
            case 610:
                clazz = CacheAVActivity.class;
                break;
            case 611:
                clazz = ConversationListActivity.class;
                break;
            case 612:
                clazz = NightModeActivity.class;
                break;
            case 613:
                clazz = AddFriendsActivity.class;
                break;
            case 614:
                clazz = FMDownLoadActivity.class;
                break;
            // No assignment here, so clazz stays null and getActivityClass reports the code as
            // unmapped.
            default:
        }

        return clazz;
    }

    /**
     * The only way to create a Builder, because its constructor is private. The context becomes
     * the package context for the Intent's target class.
     */
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * Collects what build needs: type picks the target screen, and action and extras are copied
     * onto the Intent. A Builder can be reused, and each build call creates a new Intent from the
     * current fields.
     */
    public static class Builder {
        /**
         * Final; it is passed to Intent.setClass whenever the type resolves to a class.
         */
        final Context context;
        /**
         * Filled from the Extension by setExtension. When it is null or empty, build skips routing
         * entirely.
         */
        String type;
        /**
         * Copied onto the Intent with putExtras only when routing ran. If left null, nothing is
         * added.
         */
        Bundle extras;
        Extension extension;
        /**
         * Applied with setAction only when it is non-empty and routing ran.
         */
        String action;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Replaces any earlier type. A null extension sets type to the empty string, which later
         * makes build return a bare Intent.
         */
        protected Builder setExtension(Extension extension) {
            this.type = (extension != null) ? extension.getType() : "";
            this.extension = extension;
            return this;
        }

        /**
         * Returns a fresh Intent in every case: routed, with action and extras, when type is
         * non-empty; otherwise an empty Intent without them.
         */
        @Nullable
        Intent build () {
            Intent intent = null;
            if (!TextUtils.isEmpty(type)) {
                intent = IntentRouter.buildIntent(context, type);
            }

            // This non-null check only fails when type was empty, since buildIntent itself always
            // returns an Intent.
            if (intent != null) {
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }

                if (extras != null) {
                    intent.putExtras(extras);
                }
            } else {
                // Empty type gives an Intent with no component, action or extras, even if the
                // builder holds extras or an action.
                intent = new Intent();
            }

            return intent;
        }
    }
}
