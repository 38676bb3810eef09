package net.sytador.qlibrary.eventbus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small publish/subscribe bus. A registered object receives every posted event through its
 * methods named "onEvent" that take one parameter of the event's type (or a supertype). Events
 * are delivered at once, on the thread that posts them, in the order of registration.
 */
public class EventBus {

    private static final String TAG = "EventBus";
    private static final String METHOD_NAME = "onEvent";

    private static volatile EventBus sDefault;

    private final CopyOnWriteArrayList<Subscription> mSubscriptions = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    /**
     * Starts delivering events to the subscriber's onEvent methods. Registering an object twice
     * changes nothing.
     */
    public synchronized void register(Object subscriber) {
        if (isRegistered(subscriber)) {
            return;
        }
        for (Method method : findEventMethods(subscriber.getClass())) {
            mSubscriptions.add(new Subscription(subscriber, method));
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Subscription subscription : mSubscriptions) {
            if (subscription.subscriber == subscriber) {
                mSubscriptions.remove(subscription);
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription subscription : mSubscriptions) {
            if (subscription.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the event to every registered onEvent method that accepts it. A subscriber that
     * throws is logged and the others still receive the event.
     */
    public void post(Object event) {
        for (Subscription subscription : mSubscriptions) {
            if (subscription.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    subscription.method.invoke(subscription.subscriber, event);
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "Could not deliver " + event.getClass().getName() + " to "
                            + subscription.subscriber.getClass().getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "onEvent is not accessible in " + subscription.subscriber.getClass().getName(), e);
                }
            }
        }
    }

    /**
     * The onEvent methods of the class and its superclasses; a method overridden in a subclass is
     * taken once.
     */
    private static List<Method> findEventMethods(Class<?> clazz) {
        List<Method> methods = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (METHOD_NAME.equals(method.getName()) && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers()) && !method.isBridge() && !method.isSynthetic()) {
                    String signature = method.getParameterTypes()[0].getName();
                    if (!signatures.contains(signature)) {
                        signatures.add(signature);
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
            }
        }
        return methods;
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;

        Subscription(Object subscriber, Method method) {
            this.subscriber = subscriber;
            this.method = method;
        }
    }
}
