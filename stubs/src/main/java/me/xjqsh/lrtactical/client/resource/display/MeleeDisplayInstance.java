/* Stand-in for the LR Tactical mod: only the members Epic Arsenal uses. */
package me.xjqsh.lrtactical.client.resource.display;

public class MeleeDisplayInstance {}
