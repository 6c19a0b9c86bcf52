/* Stand-in for NeoForge's mod loader (FML): only the members Epic Arsenal uses. */
package net.neoforged.fml.event;

public interface IModBusEvent {
}
