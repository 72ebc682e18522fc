/*
 * Dialog shown after a credit level-up, built from a UserCreditMessage whose extra data supplies
 * the level, the title categories and the award scores. onCreate fills the header with the stored
 * nickname and avatar, then picks a layout by level. Levels 4 and 10 let the user pick a title
 * from two radio groups; other levels show the first award and title directly. Picking a title
 * replaces every other radio label with its score, records the choice in extraMap and sends it
 * through UserCreditManager. Clicking either button then stores the chosen or first title, and the
 * level, in UserAccountPrefs.
 */
package com.tortemex.news2.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.share.BaseShareUtil;
import unnamed.ShareDialog;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.jaltavia.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BeanRequest;
import unnamed.UserAccountPrefs;
import unnamed.NetworkUtils;
import unnamed.WechatResultHandler;

/**
 * Description : 连续期间升级的弹框
 */
public class UserUpgradeDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    // 分享的标题
    private String titleString;
    private String userHeadImageUrl;
    private RadioGroup firstRadio = null;
    private RadioGroup secondRadio = null;
    private ImageView userHeadImage;
    private TextView levelTextView = null;
    private TextView nickNameTextView = null;

    private ImageView caidanHlRight;
    private ImageView caidanHlleft;
    private TextView titleCategoryDescTv;

    private View radioGroupLinearLayout;
    private View dialogButtonLayout;
    private TextView scoreTv;
    private ImageView tuZiImage;
    private ImageView titleCaidai;
    private ImageView caidaiBobm;
    boolean changeGroup = false;

    boolean btnIsVisable = false;

    Context context;
    private UserCreditMessage userCredit;
    private ArrayList<String> titles;//各个分类
    private int level;
    /**
     * Holds the title, level and point sent with a title choice; only the three-argument
     * constructor creates it, together with level, titles and awardsData.
     */
    private Map<String, String> extraMap;
    /**
     * Award scores kept as strings. On the default branch only the first entry is used and parsed;
     * for levels 4 and 10 the index lines up with the six radio buttons.
     */
    private ArrayList<String> awardsData;
    public UserUpgradeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public UserUpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Levels 4 and 10 let the user pick a title category, and every other level shows one fixed
     * award. If the extra data is missing, level stays 0 and awards is empty, so the default
     * branch shows no award and no title.
     */
    public UserUpgradeDialog(Context context,int themeResId,UserCreditMessage userCredit){
        super(context,themeResId);
        this.context = context;
        this.userCredit = userCredit;
        extraMap = new HashMap<String, String>();
        if(userCredit !=null && userCredit.getData() != null && userCredit.getData().getExtra() != null){
            awardsData = userCredit.getData().getExtra().getAwards();
            titles = userCredit.getData().getExtra().getTitle();
            level = userCredit.getData().getExtra().getLev();
        }else{
            awardsData = new ArrayList<String>();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_upgrade_dialog);

        nickNameTextView = (TextView) findViewById(R.id.dialog_title_username);
        // The header name comes from the stored account prefs, not from the credit message.
        nickNameTextView.setText(UserAccountPrefs.getInstanceFor(context).getString("nickname"));
        levelTextView = (TextView) findViewById(R.id.dialog_title_userlevel);
        caidanHlRight = (ImageView) findViewById(R.id.caidan_hl_right);
        caidanHlleft = (ImageView) findViewById(R.id.caidan_hl_left);
        titleCategoryDescTv = (TextView) findViewById(R.id.title_category_desc_tv);
        radioGroupLinearLayout = findViewById(R.id.radioGroupLinearLayout);
        dialogButtonLayout = findViewById(R.id.dialog_button_layout);
        titleCaidai = (ImageView) findViewById(R.id.title_caidai);
        scoreTv = (TextView)findViewById(R.id.caidan_title_tv);
        tuZiImage = (ImageView)findViewById(R.id.caidan_tuzi);
        caidaiBobm = (ImageView)findViewById(R.id.caidai_bobm);
        switch (level) {
            case 4:
            case 10:
                firstRadio = (RadioGroup) findViewById(R.id.fRadioGroup);
                secondRadio = (RadioGroup) findViewById(R.id.sRadioGroup);
                // Labels come from titles in order: the first group's n children take indices 0 to
                // n-1 and the second group continues from n, so titles must hold at least as many
                // entries as both groups have children.
                for (int i = 0; i < firstRadio.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) firstRadio.getChildAt(i);
                    radioButton.setText(titles.get(i));
                }

                for (int i = 0; i < secondRadio.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) secondRadio.getChildAt(i);
                    radioButton.setText(titles.get(i + firstRadio.getChildCount()));
                }
                // Both groups report to this dialog, so a pick in either group runs
                // onCheckedChanged.
                firstRadio.setOnCheckedChangeListener(this);
                secondRadio.setOnCheckedChangeListener(this);
                tuZiImage.setVisibility(View.VISIBLE);//默认显示分类对应的兔子；
                levelTextView.setText(" LV"+level);
                // Within this branch level is 4 or 10, so only level 10 gets the offset padding on
                // the score text.
                if(level>9){//等级大于9时距离右边框和顶部框的大小
                    scoreTv.setPadding(0,((int) context.getResources().getDimension(R.dimen.offTopy)),((int) context.getResources().getDimension(R.dimen.offleftx)),0);
                }

                break;
            default://非4级和10级
                caidanHlRight.setVisibility(View.GONE);
                caidanHlleft.setVisibility(View.GONE);
                titleCategoryDescTv.setVisibility(View.INVISIBLE);
                radioGroupLinearLayout.setVisibility(View.GONE);
                dialogButtonLayout.setVisibility(View.VISIBLE);
                titleCaidai.setVisibility(View.VISIBLE);
                // Scores above 99, such as 120, get the same offset padding used for level 10. A
                // non-numeric first award makes Integer.parseInt throw NumberFormatException.
                if(!awardsData.isEmpty() && Integer.parseInt(awardsData.get(0))>99){
                    scoreTv.setPadding(0,((int) context.getResources().getDimension(R.dimen.offTopy)),((int) context.getResources().getDimension(R.dimen.offleftx)),0);
                }
                scoreTv.setVisibility(View.VISIBLE);
                scoreTv.setText(awardsData.isEmpty() ? "" : awardsData.get(0));
                // Shows the level with the first title, for example level 5 with titles [X] gives
                // "LV5 X"; null titles leave only "LV5 " plus the separator.
                levelTextView.setText("LV"+level+" "+(titles == null ? "" : titles.get(0))+"");
                break;
        }

        Button btnDone = (Button) this.findViewById(R.id.dialog_button_done);
        Button btnShare = (Button) this.findViewById(R.id.dialog_button_share);
        btnShare.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        userHeadImage = (ImageView) this.findViewById(R.id.dialog_title_avatar);

        // If no prefs instance is returned, the URL stays null and the request below is still made
        // with it.
        if (UserAccountPrefs.getInstanceFor(context) != null) {
            userHeadImageUrl = UserAccountPrefs.getInstanceFor(context).getString("thumbnails");
        }
        BeanRequest request = new BeanRequest(userHeadImageUrl,
                userHeadImage, Bitmap.class,
                258, context);

        // The drawable is set on the userHeadImage field rather than the passed imageView, and a
        // null drawable or a failure leaves the avatar as it was laid out.
        IfengNewsApp.getImageLoader().loadBitmap(request, new ImageLoader.ImageDisplayer() {

            @Override
            public void prepare(ImageView imageView) {

            }

            @Override
            public void display(ImageView imageView, BitmapDrawable drawable) {
                if (null != drawable) {
                    userHeadImage.setImageDrawable(drawable);
                }
            }

            @Override
            public void display(ImageView imageView, BitmapDrawable drawable, Context context) {
                if (null != drawable) {
                    userHeadImage.setImageDrawable(drawable);
                }

            }

            @Override
            public void fail(ImageView imageView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_done:
                // Done both dismisses and cancels the dialog, and the save code after the switch
                // still runs for this click as it does for every click.
                dismiss();
                cancel();
                break;
            case R.id.dialog_button_share:
                if (NetworkUtils.isNetworkAvailable()) {
                    onShare();
                } else {
                    Toast.makeText(context, R.string.network_err_message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

        // With no title picked, the first title from the credit message is stored; titleString is
        // otherwise set by replaceRadioBoxText or by onShare.
        if(TextUtils.isEmpty(titleString)){
            titleString = userCredit.getData().getExtra().getTitle().get(0);
        }
        UserAccountPrefs.getInstanceFor(context).putString("usertitle",titleString);//保存称号
        // The level is stored as its decimal string, for example "10".
        UserAccountPrefs.getInstanceFor(context).putString("userlevel",String.valueOf(level));//保存等级
    }

    /**
     * 分享出去
     */
    private void onShare() {
        // Uses the same first-title fallback as onClick, so the share text always names a title.
        if(TextUtils.isEmpty(titleString)){
            titleString = userCredit.getData().getExtra().getTitle().get(0);
        }
        String shareUrl = "http://api.news.example/promo?adid=16654";
        String shareContent = "我在星河资讯客户端当上" + titleString +"了，每天看新闻，躺着赚积分，轻松换礼券，你也试试吧！";
        String srcUrl = "";
        String shareIcoUrl = "";
        ArrayList<String> picUrls = null;

        // srcUrl and shareIcoUrl are both empty and picUrls is null, so the share carries only the
        // link and the text.
        onShare(shareUrl, shareContent, srcUrl, picUrls, shareIcoUrl);
    }

    /**
     * 分享出去
     * @param shareUrl     分享url
     * @param shareContent 分享内容
     * @param shareIcoUrl  分享图标
     * @param picUrls      分享图片
     * @param srcUrl       分享原信息来源
     */
    private void onShare(String shareUrl, String shareContent, String shareIcoUrl, ArrayList<String> picUrls, String srcUrl) {
        // The handler receives the share results, and the page type article with ArticleType other
        // labels the share for statistics.
        ShareDialog shareAlert = new ShareDialog(context, new WechatResultHandler(context),
                shareUrl, shareContent, shareIcoUrl, picUrls, srcUrl,
                StatisticUtil.StatisticPageType.article, BaseShareUtil.ArticleType.other);
        shareAlert.showShareDialog(context);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int radioButtonId = group.getCheckedRadioButtonId();
        // With no awards nothing changes, so the score, its band and the buttons stay hidden after
        // a pick.
        if(null != awardsData && awardsData.size() != 0){
            replaceRadioBoxText(awardsData,radioButtonId);
            dialogButtonLayout.setVisibility(View.VISIBLE);
            titleCaidai.setVisibility(View.VISIBLE);
            scoreTv.setVisibility(View.VISIBLE);
            caidaiBobm.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 替换checkbox的text内容为相应的分数
     * @param scores  传入的更新机制里面替换所需的分数
     * @param id  已選中button的id
     */
    private void replaceRadioBoxText(ArrayList<String> scores,int id){
            // Looks up the same caidan_title_tv view that the scoreTv field already holds.
            TextView scoreTv = (TextView)findViewById(R.id.caidan_title_tv);
            //获取6个 button对象
            RadioButton study = (RadioButton) findViewById(R.id.cb_study);
            RadioButton lab = (RadioButton) findViewById(R.id.cb_lab);
            RadioButton art = (RadioButton) findViewById(R.id.cb_art);

            RadioButton publicity = (RadioButton) findViewById(R.id.cb_publicity);
            RadioButton life = (RadioButton) findViewById(R.id.cb_life);
            RadioButton sport = (RadioButton) findViewById(R.id.cb_sport);
            // Array order fixes which score each button gets: with scores [a,b,c,d,e,f], study
            // gets a, lab gets b and sport gets f, so scores needs six entries.
            RadioButton[] btns = {study,lab,art,publicity,life,sport};
            int j=0;
            for(RadioButton btn:btns){
                // The picked button keeps its title text and its score goes to the header. Every
                // other button shows its score in 12-size text and stops taking clicks, so the
                // choice is final after one pick.
                if(id==btn.getId()){
                    // extraMap is reused and its keys overwritten, so each send carries only the
                    // latest choice.
                    extraMap.put("title", btn.getText().toString());
                    extraMap.put("level", level+"");
                    extraMap.put("point",scores.get(j));
                    titleString = btn.getText().toString();
                    levelTextView.setText(" LV"+level+ " "+titleString);
                    scoreTv.setText(scores.get(j));
                    j++;
                    // 保存用户所选择的称号分类
                    UserCreditManager.sendUserUpgrade(context,extraMap);
                }else{
                    btn.setTextSize(12);
                    btn.setText(""+scores.get(j)+"");
                    btn.setClickable(false);
                    j++;
                }
            }

        }
}
