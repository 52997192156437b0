// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.persistence;

/** The kind of a value kept in a PersistentDataContainer: P as stored, C as handed back. */
public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {
    };
}
