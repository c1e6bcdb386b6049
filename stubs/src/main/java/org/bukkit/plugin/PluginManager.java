// Stand-in for the server's API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class)) continue;
                if (!method.getParameterTypes()[0].isInstance(event)) continue;
                if (method.getAnnotation(EventHandler.class).ignoreCancelled()
                    && event instanceof Cancellable cancellable && cancellable.isCancelled()) continue;
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    // A handler's exception ends the call here; Bukkit logs it and goes on.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
