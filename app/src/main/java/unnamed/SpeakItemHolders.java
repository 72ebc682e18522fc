package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Function;

import com.tortemex.news2.R;
import com.tortemex.news2.photo_text_live.view.AudioView;

/**
 * The view holders of the sport live rows (SportLiveForLiveAdapter, SportLiveForChatAdapter). Each
 * kind finds its views once and is kept as the row's tag, so a recycled row reuses it.
 */
public class SpeakItemHolders {

    /**
     * A row with a video area: anchor is the view the inline player is placed on.
     */
    public static class Holder {
        public View anchor;
    }

    /**
     * A user's message (chat rows, and messages put on the live wall). The chat adapter and the
     * live adapter name the same views differently; both names point at one view.
     */
    public static class SpeakItemHolder extends Holder {
        public View itemLayout;
        public ImageView userImage;
        public ImageView defaultIcon, avatarPlaceholder;
        public TextView name, nameText;
        public TextView time, timeText;
        public TextView content, contentText;
        public TextView replyTag, tagText;

        SpeakItemHolder(View view) {
            itemLayout = view.findViewById(R.id.content_layout);
            userImage = (ImageView) view.findViewById(R.id.avatar);
            defaultIcon = avatarPlaceholder = (ImageView) view.findViewById(R.id.default_image);
            name = nameText = (TextView) view.findViewById(R.id.name);
            time = timeText = (TextView) view.findViewById(R.id.time);
            content = contentText = (TextView) view.findViewById(R.id.content);
            replyTag = tagText = (TextView) view.findViewById(R.id.tag);
        }
    }

    public static class VoteHolder extends Holder {
        public ImageView icon;
        public TextView label;
        public ViewGroup voteContainer;

        VoteHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            label = (TextView) view.findViewById(R.id.label);
            voteContainer = (ViewGroup) view.findViewById(R.id.container);
        }
    }

    /**
     * The commentator's row: text, a video, an audio clip and the time and score line.
     */
    public static class VipHolder extends Holder {
        public ImageView icon;
        public TextView label, content;
        public View videoLayout;
        public ImageView videoThumb;
        public AudioView audioView;
        public View timeLayout;
        public TextView timeText;

        VipHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            label = (TextView) view.findViewById(R.id.label);
            content = (TextView) view.findViewById(R.id.content);
            videoLayout = anchor = view.findViewById(R.id.rl_video);
            videoThumb = (ImageView) view.findViewById(R.id.thumbnail);
            audioView = (AudioView) view.findViewById(R.id.audio_view);
            timeLayout = view.findViewById(R.id.time_layout);
            timeText = (TextView) view.findViewById(R.id.time);
        }
    }

    /**
     * The host's row: avatar, text, link, quoted chat, picture (GIFs in a web view), video, audio
     * and the time and score line.
     */
    public static class NormalHolder extends Holder {
        public View root;
        public ImageView hostIcon, liverImage;
        public TextView liverName;
        public View videoLayout;
        public ImageView videoThumb;
        public AudioView audioView;
        public LinearLayout picLayout;
        public WebView webView;
        public ImageView picImage;
        public View loadingView;
        public ImageView loadingImage;
        public TextView contentText, chatText;
        public View timeLayout;
        public TextView timeText;

        NormalHolder(View view) {
            root = view;
            hostIcon = (ImageView) view.findViewById(R.id.default_image);
            liverImage = (ImageView) view.findViewById(R.id.avatar);
            liverName = (TextView) view.findViewById(R.id.name);
            videoLayout = anchor = view.findViewById(R.id.rl_video);
            videoThumb = (ImageView) view.findViewById(R.id.thumbnail);
            audioView = (AudioView) view.findViewById(R.id.audio_view);
            picLayout = (LinearLayout) view.findViewById(R.id.photo);
            webView = (WebView) view.findViewById(R.id.web_view);
            picImage = (ImageView) view.findViewById(R.id.big_image);
            loadingView = view.findViewById(R.id.loading_view);
            loadingImage = (ImageView) view.findViewById(R.id.loading);
            contentText = (TextView) view.findViewById(R.id.content);
            chatText = (TextView) view.findViewById(R.id.text);
            timeLayout = view.findViewById(R.id.time_layout);
            timeText = (TextView) view.findViewById(R.id.time);
        }
    }

    /**
     * A match event (goal, card, ...): players, team, minute and score.
     */
    public static class EventHolder extends Holder {
        public ImageView icon;
        public TextView player1, player2, time, team, score;
        public View teamDivider, scoreContainer;

        EventHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            player1 = (TextView) view.findViewById(R.id.name_left);
            player2 = (TextView) view.findViewById(R.id.name_right);
            time = (TextView) view.findViewById(R.id.time);
            team = (TextView) view.findViewById(R.id.sub_title);
            teamDivider = view.findViewById(R.id.divider);
            scoreContainer = view.findViewById(R.id.scores);
            score = (TextView) view.findViewById(R.id.score_status);
        }
    }

    /**
     * The match report: an icon and the related news rows.
     */
    public static class ReportHolder extends Holder {
        public ImageView iconView;
        public ViewGroup contentLayout;

        ReportHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.icon);
            contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);
        }
    }

    public static SpeakItemHolder create(View view) {
        return tagged(view, SpeakItemHolder.class, SpeakItemHolder::new);
    }

    public static SpeakItemHolder recommendHolder(View view) {
        return create(view);
    }

    public static VoteHolder voteHolder(View view) {
        return tagged(view, VoteHolder.class, VoteHolder::new);
    }

    public static VipHolder vipHolder(View view) {
        return tagged(view, VipHolder.class, VipHolder::new);
    }

    public static NormalHolder normalHolder(View view) {
        return tagged(view, NormalHolder.class, NormalHolder::new);
    }

    public static EventHolder eventHolder(View view) {
        return tagged(view, EventHolder.class, EventHolder::new);
    }

    public static ReportHolder reportHolder(View view) {
        return tagged(view, ReportHolder.class, ReportHolder::new);
    }

    /**
     * The row's holder of the given kind: the one kept as its tag, or a new one, kept there.
     */
    private static <T extends Holder> T tagged(View view, Class<T> type, Function<View, T> maker) {
        if (type.isInstance(view.getTag())) {
            return type.cast(view.getTag());
        }
        T holder = maker.apply(view);
        view.setTag(holder);
        return holder;
    }
}
