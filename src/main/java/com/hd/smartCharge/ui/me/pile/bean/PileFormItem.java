/*
 * Describes one field of an application form: its label, current value, hint, and either free text
 * or a fixed list of choices. Each constructor sets the field kind and derives maxLength from the
 * numeric code through computeMaxLength, so the length limit follows the code and is never passed
 * in. Only value and selectedIndex can change after construction.
 */
package com.hd.smartCharge.ui.me.pile.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 桩申请表单项
 */
public final class PileFormItem {

    public static final Companion DEFAULT = new Companion();

    // 标识ID
    private int code;

    // 名称
    private String name = "";

    // 内容
    private String value = "";

    // 内容提示
    private String valueHint = "";

    // 类型：2-选择
    private int type = 1;

    // 选择框数据源
    private List<String> selectValues = new ArrayList<>();

    // 输入类型
    private int inputMode = -1;

    // 保存下拉框选中索引
    private int selectedIndex = -1;

    // 提示tips
    private String tips = "";

    /**
     * 最大字符数
     */
    private int maxLength;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getValueHint() {
        return valueHint;
    }

    public int getType() {
        return type;
    }

    public List<String> getSelectValues() {
        return selectValues;
    }

    public int getInputMode() {
        return inputMode;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getTips() {
        return tips;
    }

    /**
     * @param code 字段编号，用于计算字段最大录入长度
     * @param name 字段名称
     * @param valueHint 输入内容提示
     * @param value 已输入内容
     */
    public PileFormItem(int code, String name, String valueHint, String value) {
        // Text field with inputMode -1 and the default type 1.
        this(code, name, valueHint, value, -1);
    }

    /**
     * @param code 字段编号，用于计算字段最大录入长度
     * @param name 字段名称
     * @param valueHint 输入内容提示
     * @param type 字段类型
     * @param value 已输入内容
     */
    public PileFormItem(int code, String name, String valueHint, int type, String value) {
        this.code = code;
        this.name = name;
        this.valueHint = valueHint;
        this.type = type;
        this.value = value;
        // Type 3 switches inputMode from its default of -1 to 0; any other type keeps -1.
        if (type == 3) {
            inputMode = 0;
        }
        maxLength = computeMaxLength(code);
    }

    /**
     * @param code 字段编号，用于计算字段最大录入长度
     * @param name 字段名称
     * @param valueHint 输入内容提示
     * @param value 已输入内容
     * @param inputMode 输入类型
     */
    public PileFormItem(int code, String name, String valueHint, String value, int inputMode) {
        this.code = code;
        this.name = name;
        this.valueHint = valueHint;
        this.value = value;
        this.inputMode = inputMode;
        maxLength = computeMaxLength(code);
    }

    /**
     * @param code 字段编号，用于计算字段最大录入长度
     * @param name 字段名称
     * @param valueHint 输入内容提示
     * @param selectValue 下拉框选值数据源
     * @param selectedIndex 下拉框选中索引
     */
    public PileFormItem(int code, String name, String valueHint, List<String> selectValue,
        int selectedIndex, String tips) {
        this.code = code;
        this.name = name;
        this.valueHint = valueHint;
        // Fixes the kind to 2, the choice type.
        this.type = 2;
        this.selectValues = selectValue;
        // An index outside the list leaves selectedIndex at -1 and value empty; for example with
        // choices A and B, index 1 sets value to B while index 2 or -1 selects nothing. The list
        // must not be null, since size() is called on it, and the same list object is kept rather
        // than a copy.
        if (selectedIndex >= 0 && selectedIndex < selectValue.size()) {
            this.selectedIndex = selectedIndex;
            this.value = selectValue.get(this.selectedIndex);
        }
        this.tips = tips;
        maxLength = computeMaxLength(code);
    }

    /**
     * 计算字段最大长度
     */
    private int computeMaxLength(int code) {
        // Looks up the limit by code; for example 102 gives 11, 103 gives 18, and any code not
        // listed, such as 999, falls back to 255.
        switch (code) {
            case 101:
            case 203:
            case 304:
            case 305:
                return 20;
            case 102:
                return 11;
            case 103:
                return 18;
            case 302:
            case 303:
                return 50;
            default:
                return 255;
        }
    }

    /**
     * Holds no state; its private constructor leaves DEFAULT as the only instance.
     */
    public static final class Companion {

        private Companion() {
        }
    }
}
