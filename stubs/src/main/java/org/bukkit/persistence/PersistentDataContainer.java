// Stand-in for the server's API.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public boolean has(NamespacedKey key, PersistentDataType<?> type) {
        // The type is ignored here; Bukkit also requires the stored value to match it.
        return values.containsKey(key);
    }

    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return type.getComplexType().cast(values.get(key));
    }

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    public void remove(NamespacedKey key) { values.remove(key); }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
