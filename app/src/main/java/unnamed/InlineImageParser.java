/*
 * Finds bracketed tokens in a Spannable and covers each one with an InlineBitmapSpan holding that
 * emoji's bitmap, changing the passed span in place and also returning it. Ranges that already
 * carry an InlineBitmapSpan with the same start and end are skipped, and tokens with no bitmap
 * stay as plain text. The bitmap cache is emptied at the end of every call, so it only saves
 * repeated loads of the same token within one text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InlineImageParser {
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public static Spannable insertImages(Context context, Spannable span, int height, int alignment, int lineHeight) {
        // Empty text gives length 0, so no existing spans are collected.
        int len = TextUtils.isEmpty(span) ? 0 : span.length();
        HashMap<Integer, Integer> existMap = new HashMap<Integer, Integer>();
        // Maps each existing span's start to its end, so a token is skipped only when both ends
        // match.
        InlineBitmapSpan[] exitSpans = span.getSpans(0, len, InlineBitmapSpan.class);
        for (int i = 0; i < exitSpans.length; i++) {
            existMap.put(span.getSpanStart(exitSpans[i]), span.getSpanEnd(exitSpans[i]));
        }

        // The reluctant group makes "[a][b]" two matches; the matched name keeps its brackets.
        Matcher matcher = Pattern.compile("\\[(.*?)]").matcher(span);
        while (matcher.find()) {
            Integer existEnd = existMap.get(matcher.start());
            if (existEnd != null && existEnd == matcher.end()) {
                continue;
            }
            String name = matcher.group();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            Bitmap bitmap = getCachedBitmap(name);
            if (bitmap == null) {
                bitmap = EmojiManager.loadBitmapFromPath(EmojiManager.getEmojiPathByCode(name));
                if (bitmap != null) {
                    cacheBitmap(name, bitmap);
                } else {
                    // Tokens with no loadable bitmap are left as text.
                    continue;
                }

            }

            span.setSpan(new InlineBitmapSpan(bitmap, height, alignment, lineHeight), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        clearCache();

        return span;
    }

    private static void cacheBitmap(String name, Bitmap bitmap) {
        bitmapCache.put(name, bitmap);
    }

    private static Bitmap getCachedBitmap(String name) {
        return bitmapCache.get(name);
    }

    private static void clearCache() {
        bitmapCache.clear();
    }
}
