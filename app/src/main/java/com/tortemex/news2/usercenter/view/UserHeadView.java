/*
 * Shows the user-center header: it inflates its layout, reads the login state once, and passes
 * taps on the avatar and two buttons to a Listener as a head click or tab index 0 or 1. A blurred
 * background is built off the main thread: scaleRunnable crops sourceBitmap, scales it down to at
 * most the screen width, blurs it, and posts the result through handler, which sets it on
 * userImage on the main thread. setUserTitleAndLevel calls hasCreditTitle before bindCreditView,
 * because hasCreditTitle fills in the real title that bindCreditView displays.
 */
package com.tortemex.news2.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.CreditBean;
import com.tortemex.news2.widget.MiragedLayer;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.view.RecyclingImageView;

import unnamed.FastBlur;
import unnamed.IfengLogger;
import unnamed.UserAccountPrefs;

/**
 * 用户中心的头部视图
 */
@SuppressWarnings("HandlerLeak")
@NBSInstrumented
public class UserHeadView extends MiragedLayer implements View.OnClickListener  {

    /** HeaderView快照*/
    private Bitmap sourceBitmap;

    /** 整个头部背景图*/
    private ImageView userImage;

    /** 头像内的总容器*/
    private FrameLayout headLayout;

    /** 生成毛玻璃图片的线程*/
    @SuppressWarnings("FieldCanBeLocal")
    private Thread scaleThread;

    /** 显示用户头像*/
    private RecyclingImageView circleImage;

    /** 边界线*/
    @SuppressWarnings("FieldCanBeLocal")
    private ImageView borderView;

    /** 用户头像下面的白色遮罩层显示用户名*/
    private TextView nickNameView;
    /**
     * Top padding in pixels, read from a dimension in initView; setNickNamePadding applies it only
     * when the view is not a table cell.
     */
    private int nickNamePadding;

    /** 用户头像下面的白色遮罩层显示用户称号*/
    private TextView titleView;

    /** 用户头像下面的白色遮罩层显示等级*/
    private TextView levelView;

    /** 用户头像下面的白色遮罩层包含titleView和levelView*/
    private LinearLayout infoLayout;

    /** 未登录时显示*/
    private String loginText;

    /** 背景色*/
    private TextView backColorView;

    /** 评论按钮*/
    private TextView commentButton;

    /** 购物券按钮*/
    private TextView shoppingButton;

    /** 默认头像和选中头像大小规格*/
    @SuppressWarnings("FieldCanBeLocal")
    private float defaultHeadSize, selectedHeadSize;

    /** 称号颜色*/
    private int titleColor, defaultTitleColor;

    /** 默认用户呢称*/
    private String defaultNickName;

    /** 未登录状态背景*/
    private Drawable defaultBackground;

    /** 默认登录状态*/
    private boolean loggedIn = true;

    /** 收起的高度*/
    private int zoomHeight;

    /**
     * 回调方法定义
     */
    @SuppressWarnings("UnusedDeclaration")
    public interface Listener {
        void onHeadClick();
        /**
         * onClick passes 0 for the comment button and 1 for the shopping button.
         */
        void onTabClick(int tabPos);
    }
    /**
     * Set through setParams; onClick calls it on every handled tap, so it must be assigned before
     * taps arrive.
     */
    private Listener listener;

    /** 毛玻璃时图片缩放比例*/
    private float scaleRatio = 1;

    /** 利用毛玻璃效果获取模糊图片的缩放规格*/
    private float borderRatio = 0f;

    /** 在主线程中显示模糊处理后的图片*/
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is null when sourceBitmap was null or cropping or blurring threw; the current
            // background image then stays as it is.
            if (msg.obj != null) {
                userImage.setImageBitmap((Bitmap) msg.obj);
            }
        }
    };
    /**
     * Filled from the activity's display in initView; scaleToWidth reads its widthPixels.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private String phone = "";

    /**
     * Alpha on a 0 to 255 scale, stored by setTitleAlpha and returned by getmAlpha.
     */
    private int alpha = 255;

    @Override
    public int getZoomHeight() {
        return this.zoomHeight;
    }

    /**
     * 在线程中绘制毛玻璃层
     */
    private final Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {

            // An empty message is still sent, so the handler runs once for this pass and leaves
            // the image unchanged.
            if (sourceBitmap == null) {
                handler.sendMessage(Message.obtain());
                return;
            }
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();

            //获取裁剪区域的起点
            int x = (int)(width * borderRatio);
            int y = (int)(height * borderRatio);

            //获取裁剪后的宽和高
            int tragetWidth = (int)(width * (1 - borderRatio * 2));
            // The crop trims borderRatio from each side. At the initial 0 it covers the whole
            // bitmap; at 0.1, a 1000-pixel width gives x = 100 and a target width of 800.
            int tragetHeight = (int)(height * (1 - borderRatio * 2));

            //计算毛玻璃效果的缩放比例
            scaleToWidth(tragetWidth);

            //利用handler获取缩放后的bitmap对象
            Message msg = Message.obtain();

            // scaleToWidth above has just set scaleRatio, so the matrix shrinks the crop to no
            // wider than the screen. A 2160-pixel crop on a 1080-pixel screen uses 0.5.
            try {
                Matrix matrix = new Matrix();
                matrix.postScale(scaleRatio, scaleRatio);
                //利用matrix把View截屏裁剪并缩放
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, x, y, tragetWidth, tragetHeight, matrix, true);

                // The blur uses radius 12 on the scaled copy. That copy is then recycled and the
                // field cleared, so a later run finds null and sends an empty message.
                msg.obj = FastBlur.blur(sourceBitmap, 12, false);
                sourceBitmap.recycle();
                sourceBitmap = null;
            } catch (OutOfMemoryError err) {
                IfengLogger.logWarning("Sdebug", "ignore this error:" + err.getMessage());
                // Clearing the app's memory cache frees memory after the failure; msg.obj stays
                // null, so nothing is shown.
                IfengNewsApp.getResourceCacheManager().clearMemoryCache();
            }catch (Exception ex) {
                IfengLogger.logWarning("Sdebug", "ignore this error:" + ex.getMessage());
            }

            // Reached on success and on caught failures alike, so each run delivers exactly one
            // message.
            handler.sendMessage(msg);
        }
    };

    /**
     * 构造函数
     */
    public UserHeadView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Initialisation happens in the constructor, so all child views exist before any setter is
        // called.
        this.initView();
    }

    /**
     * 外部参数赋值
     */
    public void setParams(Listener listener) {
        this.listener = listener;
    }

    /**
     * VIew初始化
     */
    public void initView() {
        // Inflating with this as the root attaches the layout's children, which lets the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.user_center_head_main, this);
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        userImage = (ImageView)findViewById(R.id.user_image);
        headLayout = (FrameLayout) findViewById(R.id.user_head);
        circleImage = (RecyclingImageView)findViewById(R.id.user_circle_img);
        borderView = (ImageView)findViewById(R.id.border_hidden);
        nickNameView = (TextView)findViewById(R.id.user_center_nick_name);
        backColorView = (TextView)findViewById(R.id.back_color);
        commentButton = (TextView)findViewById(R.id.comment_btn);
        shoppingButton = (TextView)findViewById(R.id.shopping_btn);
        infoLayout = (LinearLayout) findViewById(R.id.user_info);
        titleView = (TextView) findViewById(R.id.user_title);
        levelView = (TextView) findViewById(R.id.user_level);
        defaultHeadSize = getResources().getDimensionPixelSize(R.dimen.user_center_head_default);
        selectedHeadSize = getResources().getDimensionPixelSize(R.dimen.user_center_head_selected);
        titleColor = getResources().getColor(R.color.user_center_title);
        defaultTitleColor = getResources().getColor(R.color.user_center_default_title);

        // Must come after the views are looked up, because bindClickListeners uses those fields.
        bindClickListeners();

        zoomHeight = (int) getResources().getDimension(R.dimen.user_center_close_btn);

        nickNamePadding = (int) getResources().getDimension(R.dimen.user_center_nickname_padding);

        defaultNickName = getResources().getString(R.string.no_set_nickname);
        defaultBackground = getResources().getDrawable(R.drawable.user_center_user_default_background);
        loginText = getResources().getString(R.string.user_center_login);
        // 未登录时隐藏背景色并显示边界线
        if (!UserAccountPrefs.getInstance().isLoggedIn()) {
            loggedIn = false;
            backColorView.setVisibility(View.GONE);
            borderView.setVisibility(View.VISIBLE);
            headLayout.setBackgroundColor(getResources().getColor(R.color.user_center_head_img_back));
        } else {
            loggedIn = true;
        }
    }

    /**
     * 为View绑定点击事件的监听
     */
    private void bindClickListeners() {
        commentButton.setOnClickListener(this);
        shoppingButton.setOnClickListener(this);
        circleImage.setOnClickListener(this);
    }

    /**
     * 毛玻璃生成方法
     */
    public void getScaleBitmap() {
        // Each call starts a new thread; the field keeps only the latest one.
        scaleThread = new Thread(scaleRunnable, "scale_bitmap_thread");
        scaleThread.start();
    }

    /**
     * 毛玻璃缩放倍数的获取
     */
    public void scaleToWidth(int width) {
        if (displayMetrics.widthPixels != 0) {
            // The ratio is the target width capped at screen width, divided by screen width: 540
            // on a 1080 screen gives 0.5, and 2000 gives 1, so the image is never enlarged. A zero
            // screen width keeps the previous ratio.
            scaleRatio = (float) (width > displayMetrics.widthPixels ?
                    displayMetrics.widthPixels : width) / displayMetrics.widthPixels;
        }
    }

    /**
     * 用户头像圆形化处理
     */
    private Bitmap getCircleBitmap() {
        // Draws an opaque circle whose radius is half the width, then SRC_IN keeps source pixels
        // only inside it. This needs sourceBitmap to be non-null.
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * 获取用户昵称
     */
    public String getNickName() {
        // Returns what is displayed, so after an empty setNickName this is the default nickname.
        return this.nickNameView.getText().toString();
    }

    /**
     * 获取手机号
     */
    public String getPhone() {
        return this.phone;
    }

    /**
     * 设置用户呢称
     *
     * @param nickName 用户昵称
     */
    public void setNickName(String nickName) {
        // A null or empty name shows the default nickname.
        if (TextUtils.isEmpty(nickName)) {
            nickNameView.setText(defaultNickName);
        } else {
            nickNameView.setText(nickName);
        }
    }

    /**
     * 根据积分信息设置用户称号和等级
     */
    private void setUserTitleAndLevel(CreditBean creditBean) {
        // With no usable title the whole title and level row is hidden.
        if(!hasCreditTitle(creditBean)) {
            infoLayout.setVisibility(View.GONE);
        } else {
            bindCreditView(infoLayout, titleView, levelView, creditBean);
        }
    }

    /**
     * 显示称号和等级
     */
    public static void bindCreditView(View commentsTitle, TextView commentsTitleTxt,
                                      TextView commentsTitleLv, CreditBean creditBean){
        //具体的头衔文字，根据title_2和title_1中不为空的选择展示
        String title = creditBean.getRealTitle();
        commentsTitleTxt.setText(title + " ");
        // For lev "3" this shows " LV3 ".
        commentsTitleLv.setText(" LV"+creditBean.getLev() + " ");
        commentsTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 判断creditBean是否有头衔
     *
     * @return true有头衔，false没有头衔
     */
    public static boolean hasCreditTitle(CreditBean bean) {
        // Returns true only if title_1 or title_2 is non-empty, lev is non-empty and not "0", and
        // title_1 is not "-". A null bean gives false.
        boolean has = false;
        if (bean == null) {
            bean = new CreditBean();
        } else if ((!TextUtils.isEmpty(bean.getTitle_1()) || !TextUtils.isEmpty(bean.getTitle_2()))
                   && !TextUtils.isEmpty(bean.getLev()) && !"0".equals(bean.getLev())
                    && !"-".equals(bean.getTitle_1())) {
            // title_2 wins over title_1. For title_1 "A", title_2 "" and lev "3", the result is
            // true with real title "A".
            if(!TextUtils.isEmpty(bean.getTitle_2())) {
                bean.setRealTitle(bean.getTitle_2());
            } else {
                bean.setRealTitle(bean.getTitle_1());
            }
            has = true;
        }
        return has;
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls wrap the dispatch; the exit call runs for every
        // path.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks from views with other ids fall through and are ignored.
        switch (v.getId()) {
            case R.id.user_circle_img:
                listener.onHeadClick();
                break;
            case R.id.comment_btn:
                listener.onTabClick(0);
                break;
            case R.id.shopping_btn:
                listener.onTabClick(1);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public int getmAlpha() {
        return alpha;
    }

    /**
     * The alpha of the user's title under the avatar (the pager hides it while the head is fully
     * collapsed).
     */
    public void setTitleAlpha(int alpha) {
        this.alpha = alpha;
        if (titleView != null) {
            // Converts the 0 to 255 value to the 0 to 1 range; 128 gives about 0.5. The null check
            // covers calls made before the view is found.
            titleView.setAlpha(alpha / 255f);
        }
    }

    public void setNickNamePadding(boolean isTableCell) {
        // Table cells drop the top padding entirely.
        if (isTableCell) {
            nickNameView.setPadding(0, 0, 0, 0);
        } else {
            nickNameView.setPadding(0, nickNamePadding, 0, 0);
        }
    }
}
