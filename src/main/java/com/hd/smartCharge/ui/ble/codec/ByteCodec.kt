/*
 * Converts between byte arrays and strings or integers: big-endian four-byte integers, spaced
 * uppercase hex dumps, and UTF-8 text in both directions. The methods keep no state and can be
 * called in any order.
 */
package com.hd.smartCharge.ui.ble.codec

import android.text.TextUtils

object ByteCodec {
    /**
     * 将字符串转换为字节数组
     *
     * @param content 待转换的字符串
     * @return 字节数组
     */
    private fun toBytes(content: String?): ByteArray? {
        return content?.toByteArray(Charsets.UTF_8)
    }

    /**
     * 针对指定起始偏移量，解析整型数据
     *
     * @param offset 起始偏移量
     * @return 转化后的整型数据
     */
    fun readInt(byt: ByteArray, offset: Int): Int {
        // Masking with 0xFF stops sign extension. The bytes combine big-endian, so 00 00 01 02
        // gives 258. The bytes at offset through offset+3 must exist, or the call throws.
        var b0 = byt[offset].toInt() and 0xFF
        var b1 = byt[offset + 1].toInt() and 0xFF
        var b2 = byt[offset + 2].toInt() and 0xFF
        var b3 = byt[offset + 3].toInt() and 0xFF

        return b0 shl 24 or
                (b1 shl 16) or
                (b2 shl 8) or
                b3

    }

    /**
     * 将二进制字节数组转换为16进制字符串
     *
     * @param data   字节数组
     * @return 16进制字符串
     */
    fun toHex(data: ByteArray?): String {
        var str = ""
        if (data != null) {
            for (by in data) {
                // Each byte becomes two uppercase hex digits and a space, so [0x0A, 0xFF] gives
                // "0A FF " with a trailing space. Null input gives an empty string.
                str += String.format("%02X ", by.toInt() and 0xFF)
            }
        }
        return str
    }

    /**
     * 将二进制字节数组转换为UTF-8字符串
     *
     * @param data   字节数组
     * @return 转换后的字符串
     */
    fun decodeUtf8(byt: ByteArray, offset: Int, length: Int): String? {
        var result: String? = null
        try {
            // An offset or length outside the array is caught and yields null. Decoded text is
            // trimmed of surrounding whitespace.
            result = String(byt, offset, length, Charsets.UTF_8).trim()
        } catch (e: UnsupportedOperationException) {
        } catch (e: IndexOutOfBoundsException) {
        }
        return result
    }

    /**
     * 将字符串转换为字节数组副本，空字符串返回 null
     */
    fun toBytesCopy(content: String?): ByteArray? {
        var dst: ByteArray? = null
        // Null or empty input returns null. Otherwise the UTF-8 bytes are copied into a new array
        // of the same size.
        if (!TextUtils.isEmpty(content)) {
            dst = toBytes(content)
            if (dst != null) {
                val ret = ByteArray(dst.size)
                System.arraycopy(dst, 0, ret, 0, dst.size)
                dst = ret
            }
        }
        return dst
    }

}
