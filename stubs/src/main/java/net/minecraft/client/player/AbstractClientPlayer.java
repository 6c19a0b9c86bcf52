/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(Level level) { super(level); }
}
