/*
 * A reflection-based publish/subscribe bus. register scans an object's class chain for annotated
 * one-parameter methods and stores one Handler per method, unregister drops an object's handlers
 * by identity, and post matches each event against every handler's parameter type. The shared
 * handler list is accessed only under the bus's lock, but handlers are invoked outside it.
 */
package app.ui.nowplaying;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The event bus behind EventBus. register finds the @Subscribe methods of an object, in its class
 * and superclasses, and post calls, on the calling thread, each one whose parameter type accepts
 * the event. Handlers run in registration order.
 */
class BusImpl {

    /**
     * One subscribed method bound to its target. eventType, the method's only parameter type, is
     * what posted events are matched against.
     */
    private static final class Handler {
        final Object target;
        final Method method;
        final Class<?> eventType;

        Handler(Object target, Method method) {
            this.target = target;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
        }
    }

    private final List<Handler> handlers = new ArrayList<Handler>();

    /**
     * Registering an object twice has no further effect. A @Subscribe method that does not take
     * exactly one parameter is an error.
     */
    public synchronized void register(Object object) {
        // Targets are compared by identity, so two equal but distinct objects are registered
        // separately.
        for (Handler handler : handlers) {
            if (handler.target == object) {
                return;
            }
        }
        // A method that a subclass overrides is found once, with the subclass's annotation.
        List<String> seen = new ArrayList<String>();
        // The walk starts at the runtime class, so the most derived declaration wins a clash of
        // name and parameter type. Object's own methods are never scanned.
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // Bridge methods are skipped because they would duplicate the generic method they
                // forward to.
                if (!method.isAnnotationPresent(Subscribe.class) || method.isBridge()) {
                    continue;
                }
                if (method.getParameterTypes().length != 1) {
                    throw new IllegalArgumentException("@Subscribe method " + method
                            + " must take exactly one parameter");
                }
                String signature = method.getName() + method.getParameterTypes()[0].getName();
                if (!seen.contains(signature)) {
                    seen.add(signature);
                    method.setAccessible(true);
                    handlers.add(new Handler(object, method));
                }
            }
        }
    }

    public synchronized void unregister(Object object) {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            if (handlers.get(i).target == object) {
                handlers.remove(i);
            }
        }
    }

    /**
     * Delivers the event to the handlers registered now. A handler registered while the event is
     * delivered gets only later posts, and one unregistered meanwhile is skipped. An exception
     * thrown by a handler is rethrown.
     */
    public void post(Object event) {
        List<Handler> targets = new ArrayList<Handler>();
        // A parameter type matches its own class and its subclasses, so a handler taking Object
        // receives every event.
        synchronized (this) {
            for (Handler handler : handlers) {
                if (handler.eventType.isInstance(event)) {
                    targets.add(handler);
                }
            }
        }
        for (Handler handler : targets) {
            synchronized (this) {
                // Handler has no equals, so contains checks identity. An object that is
                // unregistered and registered again during delivery gets a new Handler and is
                // skipped for this event.
                if (!handlers.contains(handler)) {
                    continue;
                }
            }
            try {
                // Runs without the lock held, so a handler may itself register, unregister or
                // post.
                handler.method.invoke(handler.target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // Unchecked exceptions and errors are rethrown unwrapped, and checked ones are
                // wrapped. Either way, the remaining handlers are not called.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
