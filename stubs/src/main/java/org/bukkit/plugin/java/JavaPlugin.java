// Stand-in for the server's API.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;

public abstract class JavaPlugin {

    /**
     * Each plug-in gets its own Server here; Bukkit has one.
     */
    private final Server server = new Server();
    private final Logger logger = Logger.getAnonymousLogger();

    public Server getServer() { return server; }

    public Logger getLogger() { return logger; }

    public void onEnable() {}

    public void onDisable() {}
}
