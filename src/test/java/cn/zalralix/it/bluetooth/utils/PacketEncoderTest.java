/*
 * Checks the frame encoder with a codec that reverses bytes, so the payload's presence in the
 * frame shows that it went through the codec. A framed result is the 0xEE head, a length byte, the
 * encoded payload and a CRC-16 stored low byte first. Unframed content passes through untouched,
 * and a payload too long for one length byte is refused.
 */
package cn.zalralix.it.bluetooth.utils;

import cn.zalralix.it.bluetooth.callback.ResponseCallback;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class PacketEncoderTest {

    /** Reverses the content, so the test sees that the payload went through the codec. */
    private final ResponseCallback codec = new ResponseCallback() {
        @Override
        public byte[] encode(byte[] srcData) {
            byte[] out = new byte[srcData.length];
            for (int i = 0; i < srcData.length; i++) {
                out[i] = srcData[srcData.length - 1 - i];
            }
            return out;
        }

        @Override
        public byte[] decode(byte[] data) {
            // Reversing twice restores the input, so decode simply reuses encode.
            return encode(data);
        }
    };

    @Test
    public void crc16IsModbusOverTheFirstLengthBytes() {
        // Only the first nine bytes, the standard check string "123456789", count; 0x4B37 is the
        // well-known CRC-16/MODBUS check value for it.
        byte[] data = "123456789xyz".getBytes(StandardCharsets.US_ASCII);
        assertEquals(0x4B37, PacketEncoder.crc16(data, 9));
    }

    @Test
    public void framesTheEncodedPayloadWithHeadLengthAndCrcLowByteFirst() {
        // {1, 2, 3} is reversed to {3, 2, 1}; with the head, the length 3 and two CRC bytes the
        // frame is 3 + 4 = 7 bytes.
        byte[] frame = PacketEncoder.encode(new byte[]{1, 2, 3}, true, 1, codec);

        assertEquals(7, frame.length);
        assertArrayEquals(new byte[]{(byte) 0xEE, 3, 3, 2, 1}, java.util.Arrays.copyOf(frame, 5));
        // the check BleChargeClient makes on a frame it receives
        int crc = PacketEncoder.crc16(frame, frame.length - 2);
        assertEquals((byte) crc, frame[5]);
        assertEquals((byte) (crc >> 8), frame[6]);
    }

    @Test
    public void unframedPlainContentGoesOutAsItIs() {
        byte[] content = {9, 8, 7};
        // Without framing, the very same array comes back and the codec is not applied.
        assertSame(content, PacketEncoder.encode(content, false, 0, codec));
    }

    @Test
    public void aPayloadLongerThanTheLengthByteIsRefused() {
        // 256 bytes cannot fit in a length byte whose maximum is 255, so the result is null.
        assertNull(PacketEncoder.encode(new byte[256], true, 0, codec));
    }
}
