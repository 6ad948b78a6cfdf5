package cn.alrebex.it.common.zxing.core;

/**
 * 识别的码类型
 */
public enum BarcodeType {
    /**
     * 二维码：QR、Data Matrix、Aztec、PDF417、MaxiCode
     */
    TWO_DIMENSION
}
