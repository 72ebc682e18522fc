package unnamed;

import android.app.Activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * First step of a base activity's onCreate, before extras, resources and context are bound: fills
 * the fields of a screen that are marked with {@link Host} with the activity itself, from the
 * screen's class up to its first android.* superclass. A field whose type does not take the
 * activity keeps its value.
 */
public class ActivityInitializer {

    /**
     * Marks a field to receive the hosting activity.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Host {
    }

    public static void init(Activity activity, Object target) {
        if (activity == null || target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(Host.class) == null || Modifier.isStatic(field.getModifiers())
                        || Modifier.isFinal(field.getModifiers()) || !field.getType().isInstance(activity)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, activity);
                } catch (IllegalAccessException e) {
                    // The field cannot be set: it keeps its value.
                }
            }
        }
    }
}
