/*
 * Reports whether a fixed screen directory in the app's private data area is non-empty, as judged
 * by FileUtil.isNotEmpty.
 */
package unnamed;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

/**
 * 检查screen目录
 *
 */
@NBSInstrumented
public class ScreenDirChecker {

	public static boolean hasScreenDir() {
		File file = new File("/data/data/com.tortemex.news2/screen");
		return FileUtil.isNotEmpty(file);
	}
}
