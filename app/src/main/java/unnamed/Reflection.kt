/*
 * Exposes static entry points that forward Kotlin reflection requests to one shared factory,
 * chosen once when the object is first initialised. That factory is the full reflection
 * implementation when it can be loaded and instantiated, and the basic factory otherwise.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.ReflectionFactory
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

object Reflection {
    // Falls back to the basic factory when the full reflection implementation is unavailable
    private val reflectionFactory: ReflectionFactory = try {
        // The class is loaded by name, so there is no compile-time dependency on it; any of the
        // four caught failures leaves the basic factory in place.
        Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance() as ReflectionFactory
    } catch (e: ClassCastException) {
        ReflectionFactory()
    } catch (e: ClassNotFoundException) {
        ReflectionFactory()
    } catch (e: InstantiationException) {
        ReflectionFactory()
    } catch (e: IllegalAccessException) {
        ReflectionFactory()
    }

    private val emptyKClasses = arrayOf<KClass<*>>()

    @JvmStatic
    fun getKotlinClass(jClass:Class<*>):KClass<*>{
        return reflectionFactory.getOrCreateKotlinClass(jClass)
    }

    @JvmStatic
    fun renderLambdaToString(lambda:Lambda<*>):String{
        return reflectionFactory.renderLambdaToString(lambda)
    }

    @JvmStatic
    fun property1(property: PropertyReference1):KProperty1<*,*>{
        return reflectionFactory.property1(property)
    }
}
