/* Stand-in for NeoForge's API: only the members Epic Arsenal uses. */
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The network wire is not rebuilt: a payload sent here is written with its own codec, read back
 * on the receiving side and handed to the handler registered for its type.
 */
public final class PacketDistributor {
    public static final List<CustomPacketPayload> SENT = new ArrayList<>();

    private PacketDistributor() {}

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        SENT.add(payload);
        deliver(payload, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.REGISTERED.get(payload.type());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type());
        FriendlyByteBuf wire = new FriendlyByteBuf();
        registration.codec().encode(wire, payload);
        CustomPacketPayload received = (CustomPacketPayload) registration.codec().decode(wire);
        registration.handler().handle(received, new IPayloadContext() {
            @Override public void enqueueWork(Runnable task) { task.run(); }
            @Override public Player player() { return receiver; }
        });
    }
}
