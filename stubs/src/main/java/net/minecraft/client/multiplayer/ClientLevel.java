/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    /**
     * Builds a new list per call, unlike the game's live list.
     */
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) players.add(p);
        return players;
    }
}
