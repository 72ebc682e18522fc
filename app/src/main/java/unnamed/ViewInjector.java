package unnamed;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Finds the views of a screen for its fields marked with {@link InjectView}, from the screen's
 * class up to its first android.* superclass. A field whose view is missing, or of another type,
 * keeps its value.
 */
public class ViewInjector {

    /**
     * Marks a field to receive the view of the given id.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface InjectView {
        int value();
    }

    public static void injectViews(View root, Object target) {
        if (root == null || target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView annotation = field.getAnnotation(InjectView.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                View view = root.findViewById(annotation.value());
                if (view == null || !field.getType().isInstance(view)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    // The field keeps its value.
                }
            }
        }
    }
}
