/*
 * Resolves resource ids by name at run time within the app's own package, so each name must match
 * a resource of the requested type there.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class ResourceResolver {
    public static int getId(Context context, String name){
        int id = getResourceId(context, name, "id");

        if (id == 0) {
            throw new Resources.NotFoundException(name);
        } else {
            return id;
        }
    }

    private static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name, and each public getter turns that 0 into a
        // NotFoundException carrying the name. For example, getLayout(ctx, "x") throws when no
        // layout x exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }


    public static int getLayout(Context context, String name){
        int id = getResourceId(context, name, "layout");

        if (id == 0) {
            throw new Resources.NotFoundException(name);
        } else {
            return id;
        }
    }

    public static int getDrawable(Context context, String name){
        int id = getResourceId(context, name, "drawable");

        if (id == 0) {
            throw new Resources.NotFoundException(name);
        } else {
            return id;
        }
    }


    public static int getAnim(Context context, String name){
        int id = getResourceId(context, name, "anim");

        if (id == 0) {
            throw new Resources.NotFoundException(name);
        } else {
            return id;
        }
    }
}
