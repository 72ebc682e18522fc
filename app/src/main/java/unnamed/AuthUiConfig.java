/*
 * Holds the appearance settings for a screen with a navigation bar, logo, phone line, main button,
 * switch link, privacy agreement and loading indicator: texts, image names, colors, sizes,
 * offsets, flags and typefaces. A caller makes a Builder, whose field initializers give each
 * setting its default, then calls build(), which passes the Builder to the private constructor.
 * The constructor copies each Builder field into the matching config field, and the getters expose
 * them from then on. No method in the class changes a field after construction, so a built config
 * keeps the values it started with.
 */
package unnamed;

import android.graphics.Typeface;

public class AuthUiConfig {
   /**
    * Text and image settings are Strings; the image and icon fields hold names rather than loaded
    * images, so nothing in this class resolves or checks them.
    */
   private String buttonText;
   private String titleText;
   private String buttonBg;
   private String logoImage;
   private String checkedIcon;
   private String uncheckedIcon;
   private String backIcon;
   private String bgImage;
   private String bgImage2;
   /**
    * Visibility and check-state flags; the Builder sets every one of them to false except
    * navBackVisible and loadingDotsVisible, which start true.
    */
   private boolean privacyChecked;
   private boolean navBackVisible;
   private boolean logoHidden;
   private boolean navHidden;
   private boolean loadingHidden;
   /**
    * Layout numbers are plain ints with no unit given here; with Builder defaults the button is
    * 324 wide with its top at 382, and buttonX and buttonMarginX are both 0.
    */
   private int buttonWidth;
   private int buttonX;
   private int buttonTop;
   private int buttonMarginX;
   private int buttonTextColor;
   private int backIconSize;
   private int backIconPad;
   private int logoTop;
   private int logoX;
   private int privacyAlign;
   private int privacyTextSize;
   private int switchSize;
   private int sloganY;
   private int sloganWidth;
   private int sloganSize;
   private int navWidth;
   private int navHeight;
   /**
    * Colors are raw ints taken from the Builder as they are, with no range check or conversion.
    */
   private int titleColor;
   private int protocolColor;
   private int protocolHighlight;
   private int phoneColor;
   private int sloganColor;
   private int sloganHighlight;
   private String privacyText1;
   private String privacyText2;
   private String privacyText3;
   private String privacyText4;
   private int navColor;
   private int phoneTextSize;
   private int phoneTop;
   private int phoneX;
   private int switchTop;
   private boolean switchVisible;
   private int sloganX;
   private int switchY;
   private int switchX;
   private String switchText;
   private int switchTextSize;
   private int switchTextX;
   private int loadingWidth;
   private int loadingHeight;
   private int loadingX;
   private int loadingY;
   private boolean loadingVisible;
   private String loadingDot;
   private int dotWidth;
   private int dotHeight;
   private int dotX;
   private boolean dotHidden;
   /**
    * Privacy area geometry; with Builder defaults it is 268 wide and 36 high at top 15, with
    * privacyX 0 and a text size of 12.
    */
   private int privacyWidth;
   private int privacyHeight;
   private int privacyTop;
   private int privacyX;
   private int privacyTextSize2;
   private int privacyLineSpacing;
   private int privacyLineX;
   private int privacyLineWidth;
   private int privacyLineY;
   private int privacyPrefixSize;
   private int privacyLinkSize;
   private int privacySuffixSize;
   private String privacyPrefix;
   private String privacyAnd;
   private String privacySeparator;
   private String privacySuffix;
   private String privacyTextA;
   private String privacyTextB;
   private int titleSize;
   private boolean agreementChecked;
   private String termsText;
   private int loadingTint;
   private boolean loadingDotsVisible;
   private Typeface typefaceTitle;
   private Typeface typefaceButton;
   private Typeface typefacePhone;
   private Typeface typefaceSlogan;
   private Typeface typefaceProtocol;
   private Typeface typefaceSwitch;
   private Typeface typefaceLoading;
   private Typeface typefacePrivacy;
   private String privacyHint;
   private boolean privacyHidden;
   private boolean sloganHidden;

   public int getPhoneX() {
      return this.privacyTop;
   }

   public int getButtonTop() {
      return this.privacyX;
   }

   public String getButtonMarginX() {
      return this.switchText;
   }

   /**
    * Reads buttonWidth, the same field getButtonWidth2 returns, so both give 324 with Builder
    * defaults.
    */
   public int getButtonWidth() {
      return this.buttonWidth;
   }

   public int getButtonX() {
      return this.switchTextX;
   }

   public int getSwitchX() {
      return this.switchX;
   }

   public int getNavWidth() {
      return this.sloganX;
   }

   public int getNavHeight() {
      return this.switchY;
   }

   public int getSwitchTop() {
      return this.switchTop;
   }

   public boolean getSwitchVisible() {
      return this.switchVisible;
   }

   /**
    * Dot defaults from the Builder are 20 by 20 at x 0, with dotHidden false.
    */
   public int getDotX() {
      return this.dotX;
   }

   public boolean getDotHidden() {
      return this.dotHidden;
   }

   public String getLoadingDot() {
      return this.loadingDot;
   }

   public int getDotWidth() {
      return this.dotWidth;
   }

   public int getDotHeight() {
      return this.dotHeight;
   }

   public boolean getLoadingHidden() {
      return this.loadingHidden;
   }

   /**
    * With Builder defaults the loading area is 300 wide and 500 high at offset 0, 0.
    */
   public int getLoadingWidth() {
      return this.loadingWidth;
   }

   public int getLoadingHeight() {
      return this.loadingHeight;
   }

   public int getLoadingX() {
      return this.loadingX;
   }

   public int getLoadingY() {
      return this.loadingY;
   }

   public boolean getLoadingVisible() {
      return this.loadingVisible;
   }

   public boolean getNavHidden() {
      return this.navHidden;
   }

   /**
    * Reads navWidth directly; the Builder default is 249, while navHeight starts at 0.
    */
   public int getNavWidth2() {
      return this.navWidth;
   }

   public int getNavHeight2() {
      return this.navHeight;
   }

   /**
    * Logo defaults are top 125 and x 0.
    */
   public int getLogoTop() {
      return this.logoTop;
   }

   public int getLogoX() {
      return this.logoX;
   }

   /**
    * With Builder defaults this is Typeface.DEFAULT, the very same object held by every other
    * typeface field, since each was assigned from the one before.
    */
   public Typeface getTypefaceTitle() {
      return this.typefaceTitle;
   }

   public String getButtonText() {
      return this.buttonText;
   }

   public int getButtonTextColor() {
      return this.buttonTextColor;
   }

   public String getButtonBg() {
      return this.buttonBg;
   }

   public int getPrivacyX() {
      return this.protocolColor;
   }

   public int getProtocolHighlight() {
      return this.protocolHighlight;
   }

   public String getPrivacyHint() {
      return this.uncheckedIcon;
   }

   public String getCheckedIcon() {
      return this.checkedIcon;
   }

   public String getBackIcon() {
      return this.backIcon;
   }

   public int getNavColor() {
      return this.navColor;
   }

   public String getTitleText() {
      return this.titleText;
   }

   public int getTitleColor() {
      return this.titleColor;
   }

   public String getLogoImage() {
      return this.logoImage;
   }

   public int getBackIconSize() {
      return this.backIconSize;
   }

   public int getBackIconPad() {
      return this.backIconPad;
   }

   public int getPhoneTextSize() {
      return this.phoneTextSize;
   }

   /**
    * Phone line defaults are text size 24 with its top at 200.
    */
   public int getPhoneTop() {
      return this.phoneTop;
   }

   /**
    * Reads phoneX directly; its default is 0, as is every horizontal offset the Builder sets:
    * logo, phone, button, loading, dot, switch, switch text and privacy.
    */
   public int getPhoneX2() {
      return this.phoneX;
   }

   /**
    * Reads buttonTop directly; the top defaults rise from logoTop 125 through phoneTop 200 to this
    * 382.
    */
   public int getButtonTop2() {
      return this.buttonTop;
   }

   /**
    * Reads buttonMarginX directly, default 0.
    */
   public int getButtonMarginX2() {
      return this.buttonMarginX;
   }

   public int getButtonWidth2() {
      return this.buttonWidth;
   }

   public int getSloganX() {
      return this.buttonX;
   }

   /**
    * Each of the four privacy text slots comes back exactly as stored, with no joining, trimming
    * or null substitution here.
    */
   public String getPrivacyText1() {
      return this.privacyText1;
   }

   public String getPrivacyText2() {
      return this.privacyText2;
   }

   public String getPrivacyText3() {
      return this.privacyText3;
   }

   public String getPrivacyText4() {
      return this.privacyText4;
   }

   /**
    * privacyAlign and privacyTextSize default to 0 and 18.
    */
   public int getPrivacyAlign() {
      return this.privacyAlign;
   }

   public int getPrivacyTextSize() {
      return this.privacyTextSize;
   }

   public String getSwitchText() {
      return this.switchText;
   }

   public int getSwitchTextSize() {
      return this.switchSize;
   }

   public int getSwitchTextX() {
      return this.switchTextSize;
   }

   public int getSloganY() {
      return this.sloganSize;
   }

   /**
    * Reads sloganWidth, which getSloganWidth2 also returns; the default is 24.
    */
   public int getSloganWidth() {
      return this.sloganWidth;
   }

   public boolean getNavBackVisible() {
      return this.navBackVisible;
   }

   /**
    * bgImage and bgImage2 start with the same image name, so the two backgrounds match under
    * Builder defaults.
    */
   public String getBgImage() {
      return this.bgImage;
   }

   public String getBgImage2() {
      return this.bgImage2;
   }

   /**
    * privacyChecked and agreementChecked are separate flags, both false by default; the
    * constructor copies each from its own Builder field.
    */
   public boolean getPrivacyChecked() {
      return this.privacyChecked;
   }

   public boolean getLogoHidden() {
      return this.logoHidden;
   }

   /**
    * Phone, slogan and highlight colors are raw ints; sloganColor and protocolColor share one
    * default value, as do sloganHighlight and protocolHighlight.
    */
   public int getPhoneColor() {
      return this.phoneColor;
   }

   public int getSloganColor() {
      return this.sloganColor;
   }

   public int getSloganHighlight() {
      return this.sloganHighlight;
   }

   public Typeface getTypefaceSlogan() {
      return this.typefaceSlogan;
   }

   public Typeface getTypefaceProtocol() {
      return this.typefaceProtocol;
   }

   public Typeface getTypefaceLoading() {
      return this.typefaceLoading;
   }

   public Typeface getTypefacePrivacy() {
      return this.typefacePrivacy;
   }

   /**
    * Delegates to Object.equals, so two configs are equal only when they are the same instance,
    * even if every field matches; hashCode is inherited too, which keeps the two consistent.
    */
   @Override
   public boolean equals(Object other) {
      return super.equals(other);
   }

   /**
    * Reads sloganY directly, default 0.
    */
   public int getSloganY2() {
      return this.sloganY;
   }

   public boolean getAgreementChecked() {
      return this.agreementChecked;
   }

   public String getTermsText() {
      return this.termsText;
   }

   public int getLoadingTint() {
      return this.loadingTint;
   }

   /**
    * titleSize defaults to 17, the same number as switchSize.
    */
   public int getTitleSize() {
      return this.titleSize;
   }

   public String getPrivacyTextA() {
      return this.privacyTextA;
   }

   public String getPrivacyTextB() {
      return this.privacyTextB;
   }

   /**
    * Privacy line defaults are width 256, x 0, y 0 and spacing 10.
    */
   public int getPrivacyLineWidth() {
      return this.privacyLineWidth;
   }

   public int getPrivacyLineY2() {
      return this.privacyLineY;
   }

   /**
    * Sizes of the three privacy text parts, defaulting to 9, 9 and 10.
    */
   public int getPrivacyPrefixSize() {
      return this.privacyPrefixSize;
   }

   public int getPrivacyLinkSize() {
      return this.privacyLinkSize;
   }

   public int getPrivacySuffixSize() {
      return this.privacySuffixSize;
   }

   /**
    * The four joining strings are returned as the Builder set them; nothing in this class
    * assembles them into a sentence.
    */
   public String getPrivacyPrefix() {
      return this.privacyPrefix;
   }

   public String getPrivacyAnd() {
      return this.privacyAnd;
   }

   public String getPrivacySeparator() {
      return this.privacySeparator;
   }

   public String getPrivacySuffix() {
      return this.privacySuffix;
   }

   public int getPrivacyLineX() {
      return this.privacyLineX;
   }

   public int getPrivacyLineSpacing() {
      return this.privacyLineSpacing;
   }

   /**
    * privacyTextSize2 defaults to 12, separate from privacyTextSize at 18.
    */
   public int getPrivacyTextSize2() {
      return this.privacyTextSize2;
   }

   public int getPrivacyWidth() {
      return this.privacyWidth;
   }

   public int getPrivacyHeight() {
      return this.privacyHeight;
   }

   public boolean getNavButtonHidden() {
      return this.sloganHidden;
   }

   public int getSloganWidth2() {
      return this.sloganWidth;
   }

   /**
    * Reads privacyHint, the last field the constructor copies.
    */
   public String getPrivacyUncheckedTip() {
      return this.privacyHint;
   }

   public int getButtonTextSize() {
      return this.switchSize;
   }

   /**
    * Private, so only code inside AuthUiConfig, such as Builder.build(), can create an instance;
    * each Builder field is copied one to one, and Typeface and String references are shared with
    * the Builder rather than duplicated.
    */
   private AuthUiConfig(AuthUiConfig.Builder builder) {
      this.navColor = builder.navColor;
      this.privacyText1 = builder.privacyText1;
      this.privacyText2 = builder.privacyText2;
      this.privacyText3 = builder.privacyText3;
      this.privacyText4 = builder.privacyText4;
      this.privacyAlign = builder.privacyAlign;
      this.privacyTextSize = builder.privacyTextSize;
      this.navHidden = builder.navHidden;
      this.navWidth = builder.navWidth;
      this.navHeight = builder.navHeight;
      this.buttonWidth = builder.buttonWidth;
      this.buttonX = builder.buttonX;
      this.buttonTop = builder.buttonTop;
      this.buttonMarginX = builder.buttonMarginX;
      this.phoneTextSize = builder.phoneTextSize;
      this.phoneTop = builder.phoneTop;
      this.phoneX = builder.phoneX;
      this.logoHidden = builder.logoHidden;
      this.titleText = builder.titleText;
      this.titleColor = builder.titleColor;
      this.logoImage = builder.logoImage;
      this.backIconSize = builder.backIconSize;
      this.backIconPad = builder.backIconPad;
      this.backIcon = builder.backIcon;
      this.logoTop = builder.logoTop;
      this.logoX = builder.logoX;
      this.phoneColor = builder.phoneColor;
      this.sloganColor = builder.sloganColor;
      this.sloganHighlight = builder.sloganHighlight;
      this.buttonText = builder.buttonText;
      this.buttonTextColor = builder.buttonTextColor;
      this.buttonBg = builder.buttonBg;
      this.protocolColor = builder.protocolColor;
      this.protocolHighlight = builder.protocolHighlight;
      this.uncheckedIcon = builder.uncheckedIcon;
      this.checkedIcon = builder.checkedIcon;
      this.navBackVisible = builder.navBackVisible;
      this.bgImage = builder.bgImage;
      this.bgImage2 = builder.bgImage2;
      this.privacyChecked = builder.privacyChecked;
      this.loadingHidden = builder.loadingHidden;
      this.loadingWidth = builder.loadingWidth;
      this.loadingHeight = builder.loadingHeight;
      this.loadingX = builder.loadingX;
      this.loadingY = builder.loadingY;
      this.loadingVisible = builder.loadingVisible;
      this.loadingDot = builder.loadingDot;
      this.dotWidth = builder.dotWidth;
      this.dotHeight = builder.dotHeight;
      this.dotX = builder.dotX;
      this.dotHidden = builder.dotHidden;
      this.sloganSize = builder.sloganSize;
      this.sloganWidth = builder.sloganWidth;
      this.sloganHidden = builder.sloganHidden;
      this.switchSize = builder.switchSize;
      this.switchVisible = builder.switchVisible;
      this.switchTop = builder.switchTop;
      this.sloganX = builder.sloganX;
      this.switchY = builder.switchY;
      this.switchX = builder.switchX;
      this.switchText = builder.switchText;
      this.switchTextSize = builder.switchTextSize;
      this.switchTextX = builder.switchTextX;
      this.privacyWidth = builder.privacyWidth;
      this.privacyHeight = builder.privacyHeight;
      this.privacyTop = builder.privacyTop;
      this.privacyX = builder.privacyX;
      this.privacyTextSize2 = builder.privacyTextSize2;
      this.privacyLineSpacing = builder.privacyLineSpacing;
      this.privacyLineX = builder.privacyLineX;
      this.privacyLineWidth = builder.privacyLineWidth;
      this.privacyLineY = builder.privacyLineY;
      this.privacyPrefixSize = builder.privacyPrefixSize;
      this.privacyLinkSize = builder.privacyLinkSize;
      this.privacySuffixSize = builder.privacySuffixSize;
      this.privacyPrefix = builder.privacyPrefix;
      this.privacyAnd = builder.privacyAnd;
      this.privacySeparator = builder.privacySeparator;
      this.privacySuffix = builder.privacySuffix;
      this.privacyTextA = builder.privacyTextA;
      this.privacyTextB = builder.privacyTextB;
      this.privacyHidden = builder.privacyHidden;
      this.titleSize = builder.titleSize;
      this.agreementChecked = builder.agreementChecked;
      this.termsText = builder.termsText;
      this.loadingTint = builder.loadingTint;
      this.sloganY = builder.sloganY;
      this.loadingDotsVisible = builder.loadingDotsVisible;
      this.typefaceTitle = builder.typefaceTitle;
      this.typefaceButton = builder.typefaceButton;
      this.typefacePhone = builder.typefacePhone;
      this.typefaceSlogan = builder.typefaceSlogan;
      this.typefaceProtocol = builder.typefaceProtocol;
      this.typefaceSwitch = builder.typefaceSwitch;
      this.typefaceLoading = builder.typefaceLoading;
      this.typefacePrivacy = builder.typefacePrivacy;
      this.privacyHint = builder.privacyHint;
   }

   /**
    * Holds the default for each setting as a field initializer; Java runs these in declaration
    * order, which is what lets each typeface below read the value of the one declared before it.
    */
   public static class Builder {
      private int navColor = -13011969;
      /**
       * titleText and buttonText start as the same escaped literal, so the title and button show
       * one text by default.
       */
      private String titleText = "\u4e00\u952e\u767b\u5f55";
      private int titleColor = -1;
      private int loadingTint = -16777216;
      private String backIcon = "unicom_one_login_ic_chevron_left_black";
      private boolean navBackVisible = true;
      private String bgImage = "unicom_one_login_bg";
      private String bgImage2 = "unicom_one_login_bg";
      private String logoImage = "unicom_one_login_logo";
      private int backIconSize = 71;
      private int backIconPad = 71;
      private boolean logoHidden = false;
      private int logoTop = 125;
      private int logoX = 0;
      private int phoneColor = -12762548;
      private int phoneTextSize = 24;
      private int phoneTop = 200;
      private int phoneX = 0;
      private int sloganColor = -5723992;
      private int buttonTop = 382;
      private int buttonMarginX = 0;
      private String buttonText = "\u4e00\u952e\u767b\u5f55";
      private int buttonTextColor = -1;
      private String buttonBg = "unicom_one_login_btn_normal";
      private int buttonWidth = 324;
      private int buttonX = 0;
      private int sloganHighlight = -9123034;
      private boolean navHidden = false;
      private int navWidth = 249;
      private int navHeight = 0;
      private String privacyText1 = "";
      private String privacyText2 = "";
      private String privacyText3 = "";
      private String privacyText4 = "";
      private String privacyTextA = "";
      private String privacyTextB = "";
      private int protocolColor = -5723992;
      private int protocolHighlight = -9123034;
      private String checkedIcon = "unicom_one_login_checked";
      private String uncheckedIcon = "unicom_one_login_unchecked";
      private boolean privacyChecked = false;
      private int privacyAlign = 0;
      private int privacyTextSize = 18;
      private boolean loadingHidden = false;
      private int loadingWidth = 300;
      private int loadingHeight = 500;
      private int loadingX = 0;
      private int loadingY = 0;
      private boolean loadingVisible = false;
      private String loadingDot = "unicom_load_dot_white";
      private int dotWidth = 20;
      private int dotHeight = 20;
      private int dotX = 0;
      private boolean dotHidden = false;
      private int sloganSize = 24;
      private int sloganWidth = 24;
      private boolean sloganHidden = false;
      private int switchSize = 17;
      private int titleSize = 17;
      private boolean switchVisible = false;
      private int switchTop = 49;
      private int sloganX = 12;
      private int switchY = 0;
      private int switchX = 0;
      private String switchText = "\u5207\u6362\u8d26\u53f7";
      private int switchTextSize = 14;
      private int switchTextX = 0;
      private int privacyWidth = 268;
      private int privacyHeight = 36;
      private int privacyTop = 15;
      private int privacyX = 0;
      private int privacyTextSize2 = 12;
      private int privacyLineSpacing = 10;
      private int privacyLineX = 0;
      private int privacyLineWidth = 256;
      private int privacyLineY = 0;
      private int privacyPrefixSize = 9;
      private int privacyLinkSize = 9;
      private int privacySuffixSize = 10;
      private String privacyPrefix = "\u767b\u5f55\u5373\u540c\u610f";
      private String privacyAnd = "\u548c";
      private String privacySeparator = "\u3001";
      private String privacySuffix = "\u5e76\u4f7f\u7528\u672c\u673a\u53f7\u7801\u767b\u5f55";
      private boolean privacyHidden = false;
      private int sloganY = 0;
      private boolean agreementChecked = false;
      private String termsText = "\u670d\u52a1\u6761\u6b3e";
      private boolean loadingDotsVisible = true;
      // Every typeface defaults to the one before it, so all start as Typeface.DEFAULT
      private Typeface typefaceTitle = Typeface.DEFAULT;
      private Typeface typefaceButton = typefaceTitle;
      private Typeface typefacePhone = typefaceButton;
      private Typeface typefaceSlogan = typefacePhone;
      private Typeface typefaceProtocol = typefaceSlogan;
      private Typeface typefaceSwitch = typefaceProtocol;
      private Typeface typefaceLoading = typefaceSwitch;
      private Typeface typefacePrivacy = typefaceLoading;
      private String privacyHint = "\u8bf7\u540c\u610f\u670d\u52a1\u6761\u6b3e";

      /**
       * Each call creates a new config from the Builder's current fields, so repeated calls give
       * separate objects with equal values, which the inherited equals still treats as unequal.
       */
      public AuthUiConfig build() {
         return new AuthUiConfig(this);
      }
   }
}
