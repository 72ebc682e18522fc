/*
 * Runtime-retained marker for fields and methods; per its own doc, a marked field gets its value
 * set and a marked method gets called.
 */
package com.jaltavia.render;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 渲染。可以在field，method上设置一些属性，render field则为set value。
 * render method 则为调用相关method。
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Render {

	int id() default 0;

	// The kind of rendering to apply; unset, it is RenderType.auto.
	RenderType type() default RenderType.auto;

	/**
	 * 对应的set方法名，用于没有提供auto setter的
	 */
	String setter() default "";

	/**
	 * 标签
	 */
	String tag() default "";
}
