// Stand-in for the server's API.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(JavaPlugin plugin, String key) {
        // Uses the class's simple name; Bukkit lowercases the plug-in's name.
        this(plugin.getClass().getSimpleName(), key);
    }
}
