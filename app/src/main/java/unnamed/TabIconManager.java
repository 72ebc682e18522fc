/*
 * Picks bottom-tab icons, click-animation URIs and label colors for a tab bar, choosing among a
 * forced default look, a downloaded skin, and built-in per-type drawables with night variants. All
 * state is static and shared through the single instance: the Resources used for lookups, a
 * forced-default flag, the current SkinConvertModel, the derived skinEnabled flag, and a cache of
 * white nav icons keyed by nav id. Most lookup methods call ensureResources first, so they work
 * before setResources is ever called. getDynamicIconUri and getTabTextColor read the stored
 * skinEnabled value rather than recomputing it, so setSkinConvertModel should run before
 * skin-dependent lookups.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.BottomNavBean;
import com.tortemex.news2.skin.SkinConvertModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

@NBSInstrumented
public final class TabIconManager {
    /**
     * Single shared instance; the constructor is private, so callers reach every method through
     * this field.
     */
    public static final TabIconManager instance = new TabIconManager();
    /**
     * Last result of updateSkinEnabled; getDynamicIconUri and getTabTextColor read it directly, so
     * it can lag behind a night-mode change until setSkinConvertModel or getTabIcon recomputes it.
     */
    private static boolean skinEnabled;
    /**
     * White nav icons filled by loadBottomNavIcons and read by getCachedIcon, keyed by nav id.
     */
    private static HashMap<String, Drawable> drawableCache = new HashMap<>();
    private static SkinConvertModel skinConvertModel;
    /**
     * When true, getTabIcon and getTabTextColor ignore the skin and the tab type and return the
     * white default look.
     */
    private static boolean forceDefault;
    /**
     * Null until setResources is called or the first ensureResources call fills it.
     */
    private static Resources resources;

    private TabIconManager() {
    }

    public final SkinConvertModel getSkinConvertModel() {
        return skinConvertModel;
    }

    public final void setForceDefault(boolean forceDefault) {
        TabIconManager.forceDefault = forceDefault;
    }

    public final boolean getForceDefault() {
        return forceDefault;
    }

    public final void setResources(Resources resources) {
        TabIconManager.resources = resources;
    }

    /**
     * Lazily falls back to the application's Resources; passing null to setResources makes the
     * next call here reload them.
     */
    public final void ensureResources() {
        if (resources == null) {
            IfengNewsApp instance = IfengNewsApp.getInstance();
            Context applicationContext = instance.getApplicationContext();
            resources = applicationContext.getResources();
        }

    }

    /**
     * Recomputes skinEnabled right away so the stored flag matches the new model.
     */
    public final void setSkinConvertModel(SkinConvertModel skinConvertModel) {
        TabIconManager.skinConvertModel = skinConvertModel;
        this.updateSkinEnabled();
    }

    // The skin applies only when a non-default skin is set and night mode is off.
    public final boolean updateSkinEnabled() {
        SkinConvertModel model = skinConvertModel;
        // Stores and returns the flag; for example, a model named "default" gives false even in
        // day mode, and a null model gives false.
        return skinEnabled = model != null && !"default".equals(model != null ? model.getName() : null) && !AppConfig.nightMode;
    }

    /**
     * Rebuilds the nav icon cache from scratch: it is cleared first, so ids from an earlier list
     * do not survive. Each bean's nav id maps to a white drawable; ids outside the five known
     * cases, including a null id, get tab_white_default, and a duplicate id keeps the drawable of
     * its last occurrence.
     */
    public final void loadBottomNavIcons(List<? extends BottomNavBean> bottomIcons) {
        HashMap<String, Drawable> cache = drawableCache;
        if (cache != null) {
            cache.clear();
        }

        this.ensureResources();
        Iterator<? extends BottomNavBean> iterator = bottomIcons.iterator();

        while (true) {
            if (!iterator.hasNext()) {
                return;
            }

            BottomNavBean it = iterator.next();
            String navId = it.getNavId();
            if (navId != null) {
                switch (navId) {
                    case "square":
                        cache = drawableCache;
                        Drawable drawable = resources.getDrawable(R.drawable.tab_white_square);
                        cache.put(it.getNavId(), drawable);
                        // continue skips the default assignment below, which is reached only when
                        // no case matched.
                        continue;
                    case "bottomNavSVideo":
                        cache = drawableCache;
                        drawable = resources.getDrawable(R.drawable.tab_white_short_video);
                        cache.put(it.getNavId(), drawable);
                        continue;
                    case "bottomNavMine":
                        cache = drawableCache;
                        drawable = resources.getDrawable(R.drawable.tab_white_account);
                        cache.put(it.getNavId(), drawable);
                        continue;
                    case "bottomNavNews":
                        cache = drawableCache;
                        drawable = resources.getDrawable(R.drawable.tab_white_news);
                        cache.put(it.getNavId(), drawable);
                        continue;
                    case "bottomNavVideo":
                        cache = drawableCache;
                        drawable = resources.getDrawable(R.drawable.tab_white_video);
                        cache.put(it.getNavId(), drawable);
                        continue;
                }
            }

            cache = drawableCache;
            Drawable defaultDrawable = resources.getDrawable(R.drawable.tab_white_default);
            cache.put(it.getNavId(), defaultDrawable);
        }
    }

    /**
     * Picks an icon in priority order: forceDefault wins, then an active skin, which yields the
     * common icon pair whatever the type, then the built-in pair for the type. For example, type
     * "channel" with selected true gives square_015, the same as "live", and an unknown type falls
     * back to the news pair.
     */
    public final Drawable getTabIcon(String type, boolean selected) {
        this.ensureResources();
        Drawable drawable;
        if (forceDefault) {
            drawable = resources.getDrawable(R.drawable.tab_white_default);
        } else if (this.updateSkinEnabled()) {
            if (selected) {
                drawable = resources.getDrawable(R.drawable.tab_common_icon_sel);
            } else {
                drawable = resources.getDrawable(R.drawable.tab_common_icon);
            }
        } else {
            switch (type) {
                case "live":
                    if (selected) {
                        drawable = resources.getDrawable(R.drawable.square_015);
                    } else {
                        drawable = resources.getDrawable(R.drawable.square_001);
                    }

                    return drawable;
                case "tabvideo":
                    if (selected) {
                        drawable = resources.getDrawable(R.drawable.video_015);
                    } else {
                        drawable = resources.getDrawable(R.drawable.video_001);
                    }

                    return drawable;
                case "channel":
                    if (selected) {
                        drawable = resources.getDrawable(R.drawable.square_015);
                    } else {
                        drawable = resources.getDrawable(R.drawable.square_001);
                    }

                    return drawable;
                case "tabnews":
                    if (selected) {
                        drawable = resources.getDrawable(R.drawable.news_015);
                    } else {
                        drawable = resources.getDrawable(R.drawable.news_001);
                    }

                    return drawable;
                case "mine":
                    if (selected) {
                        drawable = resources.getDrawable(R.drawable.account_015);
                    } else {
                        drawable = resources.getDrawable(R.drawable.account_001);
                    }

                    return drawable;
                // "find" has a single drawable and ignores selected.
                case "find":
                    drawable = resources.getDrawable(R.drawable.find_tab_menu_unchecked);
                    return drawable;
                default:
                    if (selected) {
                        drawable = resources.getDrawable(R.drawable.news_015);
                    } else {
                        drawable = resources.getDrawable(R.drawable.news_001);
                    }

                    return drawable;
            }
        }

        return drawable;
    }

    /**
     * Returns null for ids that the last loadBottomNavIcons call did not load.
     */
    public final Drawable getCachedIcon(String tabId) {
        return drawableCache.get(tabId);
    }

    /**
     * Returns the skin's icon pair for the tab only when both icon and icon_af are present; with
     * either missing, or with no model, no tabs map or no entry for tabId, the result is null. For
     * a tab having both, selected true returns icon_af and false returns icon. It does not check
     * skinEnabled or forceDefault.
     */
    public final Drawable getSkinTabIcon(String tabId, boolean selected) {
        this.ensureResources();
        Drawable selectedDrawable = null;
        Drawable drawable = null;
        SkinConvertModel convertMode = skinConvertModel;
        if (convertMode != null) {
            Drawable defaultDrawable;
            findIcon: {
                HashMap<String, SkinConvertModel.SkinTabCovertBean> tabs = convertMode.getTabs();
                if (tabs != null) {
                    SkinConvertModel.SkinTabCovertBean tab = tabs.get(tabId);
                    if (tab != null) {
                        defaultDrawable = tab.getIcon();
                        break findIcon;
                    }
                }

                defaultDrawable = null;
            }

            HashMap<String, SkinConvertModel.SkinTabCovertBean> tabs = convertMode.getTabs();
            if (tabs != null) {
                SkinConvertModel.SkinTabCovertBean tab = tabs.get(tabId);
                if (tab != null) {
                    selectedDrawable = tab.getIcon_af();
                }
            }

            if (defaultDrawable != null && selectedDrawable != null) {
                drawable = selected ? selectedDrawable : defaultDrawable;
            }
        }

        return drawable;
    }

    /**
     * Returns a Uri for the tab's iconDynamicUrl_af only when skinEnabled is set, tabId is
     * non-empty and the model has an entry with a non-null value for it; otherwise null. The value
     * is treated as a local file path and turned into a Uri through ResourceHelper.getUri.
     */
    public final Uri getDynamicIconUri(String tabId) {
        this.ensureResources();
        Uri uri = null;
        if (skinEnabled) {
            if (tabId == null || tabId.length() == 0) {
                return uri;
            }

            if (skinConvertModel != null) {
                String dynamicUrlAf;
                findUrl: {
                    SkinConvertModel model = skinConvertModel;
                    if (model != null) {
                        HashMap<String, SkinConvertModel.SkinTabCovertBean> tabs = model.getTabs();
                        if (tabs != null) {
                            SkinConvertModel.SkinTabCovertBean tab = tabs.get(tabId);
                            if (tab != null) {
                                dynamicUrlAf = tab.getIconDynamicUrl_af();
                                break findUrl;
                            }
                        }
                    }

                    dynamicUrlAf = null;
                }

                if (dynamicUrlAf != null) {
                    String dynamicUrl;
                    if (skinConvertModel != null) {
                        readUrl: {
                            SkinConvertModel model = skinConvertModel;
                            if (model != null) {
                                HashMap<String, SkinConvertModel.SkinTabCovertBean> tabs = model.getTabs();
                                if (tabs != null) {
                                    SkinConvertModel.SkinTabCovertBean tab = tabs.get(tabId);
                                    if (tab != null) {
                                        dynamicUrl = tab.getIconDynamicUrl_af();
                                        break readUrl;
                                    }
                                }
                            }

                            dynamicUrl = null;
                        }
                    } else {
                        dynamicUrl = null;
                    }

                    uri = ResourceHelper.getUri(new File(dynamicUrl));
                }
            }
        }

        return uri;
    }

    /**
     * Maps a tab type to its click-animation resource Uri, choosing the night variant when
     * AppConfig.nightMode is set; "live" and "channel" share the square animation, and unknown
     * types use the news one. Neither the skin nor forceDefault is consulted.
     */
    public final Uri getClickAnimUri(String type) {
        switch (type) {
            case "live":
                return AppConfig.nightMode ? ResourceHelper.getUri(R.drawable.click_anim_square_tab_night) : ResourceHelper.getUri(R.drawable.click_anim_square_tab);
            case "tabvideo":
                return AppConfig.nightMode ? ResourceHelper.getUri(R.drawable.click_anim_video_tab_night) : ResourceHelper.getUri(R.drawable.click_anim_video_tab);
            case "channel":
                return AppConfig.nightMode ? ResourceHelper.getUri(R.drawable.click_anim_square_tab_night) : ResourceHelper.getUri(R.drawable.click_anim_square_tab);
            case "tabnews":
                return AppConfig.nightMode ? ResourceHelper.getUri(R.drawable.click_anim_news_tab_night) : ResourceHelper.getUri(R.drawable.click_anim_news_tab);
            case "mine":
                return AppConfig.nightMode ? ResourceHelper.getUri(R.drawable.click_anim_account_tab_night) : ResourceHelper.getUri(R.drawable.click_anim_account_tab);
            default:
                return AppConfig.nightMode ? ResourceHelper.getUri(R.drawable.click_anim_news_tab_night) : ResourceHelper.getUri(R.drawable.click_anim_news_tab);
        }
    }

    /**
     * Chooses the tab label color. forceDefault gives white when selected and color_B3FFFFFF
     * otherwise. With the stored skinEnabled flag set, a non-empty tabId and a model, the skin's
     * font_af (selected) or font (unselected) is used when it passes isHexColor. All other cases
     * use the two day/night resource colors.
     */
    public final int getTabTextColor(String tabId, boolean selected) {
        this.ensureResources();
        if (forceDefault) {
            return selected ? resources.getColor(R.color.white) : resources.getColor(R.color.color_B3FFFFFF);
        } else if (skinEnabled && !TextUtils.isEmpty(tabId) && skinConvertModel != null) {
            int color = resources.getColor(R.color.day_F54343_night_D33939);
            int defaultColor = resources.getColor(R.color.day_4D4D4D_night_A6A6AD);
            // Starts as the selected resource color, so a selected tab whose font_af is missing or
            // not a hex string keeps it.
            int finalColor = color;
            if (selected) {
                String fontAf;
                findFontAf:
                {
                    SkinConvertModel model = skinConvertModel;
                    if (model != null) {
                        HashMap<String, SkinConvertModel.SkinTabCovertBean> tabs = model.getTabs();
                        if (tabs != null) {
                            SkinConvertModel.SkinTabCovertBean tab = tabs.get(tabId);
                            if (tab != null) {
                                fontAf = tab.getFont_af();
                                break findFontAf;
                            }
                        }
                    }

                    fontAf = null;
                }

                if (this.isHexColor(fontAf)) {
                    readFontAf:
                    {
                        SkinConvertModel model = skinConvertModel;
                        if (model != null) {
                            HashMap<String, SkinConvertModel.SkinTabCovertBean> tabs = model.getTabs();
                            if (tabs != null) {
                                SkinConvertModel.SkinTabCovertBean tab = tabs.get(tabId);
                                if (tab != null) {
                                    fontAf = tab.getFont_af();
                                    break readFontAf;
                                }
                            }
                        }

                        fontAf = null;
                    }

                    // parseColor reads #RRGGBB as opaque and #AARRGGBB with alpha first; for
                    // example, "#80FF0000" gives a red with alpha 0x80.
                    finalColor = Color.parseColor(fontAf);
                }
            } else {
                String font;
                findFont:
                {
                    SkinConvertModel model = skinConvertModel;
                    if (model != null) {
                        HashMap<String, SkinConvertModel.SkinTabCovertBean> tabs = model.getTabs();
                        if (tabs != null) {
                            SkinConvertModel.SkinTabCovertBean tab = tabs.get(tabId);
                            if (tab != null) {
                                font = tab.getFont();
                                break findFont;
                            }
                        }
                    }

                    font = null;
                }

                if (this.isHexColor(font)) {
                    readFont:
                    {
                        SkinConvertModel model = skinConvertModel;
                        if (model != null) {
                            HashMap<String, SkinConvertModel.SkinTabCovertBean> tabs = model.getTabs();
                            if (tabs != null) {
                                SkinConvertModel.SkinTabCovertBean tab = tabs.get(tabId);
                                if (tab != null) {
                                    font = tab.getFont();
                                    break readFont;
                                }
                            }
                        }

                        font = null;
                    }

                    finalColor = Color.parseColor(font);
                } else {
                    // Unselected tabs without a valid skin font fall back to the unselected
                    // resource color.
                    finalColor = defaultColor;
                }
            }

            return finalColor;
        } else {
            return selected ? resources.getColor(R.color.day_F54343_night_D33939) : resources.getColor(R.color.day_4D4D4D_night_A6A6AD);
        }
    }

    // Accepts #RRGGBB or #AARRGGBB style strings.
    private final boolean isHexColor(String color) {
        // The pattern needs a leading # and 6 to 8 hex digits, so "#1A2B3C" passes while "1A2B3C"
        // and "#FFF" do not.
        return color != null && Pattern.compile("^#([0-9a-fA-F]{6,8})$").matcher(color).matches();
    }

    static {
        // Runs after the static fields above are set; skinConvertModel is still null here, so
        // skinEnabled starts false.
        instance.updateSkinEnabled();
    }
}
