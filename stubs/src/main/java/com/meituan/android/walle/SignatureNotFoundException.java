// Stand-in for the Walle channel reader: thrown when an APK file has no signing block.
package com.meituan.android.walle;

public class SignatureNotFoundException extends Exception {

    public SignatureNotFoundException(String message) {
        super(message);
    }
}
