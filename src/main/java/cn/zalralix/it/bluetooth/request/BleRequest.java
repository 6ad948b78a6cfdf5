package cn.zalralix.it.bluetooth.request;

import android.text.TextUtils;

import cn.zalralix.it.bluetooth.connect.response.WriteType;

import java.util.UUID;

/**
 * One write to a device: the content, where it goes, how PacketEncoder encodes it (encodeOption
 * 1: through the request's codec; newApi: framed, and written with the API 33 calls where the
 * system has them) and the callback that gets the write's result.
 */
public class BleRequest {
    private final byte[] content;
    private final String mac;
    private final UUID serviceUuid;
    private final UUID characterUuid;
    private final boolean newApi;
    private final int encodeOption;
    private final WriteType writeType;

    public BleRequest(byte[] content, String mac, UUID serviceUuid, UUID characterUuid,
                      boolean newApi, int encodeOption, WriteType writeType) {
        this.content = content;
        this.mac = mac;
        this.serviceUuid = serviceUuid;
        this.characterUuid = characterUuid;
        this.newApi = newApi;
        this.encodeOption = encodeOption;
        this.writeType = writeType;
    }

    public boolean isInvalid() {
        return content == null || content.length == 0 || TextUtils.isEmpty(mac)
                || serviceUuid == null || characterUuid == null;
    }

    public byte[] getContent() {
        return content;
    }

    public String getMac() {
        return mac;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacterUuid() {
        return characterUuid;
    }

    public boolean isNewApi() {
        return newApi;
    }

    public int getEncodeOption() {
        return encodeOption;
    }

    public WriteType getWriteType() {
        return writeType;
    }
}
