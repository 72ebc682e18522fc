package unnamed;

import com.meituan.android.walle.SignatureNotFoundException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK Signing Block of an APK and reads its ID-value pairs.
 * <p>
 * The block stands right before the ZIP Central Directory:
 * uint64 size (of the block less this field), then the ID-value pairs (each a uint64 length,
 * a uint32 ID and length - 4 bytes of value), then uint64 size again and the 16-byte magic
 * "APK Sig Block 42". All numbers are little-endian.
 */
final class ZipSignatureParser {

    /**
     * The ZIP End of Central Directory record: its signature and its size without the comment.
     */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CENTRAL_DIR_OFFSET_FIELD = 16;
    private static final int EOCD_COMMENT_LENGTH_FIELD = 20;
    private static final int ZIP_COMMENT_MAX_SIZE = 0xffff;

    /**
     * "APK Sig Block 42" read as two little-endian longs.
     */
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    /**
     * The footer: uint64 size and the 16-byte magic.
     */
    private static final int APK_SIG_BLOCK_FOOTER_SIZE = 24;

    /**
     * The smallest block: both size fields and the magic, with no pair.
     */
    private static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    private ZipSignatureParser() {
    }

    /**
     * Returns the whole APK Signing Block (a little-endian heap buffer) and its offset in the
     * file.
     */
    static Pair2<ByteBuffer, Long> findApkSigningBlock(FileChannel fileChannel)
            throws IOException, SignatureNotFoundException {
        final long fileSize = fileChannel.size();
        final long eocdOffset = findEndOfCentralDirectory(fileChannel, fileSize);
        if (eocdOffset < 0) {
            throw new SignatureNotFoundException("Not a ZIP file: no End of Central Directory record");
        }
        final ByteBuffer eocd = read(fileChannel, eocdOffset, EOCD_MIN_SIZE);
        final long centralDirOffset = eocd.getInt(EOCD_CENTRAL_DIR_OFFSET_FIELD) & 0xffffffffL;
        if (centralDirOffset > eocdOffset) {
            throw new SignatureNotFoundException("ZIP Central Directory offset out of range: "
                    + centralDirOffset + ", End of Central Directory at " + eocdOffset);
        }
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("APK too small for an APK Signing Block");
        }

        final ByteBuffer footer = read(fileChannel, centralDirOffset - APK_SIG_BLOCK_FOOTER_SIZE,
                APK_SIG_BLOCK_FOOTER_SIZE);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO
                || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }
        final long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < APK_SIG_BLOCK_MIN_SIZE - 8 || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        final int totalSize = (int) (sizeInFooter + 8);
        final long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        final ByteBuffer block = read(fileChannel, blockOffset, totalSize);
        final long sizeInHeader = block.getLong(0);
        if (sizeInHeader != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match: "
                    + sizeInHeader + " vs " + sizeInFooter);
        }
        return Pair2.of(block, blockOffset);
    }

    /**
     * The ID-value pairs of the block that findApkSigningBlock returned, in file order; each value
     * is a view of the block's bytes.
     */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock)
            throws SignatureNotFoundException {
        if (apkSigningBlock.capacity() < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("APK Signing Block too small: " + apkSigningBlock.capacity());
        }
        final ByteBuffer pairs = slice(apkSigningBlock, 8,
                apkSigningBlock.capacity() - APK_SIG_BLOCK_FOOTER_SIZE);
        final Map<Integer, ByteBuffer> idValues = new LinkedHashMap<Integer, ByteBuffer>();
        int entryCount = 0;
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException(
                        "Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }
            final long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount
                        + " size out of range: " + length + ", available: " + pairs.remaining());
            }
            final int nextEntryPosition = pairs.position() + (int) length;
            final int id = pairs.getInt();
            idValues.put(id, slice(pairs, pairs.position(), nextEntryPosition));
            pairs.position(nextEntryPosition);
        }
        return idValues;
    }

    /**
     * Offset of the End of Central Directory record, or -1. The record is the last thing in the
     * file, followed only by its comment, whose length it gives.
     */
    private static long findEndOfCentralDirectory(FileChannel fileChannel, long fileSize)
            throws IOException {
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        final int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + ZIP_COMMENT_MAX_SIZE);
        final long tailOffset = fileSize - tailSize;
        final ByteBuffer tail = read(fileChannel, tailOffset, tailSize);
        for (int commentLength = 0; commentLength <= tailSize - EOCD_MIN_SIZE; commentLength++) {
            final int recordStart = tailSize - EOCD_MIN_SIZE - commentLength;
            if (tail.getInt(recordStart) == EOCD_SIGNATURE
                    && (tail.getShort(recordStart + EOCD_COMMENT_LENGTH_FIELD) & 0xffff) == commentLength) {
                return tailOffset + recordStart;
            }
        }
        return -1;
    }

    /**
     * Reads size bytes at the offset into a new little-endian heap buffer, positioned at 0.
     */
    private static ByteBuffer read(FileChannel fileChannel, long offset, int size) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            final int read = fileChannel.read(buffer, offset + buffer.position());
            if (read < 0) {
                throw new IOException("Unexpected end of file at " + (offset + buffer.position()));
            }
        }
        buffer.clear();
        return buffer;
    }

    /**
     * The bytes from start to end of the buffer as a new little-endian buffer sharing them.
     */
    private static ByteBuffer slice(ByteBuffer source, int start, int end) {
        final ByteBuffer copy = source.duplicate();
        copy.limit(end);
        copy.position(start);
        return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
    }
}
