/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA
}
