/*
 * Shows a level-up dialog built from the extra data of a UserCreditMessage: award strings, title
 * strings and the new level. For levels 4 and 10 the user first picks a title from two radio
 * groups; the pick reveals the award, the done and share buttons and the decorations, and reports
 * the choice. Other levels show the first award and the first title at once. Either button stores
 * the chosen or default title and the level in UserAccountPrefs, and share also opens a share
 * dialog when the network is up.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 升级
 *
 */
@NBSInstrumented
public class UserUpgradeDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup firstRadioGroup = null, secondRadioGroup = null;
    private TextView levelView = null;
    private TextView usernameView = null;
    private ImageView avatarView;
    private ImageView closeView;
    private String avatarUrl;
    private UserCreditMessage creditMessage;
    private View radioGroupLayout;
    private View buttonLayout;
    private int level;
    boolean flagB = false;
    boolean flagC = false;
    private TextView titleView;
    private TextView categoryDescView;
    private ImageView titleIcon;
    private ArrayList<String> titles;
    private ArrayList<String> awards;
    private String userTitle;
    private ImageView mascotView;
    private ImageView highlightLeft;
    private ImageView highlightRight;
    private ImageView bombView;
    /**
     * Reused for every report from bindLevelChoices; its entries are overwritten and never
     * cleared.
     */
    private Map<String, String> pendingParams;
    Context context;

    public UserUpgradeDialog(Context context, int theme, UserCreditMessage creditMessage) {
        super(context, theme);
        this.context = context;
        this.creditMessage = creditMessage;
        pendingParams = new HashMap<String, String>();
        // When any part of the message is missing, awards becomes empty, titles stays null and
        // level stays 0. onCreate then takes the non-choice branch and shows an empty title and
        // "LV0 ".
        if (creditMessage != null && creditMessage.getData() != null && creditMessage.getData().getExtra() != null) {
            awards = creditMessage.getData().getExtra().getAwards();
            titles = creditMessage.getData().getExtra().getTitle();
            level = creditMessage.getData().getExtra().getLev();
        } else {
            awards = new ArrayList<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_upgrade_dialog);
        usernameView = findViewById(R.id.dialog_title_username);
        String nickName = UserAccountPrefs.getInstanceFor(context).getString("nickname");
        usernameView.setText(nickName);
        levelView = findViewById(R.id.dialog_title_userlevel);
        highlightRight = findViewById(R.id.caidan_hl_right);
        highlightLeft = findViewById(R.id.caidan_hl_left);

        categoryDescView = findViewById(R.id.title_category_desc_tv);
        radioGroupLayout = findViewById(R.id.radioGroupLinearLayout);
        buttonLayout = findViewById(R.id.dialog_button_layout);
        titleIcon = findViewById(R.id.title_caidai);
        titleView = findViewById(R.id.caidan_title_tv);
        mascotView = findViewById(R.id.caidan_tuzi);
        bombView = findViewById(R.id.caidai_bobm);


        // Levels 4 and 10 offer a title choice; the title, buttons and decorations stay hidden
        // until onCheckedChanged reveals them.
        if (level == 4 || level == 10) {
            firstRadioGroup = findViewById(R.id.fRadioGroup);
            secondRadioGroup = findViewById(R.id.sRadioGroup);
            // Buttons in the first group take titles 0..n-1 and those in the second group continue
            // at n, so titles must hold at least as many entries as both groups have buttons
            // together.
            for (int i = 0; i < firstRadioGroup.getChildCount(); i++) {
                RadioButton rb = (RadioButton) firstRadioGroup.getChildAt(i);
                rb.setText(titles.get(i));
            }
            for (int j = 0; j < secondRadioGroup.getChildCount(); j++) {
                RadioButton rb = (RadioButton) secondRadioGroup.getChildAt(j);
                rb.setText(titles.get(firstRadioGroup.getChildCount() + j));
            }
            firstRadioGroup.setOnCheckedChangeListener(this);
            secondRadioGroup.setOnCheckedChangeListener(this);
            mascotView.setVisibility(View.VISIBLE);
            levelView.setText(" LV" + level);
            // Within this branch only level 10 reaches here; it gets the same offTopy/offleftx
            // padding that large awards get below.
            if (level > 9) {
                titleView.setPadding(0, (int) context.getResources().getDimension(R.dimen.offTopy), (int) context.getResources().getDimension(R.dimen.offleftx), 0);
            }
        } else {
            highlightRight.setVisibility(View.GONE);
            highlightLeft.setVisibility(View.GONE);
            categoryDescView.setVisibility(View.INVISIBLE);
            radioGroupLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.VISIBLE);
            // A first award above 99, for example "120", gets the extra padding. An empty award
            // list or a non-numeric award throws, the exception is caught, and the default padding
            // is kept.
            try {
                if (Integer.parseInt(awards.get(0)) > 99) {
                    titleView.setPadding(0, (int) context.getResources().getDimension(R.dimen.offTopy), (int) context.getResources().getDimension(R.dimen.offleftx), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(awards.isEmpty() ? "" : awards.get(0));
            // Shows "LV" with the level and the first title, for example "LV5 " followed by that
            // title, or "LV5 " alone when titles is null.
            levelView.setText("LV" + level + " " + (titles == null ? "" : titles.get(0)));

        }

        Button okButton = findViewById(R.id.dialog_button_done);
        Button shareButton = findViewById(R.id.dialog_button_share);
        shareButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        avatarView = findViewById(R.id.dialog_title_avatar);
        // avatarUrl keeps its earlier value, initially null, when no prefs instance is returned.
        if (UserAccountPrefs.getInstanceFor(context) != null) {
            avatarUrl = UserAccountPrefs.getInstanceFor(context).getString("thumbnails");
        }
        ImageLoadOption option = new ImageLoadOption.Builder(context, avatarUrl).setImageView(avatarView).build();
        ImageLoader.load(option);
        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The close icon only dismisses; unlike the two buttons, it writes nothing to the
                // prefs.
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Done calls dismiss() and then cancel(). Share needs a connection; without one it shows a
        // network error toast and the dialog stays open.
        switch (v.getId()) {
            case R.id.dialog_button_done:
                this.dismiss();
                cancel();
                break;
            case R.id.dialog_button_share:
                if (NetworkUtils.isNetworkConnected()) {
                    share();
                } else {
                    SafeToast.showShortToastRes(IfengNewsApp.getInstance(), R.string.network_err_message);
                }
                break;
        }
        // Runs for both buttons: if no pick was made, the first title from the message's extra
        // data becomes the stored title, so that data must be present here.
        if (TextUtils.isEmpty(userTitle)) {
            userTitle = creditMessage.getData().getExtra().getTitle().get(0);
        }
        UserAccountPrefs.getInstanceFor(context).putString("usertitle", userTitle);
        UserAccountPrefs.getInstanceFor(context).putString("userlevel", String.valueOf(level));
        NBSActionInstrumentation.onClickEventExit();
    }

    private void share() {
        // Same fallback as onClick, so sharing without a pick uses the first title.
        if (TextUtils.isEmpty(userTitle)) {
            userTitle = creditMessage.getData().getExtra().getTitle().get(0);
        }
        String titleStr = "https://api.newsapp.example/share?adid=16654";
        String summary = "我在晨光资讯客户端当上" + userTitle + "了，每天看新闻，躺着赚积分，轻松换礼券，你也试试吧！";
        // Only the link and the summary carry content; the thumbnail and tag are empty and the
        // image list is null.
        shareArticle(titleStr, summary, "", null, "");
    }

    private void shareArticle(String title, String summary, String thumbnail, ArrayList<String> images, String tag) {
        // Each share builds a new ShareDialog with a new WechatResultHandler for the same context.
        new ShareDialog(context, new WechatResultHandler(context), title, summary, thumbnail, images, tag, StatisticUtil.StatisticPageType.article, BaseShareUtil.ArticleType.other).showShareDialog(context);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The incoming id is replaced by the group's current selection, or -1 when the group was
        // cleared; with -1 no button matches, so all six are turned into award labels.
        checkedId = group.getCheckedRadioButtonId();
        // Without awards the pick reveals nothing.
        if (awards != null && awards.size() != 0) {
            bindLevelChoices(awards, checkedId);
            buttonLayout.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            bombView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks the six choice buttons in a fixed order, with i as a parallel index into creditPoints,
     * so creditPoints needs at least six entries. The checked button keeps its title; that title
     * becomes userTitle and the level label, and is reported through ShareReporter. Every other
     * button is relabeled with its award, shrunk to 12sp and made unclickable, so after the first
     * pick the other titles can't be chosen. Example: checking cb_art, the third button, puts
     * creditPoints.get(2) into the title view and the report.
     */
    private void bindLevelChoices(ArrayList<String> creditPoints, int checkedId) {
        int i = 0;
        TextView txt_title = findViewById(R.id.caidan_title_tv);
        RadioButton cb_study = findViewById(R.id.cb_study);
        RadioButton cb_reaearch = findViewById(R.id.cb_lab);
        RadioButton cb_art = findViewById(R.id.cb_art);
        RadioButton cb_propaganda = findViewById(R.id.cb_publicity);
        RadioButton cb_life = findViewById(R.id.cb_life);
        RadioButton cb_sport = findViewById(R.id.cb_sport);
        RadioButton[] radioButtons = {cb_study, cb_reaearch, cb_art, cb_propaganda, cb_life, cb_sport};
        for (RadioButton radioButton : radioButtons) {
            if (checkedId == radioButton.getId()) {
                pendingParams.put("title", radioButton.getText().toString());
                pendingParams.put("level", level + "");
                pendingParams.put("point", creditPoints.get(i));
                userTitle = radioButton.getText().toString();
                levelView.setText(" LV" + level + " " + userTitle);
                txt_title.setText(creditPoints.get(i));
                ShareReporter.sendUserUpgrade(context, pendingParams);
                i++;
            } else {
                radioButton.setTextSize(12);
                radioButton.setText("" + creditPoints.get(i));
                radioButton.setClickable(false);
                i++;
            }
        }
    }
}
