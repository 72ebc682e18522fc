package unnamed;

import android.content.Context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the fields of a screen that are marked with {@link Bind} from the application context,
 * from the screen's class up to its first android.* superclass: the context itself, or the system
 * service the mark names. A field whose value does not fit keeps its value.
 */
public class ContextBinder {

    /**
     * Marks a field to receive the application context (empty name) or the named system service.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Bind {
        String value() default "";
    }

    public static void bind(Context context, Object target) {
        if (context == null || target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind == null || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                Object value = bind.value().length() == 0 ? context : context.getSystemService(bind.value());
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    // The value does not fit the field: the field keeps its value.
                }
            }
        }
    }
}
