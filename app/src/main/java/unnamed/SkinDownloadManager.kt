/*
 * Downloads, verifies, unpacks and applies skin packages under a "skin" folder in the app cache,
 * and restores the saved skin at startup. applySkin compares the server's skin id and hash with
 * the values saved in PreferenceUtil and, on a mismatch, starts an asynchronous OkHttp download.
 * DownloadCallback writes the body to "<md5>.zip", then unzipSkin checks the hash, extracts into
 * "<md5>/", reads the config file and hands it to SkinManager. loadSkin instead reads the saved
 * "skin_id" as that folder name, and wipes it when the app version changes.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.tortemex.news2.IfengNewsApp
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

object SkinDownloadManager {

    /**
     * Set to the server skin id each time applySkin starts a download.
     */
    private var currentSkinId : String ?= null
    /**
     * Cache for getImagePath, reused while it still contains the requested skin id.
     */
    private var imagePath : String ?= null

    private var skinDir: String = AppConfig.BASE_APP_CACHE.absolutePath + "/skin"
    private val context: Context by lazy {
        IfengNewsApp.getInstance().applicationContext
    }

    /**
     * Runs on first access to the object, so the skin folder exists before any download writes
     * into it.
     */
    init {
        ensureSkinDir()
    }

    fun getSkinDir() = skinDir

    /**
     * 皮肤
     */
    fun applySkin(userSkin: UserRealTimeInfo.UserSkin?) {
        if (userSkin == null) {
            return
        }
        // The id "default" means no custom skin, so SkinManager resets instead of downloading.
        if ("default" == userSkin.id) {
            SkinManager.resetSkin(true)
        } else {
            val downloadUrl = userSkin.download_url
            if (downloadUrl.isEmpty()) {
                return
            }
            val md5 = userSkin.encrypt_val
            if (md5.isEmpty()) {
                return
            }
            // The hash becomes both a folder name and a zip name, so a value such as "../x" or
            // "a/b" is refused here before it can reach the file system.
            if (!isDirectChildOfSkinDir(md5) || !isDirectChildOfSkinDir("$md5.zip")) {
                return
            }
            val skinId = userSkin.id
            if (skinId.isEmpty()) {
                return
            }
            val localSkinId = PreferenceUtil.getString(context, "skin_identify_id", "default")
            val localSkinMd5 = PreferenceUtil.getString(context, "skin_md5", "")
            // A download happens only when the saved id or saved hash differs from the server
            // values, so repeated calls with the same skin do nothing.
            if (localSkinId != skinId || localSkinMd5 != md5) {
                downloadSkin(downloadUrl, skinId, md5)
                currentSkinId = skinId
            }
        }
    }
    private fun downloadSkin(url: String, id: String, md5: String) {
        val client = HttpClientManager.getInstance().client
        val request = Request.Builder()
                .get()
                .url(url).build()
        // enqueue returns at once; the result arrives on an OkHttp worker thread through
        // DownloadCallback.
        client.newCall(request).enqueue(DownloadCallback(md5,id))
    }

    /**
     * fileName carries the expected hash, which names both the zip and the extraction folder.
     */
    class DownloadCallback(private val fileName: String,private val skinId : String) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            IfengLogger.logError("skinDownLoadManager","download fail")
        }

        override fun onResponse(call: Call, response: Response) {
            IfengLogger.logError("download","downLoad success")
            var `is`: InputStream? = null
            val buf = ByteArray(2048)
            var length: Int
            var fos: FileOutputStream? = null

            try {
                `is` = response.body()!!.byteStream()
                // Overwrites any older zip with the same hash.
                fos = FileOutputStream(File(getSkinDir(), "$fileName.zip"))
                while (true) {
                    length = `is`!!.read(buf)
                    if (length == -1) {
                        break
                    }
                    //写到本地
                    fos.write(buf, 0, length)
                }
                fos.flush()

            }catch (e : Exception){
                e.printStackTrace()
                IfengLogger.logError("skinDownLoadManager","onResponse----fail: $e")
            }finally {
                `is`?.close()
                fos?.close()
            }

            // Called after the streams are closed, so the whole written zip is on disk when
            // unzipSkin reads it back.
            unzipSkin(skinId,fileName)
        }

    }

    /**
     * 解压成功之后，读取配置文件，开始动态换肤
     */
    private fun unzipSkin(skinId: String, md5: String){
        // Extraction target, for example skinDir/abc123 for hash "abc123".
        val outputDir = skinDir + File.separator + md5
        val dirFile = ensureSkinDir()
        val listFiles = dirFile.listFiles()
        if (listFiles == null || listFiles.isEmpty()) {
            return
        }
        for (file in listFiles) {
            if ("zip" != getFileExtension(file)) {
                continue
            }
            // Only a zip whose name contains the hash is handled, and the loop returns after the
            // first such file.
            if (!file.name.contains(md5)){
                continue
            }
            try {
                val filemd5 = CipherHelper.hash(file.readBytes())
                IfengLogger.logDebug("skinDownLoadManagermd5",filemd5 + "====" + md5)
                // The file is extracted only when the hash of its bytes equals the expected value.
                if (md5 == filemd5){
                    ApkFileStore.unzip(file.path, outputDir)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                IfengLogger.logError("skinDownLoadManager","unzip-fail")
            }
            IfengLogger.logError("skinDownLoadManager","unzpiSuccess")
            SkinManager.parseSkinConfig(readConfig(outputDir), skinId, md5, true)

            return
        }

    }
    
    /**
     * 加载完之后，自动读取配置
     */
    fun loadSkin(){
        // The saved "skin_id" is used as the folder name under skinDir, the same slot where
        // unzipSkin passes the hash.
        var skinId = PreferenceUtil.getString(context, "skin_id", "default")
        val skinIdentifyId = PreferenceUtil.getString(context, "skin_identify_id", "default")
        // After an app update the saved skin folder and its zip are deleted and the preferences
        // reset, so the default skin is used.
        if (isAppVersionChanged()) {
            deleteRecursively(File(skinDir + File.separator + skinId))
            deleteRecursively(File(skinDir + File.separator + skinId + ".zip"))
            
            PreferenceUtil.putString(context, "skin_id", "default")
            PreferenceUtil.putString(context, "skin_md5", "")

            skinId = "default"
        }
        
        if ("default" != skinId) {
            val config = readConfig(skinDir + File.separator + skinId)
            SkinManager.parseSkinConfig(config, skinIdentifyId, skinId, false)
            
        } else {
            SkinManager.resetSkin(false)
        }
    }

    /**
     * app版本号是否改变
     * 改变返回 true
     */
    private fun isAppVersionChanged(): Boolean {
        val current = AppConfig.APP_VERSION
        val last = PreferenceUtil.getLocalAppVersion()
        IfengLogger.logDebug("skinDownLoadManager","appVersion is $current and localAppVersion is $last")
        // TextUtils.equals treats two nulls as equal, so this is false when neither version is
        // known.
        return !TextUtils.equals(current, last)
    }


    /**
     * 根据文件路径 读取配置文件 获取一些文件的路径后面要用到的  遍历拿到文件名包含config的文件
     */
    private fun readConfig(dir: String?): String {
        // Takes the first entry, in listing order, whose name contains "config"; a missing or
        // empty file yields an empty string.
        val config = findFileByName(dir, "config")
        var info = ""
        if (config != null && config.length() > 0) {
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(config)
                val builder = StringBuilder()
                val bytes = ByteArray(2048)
                var length: Int
                while (fis.read(bytes).also { length = it } != -1) {
                    builder.append(String(bytes, 0, length, Charsets.UTF_8))
                }
                info = builder.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                IfengLogger.logError("skinDownLoadManager","getPackageInfo_fail")
            } finally {
                fis?.close()
            }

        }
        IfengLogger.logError("skinDownLoadManager",info)
        return info
    }

    private fun findFileByName(dirFile: String?, name: String): File? {
        val list = File(dirFile).listFiles() ?: return null

        for (file in list) {
            if (file.name.contains(name)) {
                return file
            }
        }

        return null
    }

    fun getImagePath(skinId: String): String {
        // Example: a cached "skinDir/abc/image" is returned for skinId "abc", while skinId "xyz"
        // rebuilds it as "skinDir/xyz/image".
        if (!TextUtils.isEmpty(imagePath) && imagePath!!.contains(skinId)){
            return imagePath!!
        }
        imagePath = skinDir + File.separator + skinId + File.separator + "image"
        return imagePath!!
    }

    private fun isDirectChildOfSkinDir(name: String): Boolean {
        return try {
            val base = File(skinDir).canonicalFile
            // Canonical paths resolve "..", so "abc" passes while "../abc" or "a/b" gives a
            // different parent and fails; an IOException counts as not a child.
            File(base, name).canonicalFile.parentFile == base
        } catch (e: IOException) {
            false
        }
    }

    private fun getFileExtension(file: File): String {
        val name = file.name
        val index = name.lastIndexOf(".")
        // For "abc.zip" the index is 3 and the result is "zip"; a name without a dot gives index
        // -1, so the whole name is returned.
        return name.substring(index + 1)
    }

    private fun ensureSkinDir(): File {
        val skidDirFile = File(skinDir)
        if (!skidDirFile.exists() || !skidDirFile.isDirectory) {
            // The result of mkdirs is not checked, so the returned File may still be missing.
            skidDirFile.mkdirs()
        }
        return skidDirFile
    }

    fun deleteRecursively(fileOrDir: File?) {
        if (fileOrDir == null) {
            return
        }
        if (fileOrDir.isFile) {
            fileOrDir.delete()
            return
        }
        // Children are deleted first because File.delete cannot remove a directory that still has
        // entries.
        if (fileOrDir.isDirectory) {
            val listFiles = fileOrDir.listFiles()
            if (listFiles == null || listFiles.isEmpty()) {
                return
            }
            for (file in listFiles) {
                deleteRecursively(file)
            }
        }
        fileOrDir.delete()
    }
}
