/*
 * Turns this app's own manifest components on or off by class through the PackageManager, without
 * killing the app process.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.tortemex.news2.IfengNewsApp;

public class ComponentSwitch {

    /**
     * 开启传入的组件
     */
    public static void enableComponents(Class... clazz) throws Exception {
        // DEFAULT returns each component to its manifest-declared state rather than forcing it on.
        // Classes are handled in order, so an exception stops the loop and leaves earlier ones
        // changed.
        for (Class cls : clazz) {
            IfengNewsApp.getInstance().getPackageManager().setComponentEnabledSetting(
                    new ComponentName(IfengNewsApp.getInstance().getPackageName(),
                            cls.getName()), PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * 关闭传入的组件
     */
    public static void disableComponents(Class... clazz) throws Exception {
        for (Class cls : clazz) {
            // The disabled state persists across restarts until it is set again.
            IfengNewsApp.getInstance().getPackageManager().setComponentEnabledSetting(
                    new ComponentName(IfengNewsApp.getInstance().getPackageName(),
                            cls.getName()), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

}
