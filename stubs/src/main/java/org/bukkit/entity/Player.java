// Stand-in for the server's API.
package org.bukkit.entity;

import java.util.UUID;

public class Player {

    private final UUID uniqueId = UUID.randomUUID();

    public UUID getUniqueId() { return uniqueId; }
}
