/*
 * Extension property that maps a Kotlin class to its boxed Java counterpart. Non-primitive classes
 * come back unchanged, while primitive classes are swapped for their wrapper class; for example,
 * Int::class yields Integer rather than the primitive int class.
 */
package unnamed

import java.lang.Boolean as JavaBoolean
import java.lang.Byte as JavaByte
import java.lang.Double as JavaDouble
import java.lang.Float as JavaFloat
import java.lang.Long as JavaLong
import java.lang.Short as JavaShort
import kotlin.reflect.KClass

/**
 * Returns the Java class of this [KClass]; for primitive types the
 * corresponding wrapper class is returned.
 */
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        val name: String = (this as kotlin.jvm.internal.ClassReference).jClass.name

        val type: Class<*> = (this as kotlin.jvm.internal.ClassReference).jClass

        // Reference types need no mapping and return at once, so only primitive classes reach the
        // name switch below.
        if (!type.isPrimitive) {
            return type as Class<T>
        }

        // Primitive class names are the lowercase keywords, so "int" selects Integer and "void"
        // selects Void.
        when (name) {
            "double" -> {
                return JavaDouble::class.java as Class<T>
            }
            "boolean" -> {
                return JavaBoolean::class.java as Class<T>
            }
            "byte" -> {
                return JavaByte::class.java as Class<T>
            }
            "char" -> {
                return Character::class.java as Class<T>
            }
            "float" -> {
                return JavaFloat::class.java as Class<T>
            }
            "int" -> {
                return Integer::class.java as Class<T>
            }
            "long" -> {
                return JavaLong::class.java as Class<T>
            }
            "short" -> {
                return JavaShort::class.java as Class<T>
            }
            "void" -> {
                return Void::class.java as Class<T>
            }
        }

        return type as Class<T>
    }
