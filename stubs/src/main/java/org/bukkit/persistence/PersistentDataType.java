// Stand-in for the server's API.
package org.bukkit.persistence;

public interface PersistentDataType<T> {

    PersistentDataType<Byte> BYTE = () -> Byte.class;
    PersistentDataType<String> STRING = () -> String.class;

    Class<T> getComplexType();
}
