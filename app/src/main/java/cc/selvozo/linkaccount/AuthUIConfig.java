package cc.selvozo.linkaccount;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import cc.selvozo.linkaccount.common.LinkConstants;
import cc.selvozo.linkaccount.common.ViewBinding;

import java.util.List;

/**
 * 授权页 (LoginAuthActivity) 的界面配置, 由 Builder 生成。尺寸与位置单位为 dp, 字号为 sp,
 * LoginAuthActivity.UNSET_VALUE 表示未设置 (用授权页的默认值); 默认布局自上而下为 Logo、号码、
 * 标语、登录按钮、切换其他方式, 条款在底部。
 */
public class AuthUIConfig {

    /**
     * 状态栏深色文字 (导航栏为白色)
     */
    private boolean statusBarLight = true;
    private int statusBarColor = R.color.nav_bg;

    /**
     * 弹窗模式
     */
    private boolean dialog = false;

    /**
     * 弹窗宽高 (px), 未设置时为屏幕的 80% × 70%
     */
    private int dialogWidth = LoginAuthActivity.UNSET_VALUE;
    private int dialogHeight = LoginAuthActivity.UNSET_VALUE;
    private int dialogOffsetX = 0;
    private int dialogOffsetY = 0;
    private int dialogGravity = Gravity.CENTER;
    private float dialogDimAmount = 0.5f;

    /**
     * 颜色均为颜色资源 id; 号码、标语、条款颜色不能与背景色相同
     */
    private int backgroundColor = android.R.color.white;
    private Drawable backgroundImgDrawable = null;
    private String backgroundImgPath = null;
    private int numberColor = android.R.color.black;
    private int sloganTextColor = android.R.color.darker_gray;
    private int privacyColor = android.R.color.holo_blue_dark;
    private int baseColor = android.R.color.darker_gray;

    /**
     * 导航栏
     */
    private boolean navHidden = false;
    private boolean navTransparent = false;
    private int navColor = R.color.nav_bg;
    private String navText = "一键登录";
    private int navTextSize = 17;
    private int navTextColor = android.R.color.black;

    /**
     * 返回按钮, 图片为 drawable 名
     */
    private boolean navBackHidden = false;
    private Drawable navBackImgDrawable = null;
    private String navBackImgPath = LinkConstants.ACTION_BACK_BUTTON;
    private int navBackWidth = LoginAuthActivity.UNSET_VALUE;
    private int navBackHeight = LoginAuthActivity.UNSET_VALUE;
    private int navBackOffsetX = 12;
    private int navBackOffsetY = 12;
    private int navBackOffsetRightX = LoginAuthActivity.UNSET_VALUE;
    private int navBackOffsetBottomY = LoginAuthActivity.UNSET_VALUE;

    /**
     * Logo, 默认用应用图标
     */
    private boolean logoHidden = false;
    private Drawable logoImgDrawable = null;
    private String logoImgPath = "icon";
    private int logoWidth = LoginAuthActivity.UNSET_VALUE;
    private int logoHeight = LoginAuthActivity.UNSET_VALUE;
    private int logoPaddingTop = LoginAuthActivity.UNSET_VALUE;
    private int logoPaddingBottom = LoginAuthActivity.UNSET_VALUE;

    /**
     * 各区块的位置 (dp): 左、上、右、下; 未设置的一侧不约束, 左右都未设置时水平居中
     */
    private int logoOffsetX = LoginAuthActivity.UNSET_VALUE;
    private int logoOffsetY = 60;
    private int logoOffsetRightX = LoginAuthActivity.UNSET_VALUE;
    private int logoOffsetBottomY = LoginAuthActivity.UNSET_VALUE;

    /**
     * 号码栏
     */
    private int numberWidth = LoginAuthActivity.UNSET_VALUE;
    private int numberHeight = LoginAuthActivity.UNSET_VALUE;
    private int numberSize = LoginAuthActivity.UNSET_VALUE;
    private int numberOffsetX = LoginAuthActivity.UNSET_VALUE;
    private int numberOffsetY = 160;
    private int numberOffsetRightX = LoginAuthActivity.UNSET_VALUE;
    private int numberOffsetBottomY = LoginAuthActivity.UNSET_VALUE;

    /**
     * 标语
     */
    private int sloganSize = LoginAuthActivity.UNSET_VALUE;
    private int sloganOffsetX = LoginAuthActivity.UNSET_VALUE;
    private int sloganOffsetY = 200;
    private int sloganOffsetRightX = LoginAuthActivity.UNSET_VALUE;
    private int sloganOffsetBottomY = LoginAuthActivity.UNSET_VALUE;

    /**
     * 登录按钮
     */
    private String logBtnText = "本机号码一键登录";
    private int logBtnTextSize = LoginAuthActivity.UNSET_VALUE;
    private int logBtnTextColor = android.R.color.white;
    private int logBtnWidth = LoginAuthActivity.UNSET_VALUE;
    private int logBtnHeight = LoginAuthActivity.UNSET_VALUE;
    private Drawable logBtnBackgroundDrawable = null;
    private String logBtnBackgroundPath = "linkedme_login_selector";
    private int logBtnOffsetX = 30;
    private int logBtnOffsetY = 240;
    private int logBtnOffsetRightX = 30;
    private int logBtnOffsetBottomY = LoginAuthActivity.UNSET_VALUE;

    /**
     * 登录中的加载视图, 为 null 时用默认的进度条
     */
    private View loadingView = null;

    /**
     * 切换其他登录方式
     */
    private boolean switchHidden = false;
    private String switchText = "切换其他登录方式";
    private int switchTextColor = android.R.color.darker_gray;
    private int switchTextSize = LoginAuthActivity.UNSET_VALUE;
    private View.OnClickListener switchClicker = null;
    private int switchOffsetX = LoginAuthActivity.UNSET_VALUE;
    private int switchOffsetY = 300;
    private int switchOffsetRightX = LoginAuthActivity.UNSET_VALUE;
    private int switchOffsetBottomY = LoginAuthActivity.UNSET_VALUE;

    /**
     * 隐私条款: 勾选框、运营商条款之外的两份条款与连接文字
     */
    private String checkboxDrawable = "linkedme_login_checkbox_selector";
    private boolean checkboxHidden = false;
    private boolean checkboxChecked = false;
    private String privacyOneName = "";
    private String privacyOneUrl = "";
    private String privacyTwoName = "";
    private String privacyTwoUrl = "";
    private String firstDecorator = "登录即同意";
    private String secondDecorator = "和";
    private String thirdDecorator = "、";
    private String fourthDecorator = "";
    private boolean privacyGravityLeft = false;
    private int privacyTextSize = LoginAuthActivity.UNSET_VALUE;
    private int privacyOffsetX = LoginAuthActivity.UNSET_VALUE;
    private int privacyOffsetY = LoginAuthActivity.UNSET_VALUE;
    private int privacyOffsetRightX = LoginAuthActivity.UNSET_VALUE;
    private int privacyOffsetBottomY = 30;

    /**
     * 接入方加到授权页上的视图
     */
    private List<ViewBinding> customViewList = null;

    private AuthUIConfig() {
    }

    public boolean isStatusBarLight() {
        return statusBarLight;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public boolean isDialog() {
        return dialog;
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public int getDialogOffsetX() {
        return dialogOffsetX;
    }

    public int getDialogOffsetY() {
        return dialogOffsetY;
    }

    public int getDialogGravity() {
        return dialogGravity;
    }

    public float getDialogDimAmount() {
        return dialogDimAmount;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Drawable getBackgroundImgDrawable() {
        return backgroundImgDrawable;
    }

    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getSloganTextColor() {
        return sloganTextColor;
    }

    public int getPrivacyColor() {
        return privacyColor;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public boolean isNavHidden() {
        return navHidden;
    }

    public boolean isNavTransparent() {
        return navTransparent;
    }

    public int getNavColor() {
        return navColor;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public boolean isNavBackHidden() {
        return navBackHidden;
    }

    public Drawable getNavBackImgDrawable() {
        return navBackImgDrawable;
    }

    public String getNavBackImgPath() {
        return navBackImgPath;
    }

    public int getNavBackWidth() {
        return navBackWidth;
    }

    public int getNavBackHeight() {
        return navBackHeight;
    }

    public int getNavBackOffsetX() {
        return navBackOffsetX;
    }

    public int getNavBackOffsetY() {
        return navBackOffsetY;
    }

    public int getNavBackOffsetRightX() {
        return navBackOffsetRightX;
    }

    public int getNavBackOffsetBottomY() {
        return navBackOffsetBottomY;
    }

    public boolean isLogoHidden() {
        return logoHidden;
    }

    public Drawable getLogoImgDrawable() {
        return logoImgDrawable;
    }

    public String getLogoImgPath() {
        return logoImgPath;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public int getLogoPaddingTop() {
        return logoPaddingTop;
    }

    public int getLogoPaddingBottom() {
        return logoPaddingBottom;
    }

    public int getLogoOffsetX() {
        return logoOffsetX;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public int getLogoOffsetRightX() {
        return logoOffsetRightX;
    }

    public int getLogoOffsetBottomY() {
        return logoOffsetBottomY;
    }

    public int getNumberWidth() {
        return numberWidth;
    }

    public int getNumberHeight() {
        return numberHeight;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public int getNumberOffsetX() {
        return numberOffsetX;
    }

    public int getNumberOffsetY() {
        return numberOffsetY;
    }

    public int getNumberOffsetRightX() {
        return numberOffsetRightX;
    }

    public int getNumberOffsetBottomY() {
        return numberOffsetBottomY;
    }

    public int getSloganSize() {
        return sloganSize;
    }

    public int getSloganOffsetX() {
        return sloganOffsetX;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public int getSloganOffsetRightX() {
        return sloganOffsetRightX;
    }

    public int getSloganOffsetBottomY() {
        return sloganOffsetBottomY;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public int getLogBtnTextSize() {
        return logBtnTextSize;
    }

    public int getLogBtnTextColor() {
        return logBtnTextColor;
    }

    public int getLogBtnWidth() {
        return logBtnWidth;
    }

    public int getLogBtnHeight() {
        return logBtnHeight;
    }

    public Drawable getLogBtnBackgroundDrawable() {
        return logBtnBackgroundDrawable;
    }

    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    public int getLogBtnOffsetX() {
        return logBtnOffsetX;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    public int getLogBtnOffsetRightX() {
        return logBtnOffsetRightX;
    }

    public int getLogBtnOffsetBottomY() {
        return logBtnOffsetBottomY;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public boolean isSwitchHidden() {
        return switchHidden;
    }

    public String getSwitchText() {
        return switchText;
    }

    public int getSwitchTextColor() {
        return switchTextColor;
    }

    public int getSwitchTextSize() {
        return switchTextSize;
    }

    public View.OnClickListener getSwitchClicker() {
        return switchClicker;
    }

    public int getSwitchOffsetX() {
        return switchOffsetX;
    }

    public int getSwitchOffsetY() {
        return switchOffsetY;
    }

    public int getSwitchOffsetRightX() {
        return switchOffsetRightX;
    }

    public int getSwitchOffsetBottomY() {
        return switchOffsetBottomY;
    }

    public String getCheckboxDrawable() {
        return checkboxDrawable;
    }

    public boolean isCheckboxHidden() {
        return checkboxHidden;
    }

    public boolean isCheckboxChecked() {
        return checkboxChecked;
    }

    public String getPrivacyOneName() {
        return privacyOneName;
    }

    public String getPrivacyOneUrl() {
        return privacyOneUrl;
    }

    public String getPrivacyTwoName() {
        return privacyTwoName;
    }

    public String getPrivacyTwoUrl() {
        return privacyTwoUrl;
    }

    public String getFirstDecorator() {
        return firstDecorator;
    }

    public String getSecondDecorator() {
        return secondDecorator;
    }

    public String getThirdDecorator() {
        return thirdDecorator;
    }

    public String getFourthDecorator() {
        return fourthDecorator;
    }

    public boolean isPrivacyGravityLeft() {
        return privacyGravityLeft;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public int getPrivacyOffsetX() {
        return privacyOffsetX;
    }

    public int getPrivacyOffsetY() {
        return privacyOffsetY;
    }

    public int getPrivacyOffsetRightX() {
        return privacyOffsetRightX;
    }

    public int getPrivacyOffsetBottomY() {
        return privacyOffsetBottomY;
    }

    public List<ViewBinding> getCustomViewList() {
        return customViewList;
    }

    public static class Builder {

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
