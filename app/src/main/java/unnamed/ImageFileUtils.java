package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Classifies paths by the text after their last dot and decides whether an image file should be
 * compressed.
 */
class ImageFileUtils {

  private static List<String> imageSuffixes = new ArrayList<>();

  static {
    imageSuffixes.add("jpg");
    imageSuffixes.add("jpeg");
    imageSuffixes.add("png");
    imageSuffixes.add("webp");
    imageSuffixes.add("gif");
  }

  static boolean isImageFile(String path) {
    if (TextUtils.isEmpty(path)) {
      return false;
    }

    // With no dot the whole path is compared, so only a bare suffix such as "png" would match;
    // case is ignored.
    String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
    return imageSuffixes.contains(suffix.toLowerCase());
  }

  static boolean isGif(String path) {
    if (TextUtils.isEmpty(path)) {
      return false;
    }

    // Matching uses contains, so any suffix holding "gif" counts.
    String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
    return suffix.contains("gif") || suffix.contains("gif");
  }

  static boolean isWebp(String path) {
    if (TextUtils.isEmpty(path)) {
      return false;
    }

    String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
    return suffix.contains("webp");
  }

  static String getFileSuffix(String path) {
    if (TextUtils.isEmpty(path)) {
      return ".jpg";
    }
    int dotIndex = path.lastIndexOf(".");
    // The dot is kept: "a/b.PNG" gives ".PNG"; an empty path or one without a dot gives ".jpg".
    return dotIndex < 0 ? ".jpg" : path.substring(dotIndex, path.length());
  }

  static boolean isCompressNeeded(int minFileSize, String path) {
    // A zero or negative minimum always means compress. Otherwise missing files, GIFs, WebPs and
    // files no larger than the minimum are kept as they are; with 1048576, a 900000-byte JPEG is
    // skipped.
    if (minFileSize > 0) {
      File file = new File(path);
      if (!file.exists()) {
        return false;
      }
      if (isGif(path)) {
        return false;
      }
      if (isWebp(path)) {
        return false;
      }
      if (file.length() <= minFileSize) {
        return false;
      }
    }
    return true;
  }
}
