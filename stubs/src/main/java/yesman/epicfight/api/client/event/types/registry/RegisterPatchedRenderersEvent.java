/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.event.types.registry;

public class RegisterPatchedRenderersEvent {}
