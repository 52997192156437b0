// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit;

/** Where a player stands; the stand-in has no world, so it holds nothing. */
public class Location {
}
