/*
 * Runtime-retained annotation for fields and methods carrying a position, label, RenderType and
 * hint, defaulting to 0, empty strings and RenderType.auto.
 */
package unnamed;

import com.jaltavia.render.RenderType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface RenderBinding {

    int position() default 0;

    String label() default "";

    RenderType renderType() default RenderType.auto;

    String hint() default "";
}
