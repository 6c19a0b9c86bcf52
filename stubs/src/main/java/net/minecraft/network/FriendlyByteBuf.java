/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/** A growable byte buffer with a read index, holding what a payload writes on the wire. */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] readable;
    private int readIndex;

    public void writeByte(int b) {
        out.write(b);
        readable = null;
    }

    public byte readByte() {
        if (readable == null) readable = out.toByteArray();
        if (readIndex >= readable.length) throw new IndexOutOfBoundsException("read past end of buffer");
        return readable[readIndex++];
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public void writeBoolean(boolean value) { writeByte(value ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public int writerIndex() { return out.size(); }
}
