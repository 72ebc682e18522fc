/*
 * Opens an APK read-only, finds its signing block through ZipSignatureParser, and pulls out the
 * value stored under one integer ID. readBytesById asks findIdValuePairs for the whole
 * ID-to-buffer map, picks one entry and copies its bytes into a new array, and readStringById
 * decodes that array as UTF-8. An I/O error, a missing signing block or an absent ID all end in a
 * null result rather than an exception.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.meituan.android.walle.SignatureNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads ID-value pairs from the APK signing block.
 *
 */
public final class ApkSigningBlockReader {

    @Nullable
    public static String readStringById(File apkFile, int id) {
        final byte[] idValue = readBytesById(apkFile, id);
        if (null == idValue) {
            return null;
        }
        try {
            return new String(idValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get byte[] from buffer
     */
    private static byte[] copyBuffer(final ByteBuffer buffer) {
        // Only the bytes between position and limit are copied, shifted by arrayOffset, so a
        // buffer that is a slice of a larger backing array yields just its own content; the buffer
        // must be array-backed for array() to work.
        final byte[] bytes = buffer.array();
        final int arrayOffset = buffer.arrayOffset();
        return Arrays.copyOfRange(bytes, arrayOffset + buffer.position(),
                arrayOffset + buffer.limit());
    }

    @Nullable
    public static byte[] readBytesById(File apkFile, int id) {
        final Map<Integer, ByteBuffer> idValues = findIdValuePairs(apkFile);
        if (null == idValues) {
            return null;
        }
        final ByteBuffer idValue = idValues.get(id);
        if (null == idValue) {
            return null;
        }
        // The copy means the returned array does not share storage with the buffer the parser
        // returned.
        return copyBuffer(idValue);
    }

    @Nullable
    private static Map<Integer, ByteBuffer> findIdValuePairs(File apkFile) {
        RandomAccessFile f = null;
        FileChannel mRandomAccessFileReader = null;
        try {
            f = new RandomAccessFile(apkFile, "r");
            mRandomAccessFileReader = f.getChannel();
            final Pair2 sigInfo = ZipSignatureParser
                    .findApkSigningBlock(mRandomAccessFileReader);
            // Only the first element of the pair is read here; it is the block that findIdValues
            // splits into ID-value entries.
            final ByteBuffer apkSignatureBlock = (ByteBuffer) sigInfo.getFirst();
            return ZipSignatureParser.findIdValues(apkSignatureBlock);
        } catch (IOException e) {
            // ignored
        } catch (SignatureNotFoundException e) {
            // ignored
        } finally {
            // The channel is closed before the file, and each close swallows its own error, so a
            // failed close never replaces the map already returned or the null that follows.
            if (mRandomAccessFileReader != null) {
                try {
                    mRandomAccessFileReader.close();
                } catch (IOException ignored) {
                }
            }
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}
