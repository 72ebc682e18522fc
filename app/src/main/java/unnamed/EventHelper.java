package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Delivers events dispatched by a screen to its own handler methods: a public method named
 * "onEvent" whose one parameter takes the event. A screen without such a method ignores events.
 */
public class EventHelper {

    public final Dispatcher dispatcher;

    public EventHelper(Object receiver) {
        this.dispatcher = new Dispatcher(receiver);
    }

    public static class Dispatcher {
        private final Object receiver;

        Dispatcher(Object receiver) {
            this.receiver = receiver;
        }

        /**
         * Calls the receiver's onEvent method whose parameter type is the closest to the event's
         * class. Returns false when no method takes the event.
         */
        public boolean dispatch(Object event) {
            if (event == null || receiver == null) {
                return false;
            }
            Method best = null;
            for (Method method : receiver.getClass().getMethods()) {
                if (!"onEvent".equals(method.getName()) || method.getParameterTypes().length != 1) {
                    continue;
                }
                Class<?> type = method.getParameterTypes()[0];
                if (type.isInstance(event) && (best == null || best.getParameterTypes()[0].isAssignableFrom(type))) {
                    best = method;
                }
            }
            if (best == null) {
                return false;
            }
            try {
                best.invoke(receiver, event);
                return true;
            } catch (IllegalAccessException e) {
                return false;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
