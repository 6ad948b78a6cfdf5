package cn.zalralix.it.bluetooth.callback;

/**
 * The codec of a request: PacketEncoder encodes the request content with it before framing, and
 * the caller decodes the device's answer with it. It also follows the write's progress.
 */
public interface ResponseCallback extends ProgressCallback {

    byte[] encode(byte[] srcData);

    byte[] decode(byte[] data);
}
