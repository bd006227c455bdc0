/*
 * Wraps a byte array with one cursor for reading and writing binary fields in sequence. Unsuffixed
 * multi-byte methods are big-endian and the L-suffixed readers little-endian. Strings carry a
 * length prefix and are decoded as SJIS by default, and readVariable reads 7-bit groups. Every
 * read, write and skip moves the shared ptr, so calls must follow the field order of the data. No
 * bounds are checked: running past the array throws from the array access.
 */
package syronor.wws.destinyfantasia;

import com.norvano.touhei.legacy.Vector3f;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class DataBuffer {

    private int ptr;
    private byte[] buffer;

    public DataBuffer() {
        buffer = null;
        resetPtr();
    }

    public DataBuffer(int size) {
        buffer = new byte[size];
        resetPtr();
    }

    public DataBuffer(byte[] buffer) {
        this.buffer = buffer;
        resetPtr();
    }

    /**
     * Copies the slice rather than sharing src; a zero or negative length, or a slice running past
     * src, leaves the buffer null so capacity() reports 0.
     */
    public DataBuffer(byte[] src, int offset, int length) {
        if (offset + length > src.length || length <= 0) {
            buffer = null;
        } else {
            buffer = new byte[length];
            System.arraycopy(src, offset, buffer, 0, length);
        }

        resetPtr();
    }

    public int capacity() {
        return buffer != null ? buffer.length : 0;
    }

    public void clearBuffer() {
        if (buffer != null) {
            Arrays.fill(buffer, (byte) 0);
        }
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getPtr() {
        return ptr;
    }

    public void readArray(byte[] dst, int length) {
        System.arraycopy(buffer, ptr, dst, 0, length);
        ptr += length;
    }

    public byte[] readArray(int length) {
        byte[] result = new byte[length];
        System.arraycopy(buffer, ptr, result, 0, length);
        ptr += length;
        return result;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public boolean readBooleanL() {
        return readByteL() != 0;
    }

    /**
     * Assembles length bytes big-endian; masking with 0xff << shift drops the sign bits Java adds
     * when promoting a negative byte. Example: bytes FF 10 with length 2 give 0xFF00 | 0x10 =
     * 65296, which readShort casts to -240.
     */
    public int readBuffer(int length) {
        int result = 0;
        for (int i = 0; i < length; ++i) {
            int shift = ((length - i - 1) << 3);
            result |= ((buffer[ptr + i] << shift) & (0xff << shift));
        }

        ptr += length;
        return result;
    }

    /**
     * Same as readBuffer but the first byte is the least significant, so bytes 10 FF give 0xFF10.
     */
    public int readBufferL(int length) {
        int result = 0;
        for (int i = 0; i < length; ++i) {
            int shift = (i << 3);
            result |= ((buffer[ptr + i] << shift) & (0xff << shift));
        }

        ptr += length;
        return result;
    }

    public byte readByte() {
        return buffer[ptr++];
    }

    public byte readByteL() {
        return buffer[ptr++];
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public int readInt() {
        return readBuffer(4);
    }

    public int readIntL() {
        return readBufferL(4);
    }

    public short readShort() {
        return (short)readBuffer(2);
    }

    public short readShortL() {
        return (short)readBufferL(2);
    }

    public String readString() {
        return readString(4, "SJIS");
    }

    public String readString(int length) {
        return readString(length, "SJIS");
    }

    /**
     * Here length is the byte width of the big-endian prefix, not the text length. An unknown
     * encoding yields null yet still advances ptr past the text, keeping later fields aligned; a
     * prefix of zero or less reads nothing and returns null.
     */
    public String readString(int length, String encoding) {
        String result = null;

        length = readBuffer(length);
        if (length > 0) {
            try {
                result = new String(buffer, ptr, length, encoding);
            } catch (UnsupportedEncodingException ignored) {}
            ptr += length;
        }

        return result;
    }

    public String readString(String encoding) {
        return readString(4, encoding);
    }

    /**
     * Unlike readString, the prefix is a little-endian short, so a stored length above 32767 turns
     * negative and is treated as empty.
     */
    public String readStringL() {
        String result = null;

        short length = readShortL();
        if (length > 0) {
            try {
                result = new String(buffer, ptr, length, "SJIS");
            } catch (UnsupportedEncodingException ignored) {}
            ptr += length;
        }

        return result;
    }

    public String readStringVariable() {
        String result = null;

        int length = readVariable();
        if (length > 0) {
            try {
                result = new String(buffer, ptr, length, "SJIS");
            } catch (UnsupportedEncodingException ignored) {}
            ptr += length;
        }

        return result;
    }

    public int readUByte() {
        return readByte() & 0xff;
    }

    // 7 bits per byte, most significant first; a set high bit means more bytes follow
    public int readVariable() {
        // Example: bytes 81 00 give 1, shifted to 128, then OR 0, so 128.
        int result = 0;
        while (true) {
            byte b = readByte();

            result |= b & 0x7f;
            if ((b & 0x80) == 0) {
                break;
            }

            result <<= 7;
        }

        return result;
    }

    public Vector3f readVector() {
        Vector3f result = new Vector3f();

        result.x = readInt();
        result.y = readInt();
        result.z = readInt();

        return result;
    }

    public void resetPtr() {
        ptr = 0;
    }

    /**
     * Leaves ptr unchanged; call resetPtr to start from the beginning of the new array.
     */
    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }
    
    public void skip(int skip) {
        ptr += skip;
    }

    public void skipBoolean() {
        ++ptr;
    }

    public void skipByte() {
        ++ptr;
    }

    public void skipByte(int count) {
        ptr += count;
    }

    public void skipInt() {
        ptr += 4;
    }

    public void skipInt(int count) {
        ptr += count * 4;
    }

    public void skipShort() {
        ptr += 2;
    }

    public void skipShort(int count) {
        ptr += count * 2;
    }

    public void writeArray(byte[] src, int length) {
        System.arraycopy(src, 0, buffer, ptr, length);
        ptr += length;
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    /**
     * Writes the low length bytes of value, most significant first, so writeShort(0x1234) stores
     * 12 34 and discards higher bits.
     */
    public void writeBuffer(int value, int length) {
        for (int i = 0; i < length; i++) {
            buffer[ptr + i] = (byte)((value >> ((length - i - 1) << 3)) & 0xff);
        }

        ptr += length;
    }

    public void writeByte(int value) {
        buffer[ptr] = (byte)(value & 0xff);
        ++ptr;
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    public void writeInt(int value) {
        writeBuffer(value, 4);
    }

    public void writeShort(int value) {
        writeBuffer(value, 2);
    }

    /**
     * Writes a 4-byte big-endian length then the bytes, the layout readString() expects. Null and
     * empty strings both write length 0, which readString returns as null.
     */
    public void writeString(String value) {
        byte[] encoded;

        if (value != null) {
            // readString decodes SJIS, so the text is encoded the same way.
            try {
                encoded = value.getBytes("SJIS");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset if SJIS is unavailable.
                encoded = value.getBytes();
            }
            writeInt(encoded.length);
            writeArray(encoded, encoded.length);
        } else {
            writeInt(0);
        }
    }
}
