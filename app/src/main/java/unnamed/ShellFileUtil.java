/*
 * Clears the app caches with shell commands and deletes or measures directory trees. runCommand
 * executes a command line and logs its standard output, then its error output; clearCache uses it
 * for rm -rf on two cache directories. deleteFilesWithProgress counts every file first, sets that
 * as the bar's maximum, then deletes, sending each subdirectory to a shared fixed thread pool, so
 * it returns before nested deletions finish.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.ProgressBar;

import com.tortemex.news2.IfengNewsApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;

/**
 * 文件工具类
 * 
 */
public class ShellFileUtil {

    /** 线程个数 */
    private static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors() * 2;

	/** 线程池 */
    private static ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT);
	
	/** 文件递归计数 */
	private static int fileCount = 0;
	
	/**
	 * 清除缓存
	 */
	public static void clearCache() {
		String[] cachePaths = {AppConfig.PRIMARY_CACHE_DIR.getAbsolutePath(),
				AppConfig.SECONDARY_CACHE_DIR.getAbsolutePath()};
		for (String cachePath : cachePaths) {
			runCommand("rm -rf " + cachePath);
		}
		// Advert task cache files are removed after the shell deletions.
		AdvertTaskCache.deleteAllFile(IfengNewsApp.getInstance());
	}

	/**
	 * 运行命令
	 * 
	 * @param command
	 */
	public static void runCommand(final String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
		Process process = null;
		BufferedReader successResult = null;
		BufferedReader errorResult = null;
		try {
			process = Runtime.getRuntime().exec(command);

			// 读取执行命令后的正确输出结果
			successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// 读取执行命令后的错误输出结果
			errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));

			String s;
			StringBuilder sb = new StringBuilder();
			// Standard output is read to its end before error output is read.
			while ((s = successResult.readLine()) != null) {
				sb.append(s).append("\n");
			}

			if (sb.length() > 0) {
				IfengLogger.logInfo("CMD", "command result: " + sb.toString());
			}

			sb = new StringBuilder();
			while ((s = errorResult.readLine()) != null) {
				sb.append(s).append("\n");
			}
			if (sb.length() > 0) {
				IfengLogger.logError("CMD", "command error: " + sb.toString());
			}
			IfengLogger.logInfo("CMD", "executing command done!");
		} catch (Exception e) {
			// A failed exec or read is printed, not rethrown; the process is destroyed and both
			// readers are closed in every case.
			e.printStackTrace();
		} finally {
            if (process != null) {
                process.destroy();
            }
			if (successResult != null)
				try {
					successResult.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (errorResult != null) {
				try {
					errorResult.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
    }

	/**
	 * 删除文件统计数量
	 * 
	 * @param progressBar
	 * @param files
	 */
	public static void deleteFilesWithProgress(final ProgressBar progressBar,final File... files) {
		if(progressBar == null) {
			throw new RuntimeException("Progressbar should not be null!");
		}
		progressBar.setProgress(0);
		//统计文件总个数
		int fileTotal = 0;
		for (File file : files) {
			// countFiles adds into the static fileCount and returns the running total, so the
			// counter is reset before each root. Example: a root with 3 files and a subdirectory
			// holding 2 returns 5.
			fileCount = 0;
			fileTotal += countFiles(file);
		}
		progressBar.setMax(fileTotal);
		for (final File file : files) {
			// Bar updates after this point come from pool threads as well as the calling thread.
			deleteRecursive(progressBar,file);
		}
	}
	
	private static void deleteRecursive(final ProgressBar progressBar,final File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			final File[] files = file.listFiles();
			if(files == null) {
				return;
			}
			// Only a directory already empty when visited is deleted; each removed file advances
			// the bar by one.
			if(files.length == 0) {
				file.delete();
				return;
			}
			for (final File childFile : files) {
				if (childFile.isDirectory()) {
					executor.execute(new Runnable() {
						@Override
						public void run() {
							deleteRecursive(progressBar,childFile);
						}
					});
				} else {
					childFile.delete();
					if(progressBar != null) {
						progressBar.incrementProgressBy(1);
					}
				}
			}
		}
	}
	
	/**
	 * 统计文件或文件夹中的文件个数
	 * 
	 * @param file
	 * @return
	 */
	public static int countFiles(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			final File[] files = file.listFiles();
			for (final File childFile : files) {
				if (childFile.isDirectory()) {
					// The nested call's return value is ignored because it has already added to
					// the shared counter.
					countFiles(childFile);
				} else {
					fileCount += 1;
				}
			}
			return fileCount;
		}
		// A plain file or missing path counts 0, and deleteRecursive also skips it.
		return 0;
	}
	
	/**
	 * 获取文件大小
	 */
	public static int sizeOfFiles(File... files) {
		long file_size = 0;
		if(files != null) {
			for (File file : files) {
				if (file.exists() && file.isDirectory()) {
					try {
						file_size += FileUtils.sizeOfDirectory(file);
					} catch (Exception e) {
					}
				}
			}
		}
		// Non-directories and directories whose size lookup fails are skipped; the long total is
		// narrowed to int, so totals above 2,147,483,647 bytes wrap.
		return (int) file_size;
	}
}
