// Stand-in for the server's API.
package org.bukkit;

public enum Material { AIR, BARREL, STONE, DIAMOND, IRON_INGOT }
