package unnamed

import kotlin.reflect.KClass

/**
 * Returns the Java class of this [KClass]; for primitive types the
 * corresponding wrapper class is returned.
 */
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        // Works only when the KClass is a ClassReference. Any other implementation throws
        // ClassCastException.
        val name: String = (this as kotlin.jvm.internal.ClassReference).jClass.name

        val type: Class<*> = (this as kotlin.jvm.internal.ClassReference).jClass

        if (!type.isPrimitive) {
            return type as Class<T>
        }

        // Primitive names map to their wrappers, e.g. Int::class gives java.lang.Integer and void
        // gives java.lang.Void.
        when (name) {
            "double" -> {
                return java.lang.Double::class.java as Class<T>
            }
            "boolean" -> {
                return java.lang.Boolean::class.java as Class<T>
            }
            "byte" -> {
                return java.lang.Byte::class.java as Class<T>
            }
            "char" -> {
                return java.lang.Character::class.java as Class<T>
            }
            "float" -> {
                return java.lang.Float::class.java as Class<T>
            }
            "int" -> {
                return Integer::class.java as Class<T>
            }
            "long" -> {
                return java.lang.Long::class.java as Class<T>
            }
            "short" -> {
                return java.lang.Short::class.java as Class<T>
            }
            "void" -> {
                return java.lang.Void::class.java as Class<T>
            }
        }

        return type as Class<T>
    }
