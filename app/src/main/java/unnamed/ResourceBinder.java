package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the fields of a screen that are marked with {@link Res} from the app's resources, from the
 * screen's class up to its first android.* superclass: String fields get the string, int fields
 * the color (for a color resource) or the dimension in pixels (for a dimen resource), and other
 * fields the drawable. A field whose resource is missing keeps its value.
 */
public class ResourceBinder {

    /**
     * Marks a field to receive the resource of the given id.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Res {
        int value();
    }

    public static void bindResources(Context context, Object target) {
        if (context == null || target == null) {
            return;
        }
        Resources res = context.getResources();
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Res annotation = field.getAnnotation(Res.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                int id = annotation.value();
                try {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(target, res.getString(id));
                    } else if (type == int.class && "color".equals(res.getResourceTypeName(id))) {
                        field.setInt(target, res.getColor(id, context.getTheme()));
                    } else if (type == int.class) {
                        field.setInt(target, res.getDimensionPixelSize(id));
                    } else {
                        field.set(target, res.getDrawable(id, context.getTheme()));
                    }
                } catch (Resources.NotFoundException | IllegalArgumentException | IllegalAccessException e) {
                    // The resource is missing or does not fit the field: the field keeps its value.
                }
            }
        }
    }
}
