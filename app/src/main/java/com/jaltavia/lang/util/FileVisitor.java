/*
 * Callback that receives one File per call from a file walk.
 */
package com.jaltavia.lang.util;

import java.io.File;

public interface FileVisitor {
    void visit(File file);
}
