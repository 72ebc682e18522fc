/*
 * Returns its argument unchanged, or throws NullPointerException when it is null.
 */
package unnamed;

import androidx.annotation.NonNull;

public class Preconditions {

    @NonNull
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }
}
