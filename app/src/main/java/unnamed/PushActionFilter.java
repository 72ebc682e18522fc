/*
 * Tells whether an intent action counts as a launch: one of two fixed custom actions or
 * ACTION_VIEW. A null action returns false.
 */
package unnamed;

public class PushActionFilter {

    public static boolean enabled = false;
    public static boolean isLaunchAction(String action) {
        return action != null
                && (action.equals("action.com.ifeng.new2.BOOT_FIRST")
                || action.equals("action.com.ifeng.news2.push")
                || action.equals(android.content.Intent.ACTION_VIEW));
    }

}
