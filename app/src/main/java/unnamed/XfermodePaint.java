/*
 * Paint subclass whose constructors can also set a PorterDuff transfer mode, and which ignores any
 * request to change its text locales.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import androidx.annotation.NonNull;

public class XfermodePaint extends Paint {
    public XfermodePaint() {
    }

    public XfermodePaint(int flags) {
        super(flags);
    }

    /**
     * Default flags are kept, and a new PorterDuffXfermode is built for the given mode.
     */
    public XfermodePaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public XfermodePaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * super is never called, so calls from any caller leave the locales as they were.
     */
    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
        // Text locales are intentionally ignored.
    }
}
