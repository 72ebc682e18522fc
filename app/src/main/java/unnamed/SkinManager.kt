/*
 * Turns a downloaded skin configuration into a SkinConvertModel and publishes it to a single
 * registered listener. parseSkinConfig splits the JSON into a head section and bottom tabs, then
 * validates each entry: names must end in .png or .jpg, colours must be hex, and files must exist
 * under the skin's image directory. It loads the drawables into the shared model. Every helper
 * writes one shared parseSuccess flag, so any failure fails the whole parse. On success the
 * previous skin's files are deleted and the new id is saved.
 */
package unnamed

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tortemex.news2.IfengNewsApp
import com.tortemex.news2.skin.SkinConvertModel
import com.tortemex.news2.skin.bean.SkinHeadBean
import com.tortemex.news2.skin.bean.SkinTabCommonBean
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo
import java.io.File
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * 皮肤数据管理
 */

object SkinManager {
    /**
     * Only one listener is held, so setting another replaces it.
     */
    private var loadSkinSuccessListener: SkinLoadSuccessListener? = null
    private var skinModel: SkinConvertModel? = null
    private var skinTabBeans : HashMap<String,SkinConvertModel.SkinTabCovertBean>? = null
    /**
     * Shared result flag written by every apply and build helper. It is reset to true only after a
     * valid head and bottom are found, so each helper also reports failures from earlier steps.
     */
    private var parseSuccess = true
    private val mContext by lazy { IfengNewsApp.getInstance().applicationContext }
    //无主题
    fun resetSkin(isFromLogout:Boolean){
        skinModel = SkinConvertModel()
        skinModel!!.setName("default")
        val lastSkinId = PreferenceUtil.getString(mContext, "skin_id", "default")
        // Files are removed and the listener is notified only when a logout leaves a non-default
        // skin behind. Otherwise the default model goes straight to the tab icon manager, and
        // stored preferences stay as they are.
        if(isFromLogout&&lastSkinId != "default"){
            loadSkinSuccessListener?.onSkinLoaded(skinModel!!,isFromLogout)
            // Stores id "default", an empty md5 and identify id "default".
            saveSkinPrefs("default","","default")
            // Both the unpacked directory and its zip, each named after the old skin id, are
            // deleted.
            SkinDownloadManager.deleteRecursively(File(SkinDownloadManager.getSkinDir() + File.separator + lastSkinId))
            SkinDownloadManager.deleteRecursively(File(SkinDownloadManager.getSkinDir() + File.separator + lastSkinId + ".zip"))
        }else {
            TabIconManager.instance.setSkinConvertModel(skinModel!!)
        }
    }

    /**
     * 解析json字符串
     */
    fun parseSkinConfig(configInfo:String?, skinIdentifyId:String, skinMd5: String, isFromCheckUpdate: Boolean){
        // A null or empty config leaves the current model and flag untouched.
        if(configInfo.isNullOrEmpty())return
        val skinJson = JsonParser().parse(configInfo)
        val jsonObject = skinJson.asJsonObject
        val skinHeadJson = jsonObject["main"].asJsonObject["head"].asJsonObject
        val bottomObject = jsonObject["main"].asJsonObject["bottom"].asJsonObject
        val head = if(skinHeadJson != null) Gson().fromJson<SkinHeadBean>(skinHeadJson,SkinHeadBean::class.java) else null
        IfengLogger.logError("SkinManagerhead",head.toString())
        IfengLogger.logError("SkinManagerbottom",bottomObject)
        // The head counts as valid only with both search and channel sections, which is what lets
        // the later !! dereferences hold.
        if(isValidHead(head) && (bottomObject != null)){
            skinModel = SkinConvertModel()
            skinModel?.setName(skinMd5)
            parseSuccess = true
            // Per-parse state is cleared before parseTabSkins refills it. Bottom keys are appended
            // to loadedKeys with no separator, so the bottomNavNews check below is a substring
            // test over that concatenation.
            skinTabBeans?.clear()
            loadedKeys.setLength(0)
            // Tabs are parsed before the head, so a home-tab failure here already makes
            // applyHeadSkin return false even when the head itself is valid.
            skinTabBeans = parseTabSkins(bottomObject.toString(),skinMd5, isFromCheckUpdate)
            // The && chain short-circuits: once one section fails, later sections are not loaded
            // into the model. It also needs the home tab key among the parsed keys and a non-null
            // tab map.
            if (!(applyHeadSkin(head!!, skinMd5)
                    && applySearchSkin(head.search!!, skinMd5)
                    && applyChannelSkin(head.channel!!, skinMd5)
                    && loadedKeys.contains("bottomNavNews")
                    && skinTabBeans != null)) {
                parseSuccess = false
            }
        }else{
            parseSuccess = false
        }
        IfengLogger.logError("SkinManager","parseSuccess$parseSuccess")
        // Only a fully successful parse publishes. Tabs are attached, the listener gets the model
        // with isFromCheckUpdate, and preferences switch to the new skin.
        if(parseSuccess&&skinModel != null) {
            skinModel?.setTabs(skinTabBeans)
            loadSkinSuccessListener?.onSkinLoaded(skinModel!!, isFromCheckUpdate)
            val lastSkinId = PreferenceUtil.getString(mContext, "skin_id", "default")
            // Example: stored id "a1" with new md5 "b2" deletes the a1 directory and a1.zip, while
            // a stored "default" or a re-parse of "b2" deletes nothing.
            if (("default" != lastSkinId && lastSkinId != skinMd5)) {
                SkinDownloadManager.deleteRecursively(File(SkinDownloadManager.getSkinDir() + File.separator + lastSkinId))
                SkinDownloadManager.deleteRecursively(File(SkinDownloadManager.getSkinDir() + File.separator + lastSkinId + ".zip"))
            }
            // The md5 is saved as the skin id too, so it names the directory that a later parse
            // may delete.
            saveSkinPrefs(skinMd5, skinMd5, skinIdentifyId)
        }
    }


    /**
     * skin_id is the key this object reads back to locate the previous skin's files.
     */
    private fun saveSkinPrefs(id:String,md5:String,identifyId:String){
        PreferenceUtil.putString(mContext, "skin_id", id)
        PreferenceUtil.putString(mContext, "skin_md5", md5)
        PreferenceUtil.putString(mContext, "skin_identify_id", identifyId)
    }
    /**
     * 解析底部栏
     */
    private fun parseTabSkins(jsonStr:String, skinMd5: String, isFromCheckUpdate: Boolean):HashMap<String,SkinConvertModel.SkinTabCovertBean>?{
        // Builds one tab entry per key of the bottom object, keyed by that name. Any exception,
        // such as a value that is not a valid tab object, discards the whole map and returns null.
        try {
            val jsonObject = JSONObject(jsonStr)
            val keyIterator = jsonObject.keys()
            val map = HashMap<String,SkinConvertModel.SkinTabCovertBean>()
            while (keyIterator.hasNext()){
                val key = keyIterator.next()
                val skinTab =  Gson().fromJson<SkinTabCommonBean>(jsonObject[key].toString(),SkinTabCommonBean::class.java)
                // Only the bottomNavNews key is treated as the home tab.
                map[key] = buildTabSkin(skinTab,key == "bottomNavNews",skinMd5,isFromCheckUpdate)
                loadedKeys.append(key)
            }
            return map
        }catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }

    //已解析的底部栏key
    private val loadedKeys = StringBuilder()


    private fun isValidHead(head: SkinHeadBean?): Boolean {
        return head != null && head.search != null && head.channel != null
    }

    /**
     * 加载图片
     * 若图片加载失败，返回 null
     *
     */
    private fun loadDrawable(url: String?, md5Key: String): Drawable? {
        // The image path is the skin's image directory for md5Key plus the relative file name. A
        // null name, a missing file or any exception yields null.
        try {
            if (url != null){
                val path = SkinDownloadManager.getImagePath(md5Key) + File.separator + url
                if(File(path).exists()) {
                    return BitmapDrawable(BitmapFactory.decodeFile(path))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 只判断文件是否存在
     */
    private fun resolveExistingPath(url: String?, md5Key: String): String? {
        try {
            if (url != null){
                val path = SkinDownloadManager.getImagePath(md5Key) + File.separator + url
                if(File(path).exists()) {
                    return path
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * 正则表达 验证color
     */
    private fun isColor(color: String?): Boolean {
        // Accepts # followed by 6 to 8 hex digits: "#FF0000" and "#80FF0000" pass, while "#F00"
        // and "FF0000" fail.
        return color != null
                && Pattern.compile("^#([0-9a-fA-F]{6,8})$").matcher(color).matches()
    }

    private fun isImageUrl(url: String?): Boolean {
        // The suffix check is case-sensitive, so "a.PNG" is rejected.
        return url != null && (url.endsWith(".png") || url.endsWith(".jpg"))
    }

    private fun applyHeadSkin(head: SkinHeadBean, skinMd5: String): Boolean {
        // All four head image names must have image suffixes before anything loads.
        // discoverDynamicUrl is not checked, so its resolved path may be null.
        if (isImageUrl(head.bg) &&
                isImageUrl(head.no_status_bg) &&
                isImageUrl(head.logo) &&
                isImageUrl(head.discover)) {
            // The status bar style is stored before the image loads, so it stays on the model even
            // when a later load fails.
            skinModel?.setBgUrl(head.statusBarStyle)
            val bg = loadDrawable(head.bg, skinMd5)
            val logo = loadDrawable(head.logo, skinMd5)
            val no_status = loadDrawable(head.no_status_bg, skinMd5)
            val discoverUrl = resolveExistingPath(head.discover, skinMd5)
            val iconUrl = resolveExistingPath(head.discoverDynamicUrl,skinMd5)
            // Dynamic discover is enabled only by the exact string "1".
            val enabled = "1" == head.discoverIsDynamic
            val type = head.discoverDynamicNum_2
            // Fields are copied only when all three drawables decode and the discover file exists;
            // otherwise the model keeps its earlier values.
            if (bg != null && logo != null && no_status != null && discoverUrl != null) {
                skinModel?.setIconSelected(bg)
                skinModel?.setIcon(logo)
                skinModel?.setFont(discoverUrl)
                skinModel?.setIconUrl(iconUrl)
                skinModel?.setIconActive(no_status)
                skinModel?.setEnabled(enabled)
                // A type of zero or less leaves the model's type unchanged.
                if(type>0) {
                    skinModel?.setType(type)
                }
            }else{
                parseSuccess = false

            }

        } else {
            parseSuccess = false
        }
        // Returns the shared flag, not just this section's outcome.
        return parseSuccess
    }

    private fun applySearchSkin(search: SkinHeadBean.SearchBean, skinMd5:String): Boolean {
        // Search needs an image name plus valid text and background colours. bgColor is passed to
        // setTitleColorAf and txtColor to setTitleColor.
        if (isImageUrl(search.url) &&
                isColor(search.txtColor) &&
                isColor(search.bgColor)) {
            val url = loadDrawable(search.url, skinMd5)
            if (url != null) {
                skinModel?.setIconAf(url)
                skinModel?.setTitleColorAf(search.bgColor)
                skinModel?.setTitleColor(search.txtColor)
            }else{
                parseSuccess = false
            }
        } else {
            parseSuccess = false
        }
        return parseSuccess
    }

    private fun applyChannelSkin(channel: SkinHeadBean.ChannelBean, skinMd5: String): Boolean {
        // Channel needs an image plus four valid colours. bgColor is passed to
        // setIndicatorColorAf, font_af to setTabBgColorAf and font to setTabBgColor.
        if (isImageUrl(channel.url) &&
                isColor(channel.font) &&
                isColor(channel.font_af) &&
                isColor(channel.indicatorColor) &&
                isColor(channel.bgColor)) {
            val dynamic_url = loadDrawable(channel.url, skinMd5)
            if (dynamic_url != null) {
                skinModel?.setIconDynamic(dynamic_url)
                skinModel?.setIndicatorColorAf(channel.bgColor)
                skinModel?.setIndicatorColor(channel.indicatorColor)
                skinModel?.setTabBgColorAf(channel.font_af)
                skinModel?.setTabBgColor(channel.font)
            }else{
                parseSuccess = false
            }
        } else {
            parseSuccess = false
        }
        return parseSuccess
    }

    private fun buildTabSkin(bottom: SkinTabCommonBean,isHome:Boolean, skinMd5: String, isFromCheckUpdate: Boolean): SkinConvertModel.SkinTabCovertBean {
        val tabBean = SkinConvertModel.SkinTabCovertBean()
        // Strict checks apply only to the home tab during an update check. Every other tab is
        // filled without suffix, colour or existence checks, so its icons may be null.
        if(isFromCheckUpdate&&isHome){
            if(isImageUrl(bottom.icon)&&isImageUrl(bottom.icon_af)&&isColor(bottom.font_af)&&isColor(bottom.font)){
                val icon = loadDrawable(bottom.icon,skinMd5)
                val iconAf = loadDrawable(bottom.icon_af,skinMd5)
                // Icons are decoded here only to confirm they load, and fillTabSkin decodes them
                // again.
                if(icon != null && iconAf != null){
                    fillTabSkin(bottom, skinMd5, tabBean)
                }else{
                    parseSuccess = false
                }
            }else{
                parseSuccess = false
            }
        }else{
            fillTabSkin(bottom, skinMd5, tabBean)
        }
        // A failed home tab still returns an empty bean, so the map keeps the key and the failure
        // shows only through parseSuccess.
        return tabBean
    }

    private fun fillTabSkin(bottom: SkinTabCommonBean, skinMd5: String, tabBean: SkinConvertModel.SkinTabCovertBean): SkinConvertModel.SkinTabCovertBean {
        val icon = loadDrawable(bottom.icon, skinMd5)
        val iconAf = loadDrawable(bottom.icon_af, skinMd5)
        val lottieDynamic = resolveExistingPath(bottom.iconDynamicUrl_af, skinMd5)
        tabBean.setIcon(icon)
        tabBean.setIcon_af(iconAf)
        tabBean.setIconDynamicUrl_af(lottieDynamic)
        tabBean.setFont(bottom.font)
        tabBean.setFont_af(bottom.font_af)
        return tabBean
    }

    fun loadUserSkin() {
        // Logged-out users request with an empty uid.
        val uid = if(UserAccountPrefs.isUserLoggedIn(IfengNewsApp.getInstance())) UserAccountPrefs.getInstance().getString(UserAccountPrefs.UID) else ""
        val listener = object : LoadListener<UserRealTimeInfo> {
            override fun loadComplete(context: BeanRequest<*, *, UserRealTimeInfo>) {
                val tmp = context.bean
                val lastSkinId = PreferenceUtil.getString(IfengNewsApp.getInstance().applicationContext, "skin_id", "default")
                if(tmp.userSkin != null){
                    IfengLogger.logError("success",tmp.userSkin.toString() + "+==" + lastSkinId)
                    // The returned skin goes to the download manager, and lastSkinId above only
                    // feeds the log line.
                    SkinDownloadManager.applySkin(tmp.userSkin)
                }
            }

            override fun loadFail(context: BeanRequest<*, *, UserRealTimeInfo>) {
                IfengLogger.logError("success__fail","fail")
            }

            override fun postExecut(context: BeanRequest<*, *, UserRealTimeInfo>) {
            }
        }
        // The uid fills the URL template before common parameters are added. A non-empty
        // is_pyramid_user preference appends that flag as 1.
        var url = UrlUtil.addCommonParams(String.format(AppConfig.USER_REALTIME_INFO_URL, uid))
        if(!TextUtils.isEmpty(PreferenceUtil.getString(IfengNewsApp.getInstance(), "is_pyramid_user", ""))){
            url += "&is_pyramid_user=1"
        }
        val userRealTime = BeanRequest<String, LoadListener<UserRealTimeInfo>, UserRealTimeInfo>(url, listener, UserRealTimeInfo::class.java,
                ApiUrls.userRealTimeParser(), 257 )
        IfengNewsApp.getBeanLoader().submit(userRealTime)
    }

    fun setLoadSkinSuccessListener(loadSkinSuccessListener: SkinLoadSuccessListener) {
        this.loadSkinSuccessListener = loadSkinSuccessListener
    }
    /**
     * The flag passed is isFromLogout from resetSkin or isFromCheckUpdate from parseSkinConfig.
     */
    interface SkinLoadSuccessListener {
         fun onSkinLoaded(skinModel: SkinConvertModel, needRecordSkinId:Boolean)
    }
}
