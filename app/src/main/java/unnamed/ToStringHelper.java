package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * toString of a bean from its fields: ClassName{a=1, b=x}.
 */
public class ToStringHelper {

    public static String build(Object bean) {
        if (bean == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bean.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(bean);
            } catch (IllegalAccessException e) {
                value = "?";
            }
            if (!first) {
                sb.append(", ");
            }
            sb.append(field.getName()).append('=').append(value);
            first = false;
        }
        return sb.append('}').toString();
    }
}
