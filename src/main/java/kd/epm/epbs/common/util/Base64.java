/*
 * Encodes and decodes Base64 with the standard alphabet and '=' padding, as a subtype of Encoding.
 * encode walks the input 6 bits at a time through getBits. decode walks the output 8 bits at a
 * time through getByte, which reads 6-bit values from the reverse table bits that the static block
 * fills from b64.
 */
package kd.epm.epbs.common.util;

class Base64 extends Encoding {
    private static byte[] b64 = {
            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', (byte)'H',
            (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O', (byte)'P',
            (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X',
            (byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f',
            (byte)'g', (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
            (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v',
            (byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2', (byte)'3',
            (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+',  (byte)'/'
    };

    /**
     * Reverse lookup from an alphabet byte to its 6-bit value; every other byte maps to
     * Integer.MAX_VALUE.
     */
    private static int[] bits = new int[256];
    static {
        int i;
        for (i=0; i<256; i++) {
            bits[i] = Integer.MAX_VALUE;
        }
        for (i=0; i<b64.length; i++) {
            // Alphabet bytes are all ASCII and so positive, which keeps these indexes in range.
            bits[b64[i]] = i;
        }
    }

    public byte[] encode(byte[] data) {
        // Output length rounds the input up to whole 3-byte groups: 4 input bytes give (4+2)/3*4 =
        // 8 characters.
        byte[] buffer = new byte[(data.length + 2) / 3 * 4];

        int i=0, j=data.length*8, k, bit;
        // For "Ma" (0x4D 0x61), bits 0, 6 and 12 give 19, 22 and 4, that is "TWE", and the loop
        // below pads it to "TWE=".
        for (bit=0; bit<j; bit+=6) {
            k = getBits(data, bit);
            buffer[i++] = b64[k];
        }
        while (i < buffer.length) {
            buffer[i++] = (byte)'=';
        }

        return buffer;
    }

    private int getBits(byte[] data, int bit) {
        // i is the byte index and j the offset inside it, always 0, 2, 4 or 6 since bit steps by
        // 6. At offsets 4 and 6 the value spans two bytes, and a missing next byte counts as zero
        // bits. The 0x3f and 0x03/0x0f masks strip sign extension from negative bytes.
        int i=bit>>3, j=bit&0x07, k=-1;
        switch (j) {
            case 0: k=(data[i] >> 2) & 0x3f; break;
            case 2: k=data[i] & 0x3f; break;
            case 4: k=(data[i++]&0x0f) << 2;
                if (i < data.length) {
                    k += (data[i] >> 6) & 0x03;
                }
                k = k & 0x3f;
                break;
            case 6: k=(data[i++]&0x03) << 4;
                if (i < data.length) {
                    k += (data[i] >> 4) & 0x0f;
                }
                k = k & 0x3f;
                break;
        }

        return k;
    }

    public byte[] decode(byte[] data) throws IllegalArgumentException {
        int i=0, j=0, count=0;
        // Counts trailing '=' characters; an empty array throws ArrayIndexOutOfBoundsException
        // here.
        for (j=data.length-1;data[j]=='=';j--) count++;
        // For "TWE=", 4*3/4 - 1 gives 2 output bytes.
        byte[] buffer = new byte[(data.length*3/4)-count];

        // Output byte i starts at bit 8*i of the stream of 6-bit characters.
        for (i=0, j=0; i<buffer.length; i++) {
            buffer[i] = getByte(data, j);
            j+=8;
        }

        return buffer;
    }

    private byte getByte(byte[] data, int bit) {
        // i is the character index and j the bit offset within it (0, 2 or 4). For "TWE=" byte 0:
        // (19<<2) + (22>>4) = 77 = 'M'; byte 1: ((22<<4)&0xff) + (4>>2) = 97 = 'a'.
        int i=bit/6, j=bit%6, k=Integer.MAX_VALUE;
        switch (j) {
            // Characters outside the alphabet are not rejected, and their MAX_VALUE entry is
            // shifted into the output; bytes above 127 are negative indexes and throw
            // ArrayIndexOutOfBoundsException.
            case 0: k = (bits[data[i++]] << 2) & 0xff;
                k += (bits[data[i]] >> 4); break;
            case 2: k = (bits[data[i++]] << 4) & 0xff;
                k += (bits[data[i]] >> 2); break;
            case 4: k = (bits[data[i++]] << 6) & 0xff;
                k += bits[data[i]]; break;
        }
        return (byte)k;
    }
}
