/*
 * Stores Serializable values on disk with Java object serialization, one file per key. The cache
 * directory and each entry file are named by Md5Util.md5 of a fixed string or of the key, so keys
 * need not be valid file names. write creates the entry file and serializes into it under a file
 * lock, read deserializes it back, and getLastModified reports the file's timestamp. Failures are
 * printed and become null, 0 or a skipped write.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.channels.FileLock;

/**
 * 基于文件的序列化缓存
 */
public class FileCache<Result extends Serializable> extends
		AbstractCache<Result> {

	/**
	 * 创建的文件夹的名称
	 */
	static private final String dirName = "bdd";

	/**
	 * 当前存放的文件夹的名称
	 */
	private File dir;

	/**
	 * 私有的构造方法
	 * 
	 * @param parent
	 *            父目录的文件夹
	 */
	private FileCache(File parent) {
		// mkdir creates only the last level, so the parent cache directory must already exist. If
		// mkdir fails, read and getLastModified return null and 0 because the directory is not
		// readable.
		this.dir = new File(parent, Md5Util.md5(dirName));
		if (!this.dir.exists())
			this.dir.mkdir();
	}

	/**
	 * 公有的构造方法
	 */
	public FileCache() {
		this(new File(PlutusCore.getCacheDir()));
	}

	/**
	 * 获取最后修改的时间
	 */

	public long getLastModified(String urlAddr) {
		// 0 stands both for an inaccessible directory and for a missing entry.
		if (!this.isAccessible(this.dir))
			return 0;
		File file = new File(this.dir, Md5Util.md5(urlAddr));
		if (file.exists())
			return file.lastModified();
		return 0;
	}

	/**
	 * 读取硬盘中保存的序列化结果，反序列化出来
	 * 
	 * @param key
	 *            key
	 * @return 将读取的Object结果返回
	 */
	@SuppressWarnings("unchecked")
	public Result read(String key) {
		if (!this.isAccessible(this.dir)) {
			return null;
		}
		File file = new File(this.dir, Md5Util.md5(key));
		if (file.exists()) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			Result result = null;
			try {
				// 读取文件获取的文件流
				fis = new FileInputStream(file);
				// 反序列化
				ois = new ObjectInputStream(fis);
				// This is an unchecked cast, so a file holding another type fails later at the
				// caller, not here. Any read or class error is printed and yields null.
				result = (Result) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (ois != null) {
						ois.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * 将传进来的Object序列化到硬盘中
	 * 
	 * @param key
	 *            key
	 * @param data
	 *            需要序列化的Object
	 */
	public void write(String key, Result data) {
		File file = new File(this.dir, Md5Util.md5(key));
		if (!file.exists()) {
			try {
				// 通过给定路径名字符串创建一个新文件。创建一个空文件，当且仅当一个具有此名称的文件尚不存在时；如果文件已存在，则此方法什么也不做。
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		if (this.isAccessible(file)) {
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			FileLock lock = null;
			try {
				fos = new FileOutputStream(file);
				// tryLock returns null when another program holds an overlapping lock, and the
				// write is then skipped. The return still runs the finally block, which closes
				// both streams.
				lock = fos.getChannel().tryLock();
				if (lock == null)
					return;
				oos = new ObjectOutputStream(fos);
				oos.writeObject(data);
				oos.flush();
				lock.release();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (oos != null) {
						oos.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 检查文件或目录是否可读写
	 * 
	 * @param dir
	 *            需要确认的文件或目录
	 * @return 是否可读写
	 */
	private boolean isAccessible(File dir) {
		// Both checks must pass; a path that does not exist also gives false.
		return dir.canRead() && dir.canWrite();
	}
}
