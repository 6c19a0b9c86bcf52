/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) { return () -> text; }

    static Component empty() { return literal(""); }

    static Component translatable(String key) { return literal(key); }
}
