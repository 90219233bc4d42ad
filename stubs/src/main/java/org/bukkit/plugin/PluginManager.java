// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Holds the event handlers of plug-ins and calls them. */
public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
    }

    /** Handlers by the exact event class they take, in registration order. */
    private final Map<Class<?>, List<Handler>> handlers = new HashMap<>();

    /** Registers the @EventHandler methods, of any visibility, declared in the listener's class. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.computeIfAbsent(method.getParameterTypes()[0], k -> new ArrayList<>())
                        .add(new Handler(plugin, listener, method, info));
            }
        }
    }

    public void unregisterAll(Plugin plugin) {
        handlers.values().forEach(list -> list.removeIf(h -> h.plugin() == plugin));
    }

    /**
     * Calls the handlers of the event's exact class, LOWEST to MONITOR, skipping those that ignore
     * cancelled events when it is cancelled. A handler's exception is printed and the rest still run.
     */
    public void callEvent(Event event) {
        List<Handler> list = new ArrayList<>(handlers.getOrDefault(event.getClass(), List.of()));
        list.sort(Comparator.comparing(h -> h.info().priority()));
        for (Handler handler : list) {
            if (handler.info().ignoreCancelled() && event.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
