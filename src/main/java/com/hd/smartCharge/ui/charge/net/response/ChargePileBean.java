/*
 * Describes one charging pile and its plug: device status and type, rated maximum power, current
 * and voltage, address, parking and fee details, opening hours, operator, and a nested record of
 * gun states. Four string getters (busineHours, operatorId, operatorName, parkFee) return an empty
 * string in place of null, while the other string getters return null as stored. The voltage
 * setter is overloaded for int and float input. The rated power is kept twice, as an int and as a
 * float, and no code links the two.
 */
package com.hd.smartCharge.ui.charge.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 充电桩信息
 */
public class ChargePileBean implements IBaseBean {

    /**
     * 设备状态
     */
    private int deviceStatus;

    /**
     * 充电桩地址
     */
    private String deviceAddr;

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 最大充电功率
     */
    private int deviceMaxPower;

    /**
     * 最大充电电流
     */
    private float deviceMaxCurrent;

    /**
     * 最大充电电压
     */
    private float deviceMaxVoltage;

    /**
     * 最大充电功率（浮点型）
     */
    private float deviceMaxPowerV2;

    /**
     * 充电桩接口编号
     */
    private String chargingPlugNo;

    /**
     * 接口类型
     */
    private int plugType;

    /**
     * 充电站id
     */
    private String stationUuid;

    /**
     * 停车位编码
     */
    private String parkingSpaceNo;

    /**
     * 停车费用
     */
    private String parkFee;

    /**
     * 是否启用充电桩
     */
    private boolean enableFlag;

    /**
     * 营业时间
     */
    private String busineHours;

    /**
     * 设备拓展状态
     */
    private DeviceExtStatus deviceExtStatus;

    /**
     * 运营方id
     */
    private String operatorId;

    /**
     * 运营方名称
     */
    private String operatorName;

    /**
     * 枪状态信息
     */
    public class DeviceExtStatus {
        /**
         * 充电桩编号
         */
        private String deviceCode;

        /**
         * 充电状态
         */
        private int chargingStatus;

        /**
         * 在线状态
         */
        private int onlineStatus;

        /**
         * 3枪开关状态
         */
        private int switch3Status;

        /**
         * 7枪开关状态
         */
        private int switch7Status;

        /**
         * 3枪锁状态
         */
        private int lock3Status;

        /**
         * 7枪锁状态
         */
        private int lock7Status;

        /**
         * 急停状态
         */
        private int urgentStatus;

        /**
         * 充电桩故障状态
         */
        private int faultStatus;

        /**
         * 状态时间
         */
        private long statusTime;

        /**
         * DeviceExtStatus has no getters or setters, so from outside the class its private fields
         * are visible only through this string. The label for chargingStatus is printed as
         * charingStatus, so log searches must use that spelling. As a non-static inner class, each
         * instance needs an enclosing ChargePileBean.
         */
        @Override
        public String toString() {
            return "DeviceExtStatus{" +
                    "deviceCode='" + deviceCode + '\'' +
                    ", charingStatus=" + chargingStatus +
                    ", onlineStatus=" + onlineStatus +
                    ", switch3Status=" + switch3Status +
                    ", switch7Status=" + switch7Status +
                    ", lock3Status=" + lock3Status +
                    ", lock7Status=" + lock7Status +
                    ", urgentStatus=" + urgentStatus +
                    ", faultStatus=" + faultStatus +
                    ", statusTime=" + statusTime +
                    '}';
        }
    }

    /**
     * Returns an empty string instead of null so callers can display or concatenate it directly;
     * the stored field itself may still be null.
     */
    public String getBusineHours() {
        return busineHours == null ? "" : busineHours;
    }

    public String getChargingPlugNo() {
        return chargingPlugNo;
    }

    /**
     * Unlike getBusineHours, this has no null guard, so an address that was never set comes back
     * as null.
     */
    public String getDeviceAddr() {
        return deviceAddr;
    }

    /**
     * Returns null when no status record has been set; callers must check for it before reading
     * the record.
     */
    public DeviceExtStatus getDeviceExtStatus() {
        return deviceExtStatus;
    }

    public float getDeviceMaxCurrent() {
        return deviceMaxCurrent;
    }

    /**
     * deviceMaxPower and deviceMaxPowerV2 are stored separately; setDeviceMaxPower(7) leaves
     * deviceMaxPowerV2 at 0f unless it is set as well.
     */
    public int getDeviceMaxPower() {
        return deviceMaxPower;
    }

    public float getDeviceMaxPowerV2() {
        return deviceMaxPowerV2;
    }

    public float getDeviceMaxVoltage() {
        return deviceMaxVoltage;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getOperatorId() {
        return operatorId == null ? "" : operatorId;
    }

    public String getOperatorName() {
        return operatorName == null ? "" : operatorName;
    }

    /**
     * ownerType is declared near the end of the class, after the setters, and stays 0 until
     * setOwnerType runs.
     */
    public int getOwnerType() {
        return ownerType;
    }

    public String getParkFee() {
        return parkFee == null ? "" : parkFee;
    }

    public String getParkingSpaceNo() {
        return parkingSpaceNo;
    }

    public int getPlugType() {
        return plugType;
    }

    public String getStationUuid() {
        return stationUuid;
    }

    public boolean isEnableFlag() {
        return enableFlag;
    }

    public void setBusineHours(String busineHours) {
        this.busineHours = busineHours;
    }

    public void setChargingPlugNo(String chargingPlugNo) {
        this.chargingPlugNo = chargingPlugNo;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public void setDeviceExtStatus(DeviceExtStatus deviceExtStatus) {
        this.deviceExtStatus = deviceExtStatus;
    }

    public void setDeviceMaxCurrent(float deviceMaxCurrent) {
        this.deviceMaxCurrent = deviceMaxCurrent;
    }

    public void setDeviceMaxPower(int deviceMaxPower) {
        this.deviceMaxPower = deviceMaxPower;
    }

    public void setDeviceMaxPowerV2(float deviceMaxPowerV2) {
        this.deviceMaxPowerV2 = deviceMaxPowerV2;
    }

    public void setDeviceMaxVoltage(float deviceMaxVoltage) {
        this.deviceMaxVoltage = deviceMaxVoltage;
    }

    /**
     * Overload for int input: Java widens the int to float, so setDeviceMaxVoltage(220) picks this
     * version and stores 220.0f. Very large values round, so 16777217 is stored as 16777216.0f.
     */
    public void setDeviceMaxVoltage(int maxVoltage) {
        this.deviceMaxVoltage = maxVoltage;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setEnableFlag(boolean enableFlag) {
        this.enableFlag = enableFlag;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setParkFee(String parkFee) {
        this.parkFee = parkFee;
    }

    public void setParkingSpaceNo(String parkingSpaceNo) {
        this.parkingSpaceNo = parkingSpaceNo;
    }

    public void setPlugType(int plugType) {
        this.plugType = plugType;
    }

    public void setStationUuid(String stationUuid) {
        this.stationUuid = stationUuid;
    }

    /**
     * 所有权类型
     */
    private int ownerType;

    @Override
    public String toString() {
        // Prints 11 of the 18 fields, leaving out deviceMaxPowerV2, parkFee, busineHours,
        // deviceExtStatus, operatorId, operatorName and ownerType.
        return "ChargePileBean{" +
                "deviceStatus=" + deviceStatus +
                ", deviceAddr='" + deviceAddr + '\'' +
                ", deviceType=" + deviceType +
                ", deviceMaxPower=" + deviceMaxPower +
                ", deviceMaxCurrent=" + deviceMaxCurrent +
                ", deviceMaxVoltage=" + deviceMaxVoltage +
                ", chargingPlugNo='" + chargingPlugNo + '\'' +
                ", plugType=" + plugType +
                ", stationUuid='" + stationUuid + '\'' +
                ", parkingSpaceNo='" + parkingSpaceNo + '\'' +
                ", enableFlag=" + enableFlag +
                '}';
    }
}
