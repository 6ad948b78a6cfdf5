package cn.zalralix.it.bluetooth.utils;

import cn.zalralix.it.bluetooth.callback.ResponseCallback;

/**
 * Builds the packet a request writes. A framed packet is 0xEE, the payload length (one byte), the
 * payload and the CRC16 of everything before it, low byte first.
 */
public final class PacketEncoder {
    public static final byte HEAD = (byte) 0xEE;

    /**
     * encodeOption 1 encodes the content with codec first; framed wraps the payload as above, or
     * else the payload goes out bare. Null when the codec fails or the payload is too long for
     * the length byte.
     */
    public static byte[] encode(byte[] content, boolean framed, int encodeOption, ResponseCallback codec) {
        byte[] payload = (encodeOption == 1 && codec != null) ? codec.encode(content) : content;
        if (payload == null || !framed) {
            return payload;
        }
        if (payload.length > 0xFF) {
            return null;
        }
        byte[] frame = new byte[payload.length + 4];
        frame[0] = HEAD;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        int crc = crc16(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    /**
     * CRC-16/MODBUS (reflected polynomial 0xA001, start 0xFFFF) of the first length bytes.
     */
    public static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private PacketEncoder() {
    }
}
