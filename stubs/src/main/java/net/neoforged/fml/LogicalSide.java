/* Stand-in for NeoForge's mod loader (FML): only the members Epic Arsenal uses. */
package net.neoforged.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }
    public boolean isServer() { return this == SERVER; }
}
