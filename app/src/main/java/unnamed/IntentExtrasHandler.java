package unnamed;

import android.os.Bundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies intent extras into the fields of a screen that are marked with {@link Extra}, from the
 * screen's class up to its first android.* superclass. A field without a matching extra, or whose
 * type does not take the extra's value, keeps its value.
 */
public class IntentExtrasHandler {

    /**
     * Marks a field to receive the extra of the given key (the field's name when empty).
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Extra {
        String value() default "";
    }

    public static void injectExtras(Bundle extras, Object target) {
        if (extras == null || target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Extra extra = field.getAnnotation(Extra.class);
                if (extra == null || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                String key = extra.value().length() == 0 ? field.getName() : extra.value();
                if (!extras.containsKey(key)) {
                    continue;
                }
                Object value = extras.get(key);
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    // The extra's type does not fit the field: the field keeps its value.
                }
            }
        }
    }
}
