/*
 * Defines one server-to-client payload, DualShot, which carries a shooter's entity id and whether
 * the offhand fired. register must receive the payload registration event, which binds the type,
 * codec and handler under protocol version PROTOCOL. sendDualShot then builds the payload and
 * sends it to the players tracking the shooter. On the receiving side, handle passes both values
 * to DualWieldFlash.onRemoteShot.
 */
package org.zalnevo.epicarsenal.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.zalnevo.epicarsenal.client.DualWieldFlash;

/**
 * Lightweight dual-wield fire network.
 *
 * <p>This packet tells clients tracking the shooter which hand fired, so they can
 * flash the matching muzzle.</p>
 */
public final class EpicArsenalNetwork {
    private static final String PROTOCOL = "1";

    private EpicArsenalNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(PROTOCOL)
                .playToClient(DualShot.TYPE, DualShot.STREAM_CODEC, DualShot::handle);
    }

    public static void sendDualShot(LivingEntity shooter, boolean offhand) {
        PacketDistributor.sendToPlayersTrackingEntity(shooter, new DualShot(shooter.getId(), offhand));
    }

    public record DualShot(int entityId, boolean offhand) implements CustomPacketPayload {
        public static final Type<DualShot> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("epicarsenal", "dual_shot"));

        /**
         * Writes the entity id as a variable-length int, then the boolean; decoding reads them in
         * the same order into the record constructor, so this field order fixes the wire format.
         */
        public static final StreamCodec<FriendlyByteBuf, DualShot> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, DualShot::entityId,
                        ByteBufCodecs.BOOL, DualShot::offhand,
                        DualShot::new
                );

        @Override
        public Type<DualShot> type() {
            return TYPE;
        }

        static void handle(DualShot message, IPayloadContext context) {
            // enqueueWork moves the call onto the main thread; the distribution check stops the
            // client-only flash call from running outside a client.
            context.enqueueWork(() -> {
                if (FMLEnvironment.dist.isClient()) {
                    DualWieldFlash.onRemoteShot(message.entityId, message.offhand);
                }
            });
        }
    }
}
