// Stand-in for the server's API.
package org.bukkit;

public record Location(World world, int x, int y, int z) {}
