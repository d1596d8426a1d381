// Stand-in for Forge's event bus: takes a class's static @SubscribeEvent methods and calls those the posted event fits.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public class EventBus {
    private final Set<Class<?>> registered = new LinkedHashSet<>();
    private final List<Method> listeners = new ArrayList<>();

    public void register(Class<?> subscriber) {
        if (!registered.add(subscriber)) return;
        for (Method method : subscriber.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1) {
                method.setAccessible(true);
                listeners.add(method);
            }
        }
    }

    public void post(Object event) {
        for (Method listener : new ArrayList<>(listeners)) {
            // Listeners run in registration order for any event their parameter type accepts;
            // unlike Forge, there are no priorities or cancellation.
            if (!listener.getParameterTypes()[0].isInstance(event)) continue;
            try {
                listener.invoke(null, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
