/*
 * Runs the screen for adding a car or editing one. The car JSON comes in through the router and is
 * parsed into carInfo. The user can pick a model, which comes back through onNewIntent, and then
 * enters the plate and optional engine and frame numbers. The plate is held in plateChars, with
 * plateIndex marking the active box. The custom keyboard listener and the box click listener both
 * move plateIndex and keep the eight CheckedTextViews in step with plateChars. Each change calls
 * updateSubmitButton. On submit the presenter adds the car if carInfo has no uuid and updates it
 * otherwise, and the success callbacks open the violations page, set a result and finish.
 */
package com.hd.smartCharge.ui.me.car.activity

import android.app.Activity
import android.graphics.drawable.Drawable
import android.content.Intent
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.hd.smartCharge.R
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity
import com.hd.smartCharge.router.ChargeRouter
import com.hd.smartCharge.ui.me.car.PlateTransformationMethod
import com.hd.smartCharge.ui.me.car.contract.CarBrandContract
import com.hd.smartCharge.ui.me.car.dialog.EngineNumDialog
import com.hd.smartCharge.ui.me.car.dialog.FrameNumDialog
import com.hd.smartCharge.ui.me.car.net.CarBrandInfoBean
import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean
import com.hd.smartCharge.ui.me.car.net.CarInfoBean
import com.hd.smartCharge.ui.me.car.presenter.CarManagePresenter
import com.hd.smartCharge.ui.view.PlateKeyboardView
import cn.alrebex.it.hdtoolkits.keyboard.KeyboardUtils
import cn.alrebex.it.hdtoolkits.toast.ToastUtils

/**
 * 车辆信息
 * 页面
 */
@Route(path = "/charge/update_car_info")
class UpdateCarInfoActivity : BaseChargeMvpActivity<CarBrandContract.Presenter>(), View.OnClickListener, CarBrandContract.View {

    /**
     * VALID_LENGTH is the number of plate boxes that must be filled (indices 0 to 6). MAX_LENGTH
     * sizes plateChars so it can hold an optional eighth character at index 7.
     */
    companion object {

        /**
         * 车牌号有效字符长度
         */
        private const val VALID_LENGTH = 7

        /**
         * 车牌号字符串最大长度
         */
        private const val MAX_LENGTH = 8

    }

    /**
     * 是否处于编辑模式
     */
    private var editMode: Boolean = false

    /**
     * 省份缩写键盘
     */
    private var provinceKeyboard: Keyboard? = null

    /**
     * 字母数字键盘
     */
    private var numberKeyboard: Keyboard? = null

    /**
     * Filled from the intent extra of the same name by the generated injector before initViews
     * reads it. A null or empty value puts the screen in add mode.
     */
    @Autowired(name = "KEY_CAR_INFO_JSON")
    @JvmField
    var carInfoJson: String? = ""
    /**
     * Parsed from carInfoJson in initViews, so it starts as null when the JSON is null or empty.
     * In that case onNewIntent creates it once a model is picked.
     */
    private var carInfo: CarInfoBean? = null

    /**
     * 原始车型文本（用于检测变更）
     */
    private var originalModelText: String? = null

    /**
     * 车牌字符索引
     *
     * `0`: 省份<br></br>
     * `1`: 城市<br></br>
     * `2`-`7`: 号<br></br>
     */
    private var plateIndex: Int = 0
    /**
     * One string per plate box, with "" meaning the box is empty. The submit button and the
     * violations page join all eight in order to form the plate.
     */
    private var plateChars = Array(MAX_LENGTH) { "" }

    override fun getLayoutId() = R.layout.activity_update_car_info

    override fun needLoadingPresenter() = true

    override fun createPresenter(): CarBrandContract.Presenter = CarManagePresenter()

    /**
     * When the system input method shows, this hides the submit button and the plate keyboard, so
     * the two keyboards are never up together. When it hides, the button is looked up again and
     * made visible 100 ms later.
     */
    override fun onKeyboardChanged(keyCode: Int, isShow: Boolean) {
        if (isShow) {
            findViewById<Button>(R.id.car_info_edit_update_btn)?.visibility = View.GONE
            // 隐藏车牌键盘
            findViewById<PlateKeyboardView>(R.id.keyboard_view)?.let { keyboard ->
                if (keyboard.visibility == View.VISIBLE) {
                    keyboard.visibility = View.GONE
                }
            }
        } else {
            findViewById<Button>(R.id.car_info_edit_update_btn)?.let {
                it.postDelayed({
                    findViewById<Button>(R.id.car_info_edit_update_btn)?.visibility = View.VISIBLE
                }, 100)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        // carInfoJson must already be injected here. editMode is taken from the same string, so an
        // empty JSON gives add mode with a null carInfo.
        carInfo = Gson().fromJson(carInfoJson, CarInfoBean::class.java)
        editMode = !carInfoJson.isNullOrEmpty()

        setTitleText(R.string.car_info_title)
        // 初始化键盘
        initKeyboard()

        // 圆点资源
        val point: Drawable? = getDrawable(R.drawable.bg_corner_d8d8d8_4dp)
        // 设置大小(左, 上, 右, 下)
        point?.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.dimen_7dp), resources.getDimensionPixelSize(R.dimen.dimen_7dp))

        // 设置到控件左侧
        findViewById<TextView>(R.id.point)!!.setCompoundDrawables(point, null, null, null)

        findViewById<TextView>(R.id.car_info_edit_car_model)!!.setOnClickListener {
            // 选择车型
            ChargeRouter.openCarBrandList(this@UpdateCarInfoActivity)
        }

        // Does nothing while carInfo is null, which is the case in add mode before a model is
        // chosen. An empty uuid selects addCar. Otherwise updateCar is called and also passes the
        // existing uuid and isDefault flag.
        findViewById<Button>(R.id.car_info_edit_update_btn)!!.setOnClickListener {
            carInfo?.let { info ->
                // 显示加载框
                showLoading()
                // Joining skips empty boxes. For example, ["X","A","1","2","3","4","5",""] becomes
                // "XA12345".
                val sb = StringBuilder("")
                plateChars.forEach { sb.append(it) }
                if (info.uuid.isEmpty()) {
                    // 添加车辆
                    presenter.addCar(
                            info.vehicleUuid, info.vehicleName, info.brandName, sb.toString(), info.image,
                            findViewById<AppCompatEditText>(R.id.et_car_frame_num)!!.text.toString(),
                            findViewById<AppCompatEditText>(R.id.et_car_engine_num)!!.text.toString()
                    )
                } else {
                    // 编辑车辆
                    presenter.updateCar(
                            info.vehicleUuid, info.vehicleName, info.brandName, sb.toString(), info.image,
                            info.uuid, info.isDefault,
                            findViewById<AppCompatEditText>(R.id.et_car_frame_num)!!.text.toString(),
                            findViewById<AppCompatEditText>(R.id.et_car_engine_num)!!.text.toString()
                    )
                }
            }
        }

        // 发动机号
        findViewById<AppCompatEditText>(R.id.et_car_engine_num)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Re-evaluates the button on every edit, because with violation checking ticked the
            // engine number length decides it.
            override fun afterTextChanged(s: Editable) {
                updateSubmitButton()
            }
        })
        findViewById<AppCompatEditText>(R.id.et_car_engine_num)?.transformationMethod = PlateTransformationMethod()
        // Focusing this field unchecks the active plate box but keeps plateIndex. The plate
        // keyboard therefore resumes at the same box later.
        findViewById<AppCompatEditText>(R.id.et_car_engine_num)?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    updatePlateChecked(plateIndex, false)
                }
            }
        }
        // 车架号
        findViewById<AppCompatEditText>(R.id.et_car_frame_num)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Same re-check as for the engine number, because the frame number must reach 17
            // characters.
            override fun afterTextChanged(s: Editable) {
                updateSubmitButton()
            }
        })
        findViewById<AppCompatEditText>(R.id.et_car_frame_num)?.transformationMethod = PlateTransformationMethod()
        // Unchecks the active plate box in the same way as the engine number field does.
        findViewById<AppCompatEditText>(R.id.et_car_frame_num)?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    updatePlateChecked(plateIndex, false)
                }
            }
        }

        // The tags 0 to 7 are read back by plateClickListener as plateIndex, so they must match
        // the positions in plateChars.
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1)!!.tag = 0
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2)!!.tag = 1
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3)!!.tag = 2
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4)!!.tag = 3
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5)!!.tag = 4
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6)!!.tag = 5
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7)!!.tag = 6
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.tag = 7
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1)!!.setOnClickListener(plateClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2)!!.setOnClickListener(plateClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3)!!.setOnClickListener(plateClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4)!!.setOnClickListener(plateClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5)!!.setOnClickListener(plateClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6)!!.setOnClickListener(plateClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7)!!.setOnClickListener(plateClickListener)
        findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.setOnClickListener(plateClickListener)

        // 车架号和发动机号说明
        findViewById<TextView>(R.id.tv_car_engine_num)?.setOnClickListener(this)
        // onClick decides by view id what each of these taps does.
        findViewById<TextView>(R.id.tv_car_frame_num)?.setOnClickListener(this)

        // CheckBox点击事件
        findViewById<CheckedTextView>(R.id.ctv_check_violations)?.setOnClickListener(this)
        // TextView点击事件
        findViewById<TextView>(R.id.tv_check_violations)?.setOnClickListener(this)
        // EditText点击事件
        findViewById<AppCompatEditText>(R.id.et_car_frame_num)?.setOnClickListener(this)
        findViewById<AppCompatEditText>(R.id.et_car_engine_num)?.setOnClickListener(this)

        // 绑定车辆信息
        bindCarInfo()
    }

    /**
     * Drops the two Keyboard instances built in initKeyboard.
     */
    override fun onDestroy() {
        super.onDestroy()
        numberKeyboard = null
        provinceKeyboard = null
    }

    /**
     * The chosen model arrives here as a new intent. A CarInfoBean is created first so that add
     * mode has an object to fill.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (carInfo == null) {
            carInfo = CarInfoBean()
        }

        val modelInfo = Gson().fromJson(intent?.getStringExtra("KEY_CAR_BRAND_MODEL_INFO_JSON"),
                CarBrandModelInfoBean::class.java)
        modelInfo?.let { it ->
            // 车型发生改变
            if (carInfo?.vehicleUuid.equals(it.uuid).not()) {
                carInfo?.apply {
                    vehicleUuid = it.uuid
                    vehicleName = it.vehicleName
                    brandName = it.brandName
                    image = it.vehicleImage
                }
                // An empty brand plus vehicle name falls back to the hint string. isModelUnchanged
                // compares this text, so a different model that shows the same text counts as
                // unchanged.
                findViewById<TextView>(R.id.car_info_edit_car_model)!!.text = (it.brandName + it.vehicleName).let { text ->
                    if (text.isEmpty()) getString(R.string.car_info_add_car_tips) else text
                }
            }
            // 更新提交按钮状态
            updateSubmitButton()
        }
    }

    /**
     * 配置车牌号键盘
     */
    private fun initKeyboard() {
        // Builds the province layout and the letters-and-digits layout. It starts on the province
        // layout because plateIndex begins at 0.
        findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.setOnKeyboardActionListener(keyboardListener)
        provinceKeyboard = Keyboard(this, R.xml.province_abbreviation)
        numberKeyboard = Keyboard(this, R.xml.number_or_letters)
        findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.keyboard = provinceKeyboard
        findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.isEnabled = true
        findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.isFocusable = true
        findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.isPreviewEnabled = false
    }

    private fun refreshKeyboard() {
        // Index 0 uses the province layout and every later index uses the letters-and-digits
        // layout. Content mode is only on from index 2. For example, at index 1 the number
        // keyboard is shown with content mode off, so onKey rejects digits there and only letters
        // are accepted.
        findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.keyboard = if (plateIndex == 0) provinceKeyboard else numberKeyboard
        // plateIndex大于等于2时为字母或数字 切换到字母数字键盘模式
        findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.setPlateNoContentMode(plateIndex >= 2)
        findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.invalidate()
    }

    /**
     * In edit mode this fills the model text and stores it as the baseline for change detection. A
     * plate of at least 7 characters is split into the boxes. Without carInfo, the first box is
     * checked so input starts at the province.
     */
    private fun bindCarInfo() {
        carInfo?.let {
            findViewById<TextView>(R.id.car_info_edit_car_model)!!.text = (it.brandName + it.vehicleName).let { text ->
                if (text.isEmpty()) getString(R.string.car_info_add_car_tips) else text
            }
            // 保存原始车型文本
            originalModelText = findViewById<TextView>(R.id.car_info_edit_car_model)!!.text.toString()
            // 车牌号
            if (it.licensePlate.isNotEmpty() && it.licensePlate.length >= 7) {
                // 获取车牌号列表
                findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.setPlateNoContentMode(true)
                // Each character goes to the box of the same index. For example, "XA12345" fills
                // indices 0 to 6 and leaves index 7 as "".
                for ((i, c) in it.licensePlate.withIndex()) {
                    plateChars[i] = c.toString()
                }
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1)!!.text = plateChars[0]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2)!!.text = plateChars[1]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3)!!.text = plateChars[2]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4)!!.text = plateChars[3]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5)!!.text = plateChars[4]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6)!!.text = plateChars[5]
                findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7)!!.text = plateChars[6]
                if (it.licensePlate.length > 7) {
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.text = plateChars[7]
                    // Marking box 8 selected flags it as expanded. onKey reads this flag to decide
                    // whether typing at index 6 moves on to index 7.
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.isSelected = true
                } else {
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.isChecked = false
                    findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.isSelected = false
                }
            }
        } ?: run {
            // 默认选中车牌号第一位
            //默认选中省份
            findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1)!!.toggle()
        }
        // Starts disabled in both modes until an edit or model choice calls updateSubmitButton.
        findViewById<Button>(R.id.car_info_edit_update_btn)!!.isEnabled = false
    }

    /**
     * 根据当前状态更新“提交资料”按钮是否可用
     *
     * 添加模式
     * - carInfo.vehicleUuid有值 且 plateNo校验
     *
     * 当前是编辑模式
     * - NOT isModelUnchanged() 或 NOT isPlateUnchanged()
     * 且
     * - carInfo.vehicleUuid有值 且 plateNo校验
     *
     * 勾选违章查询时还需发动机号和车架号填写有效
     */
    private fun updateSubmitButton() {
        // Example: in edit mode with a model uuid, all seven required boxes filled, and only the
        // eighth box newly added, isPlateUnchanged is false, so the button is enabled. Add mode
        // needs just a model uuid and a complete plate.
        val isEditedMode = editMode &&
                ((carInfo?.vehicleUuid?.isNotEmpty() == true) && (isPlateComplete()) && (isModelUnchanged().not() || isPlateUnchanged().not()))
        val isAddMode = editMode.not() &&
                ((carInfo?.vehicleUuid?.isNotEmpty() == true)) && isPlateComplete()
        findViewById<Button>(R.id.car_info_edit_update_btn)!!.isEnabled = isEditedMode || isAddMode

        val isChecked = findViewById<CheckedTextView>(R.id.ctv_check_violations)?.isChecked ?: false
        val isEnabled = findViewById<Button>(R.id.car_info_edit_update_btn)?.isEnabled ?: false
        // With violation checking ticked, the button also needs isViolationInfoValid(). In edit
        // mode valid engine and frame numbers count as a change, but only with a model and a
        // complete plate.
        if(isChecked){
            // Example: in edit mode with nothing changed, the box ticked, an engine number of 6
            // characters and a frame number of 17, the second operand lets isViolationInfoValid
            // enable the button.
            if (isEnabled || (editMode && carInfo?.vehicleUuid?.isNotEmpty() == true && isPlateComplete())){
                findViewById<Button>(R.id.car_info_edit_update_btn)?.isEnabled = isViolationInfoValid()
            }
        }
    }

    /**
     * 车型是否未变更
     */
    private fun isModelUnchanged(): Boolean {
        // Compares the current model text with the snapshot taken in bindCarInfo. In add mode that
        // snapshot is never set.
        return findViewById<TextView>(R.id.car_info_edit_car_model)!!.text == originalModelText
    }

    /**
     * 车牌号是否未变更（和carInfo中原始licensePlate比较）
     */
    private fun isPlateUnchanged(): Boolean {
        // With no carInfo the plate counts as changed. For an original of 7 characters, a filled
        // eighth box is a change. Otherwise each original character is compared with its box. For
        // example, original "XA12345" against boxes "XA12346" gives false. Emptying box 8 of an
        // 8-character original also fails, since "" differs from the character.
        return carInfo?.let { info ->
            val original = info.licensePlate
            if (original.length == VALID_LENGTH && plateChars[VALID_LENGTH].isNotEmpty()) {
                return@let false
            }
            for (i in original.indices) {
                if (plateChars[i] != original[i].toString()) {
                    return@let false
                }
            }
            return@let true
        } ?: false
    }

    /**
     * 判断车牌号码是否填写完整
     */
    private fun isPlateComplete(): Boolean {
        // 前7位都不为空；第8位可空
        var isComplete = true
        // Only indices 0 to 6 are required and index 7 may stay empty. For example, seven filled
        // boxes with an empty eighth return true.
        for (i in plateChars.indices) {
            if (i < VALID_LENGTH && plateChars[i].isEmpty()) {
                isComplete = false
            }
        }
        return isComplete
    }

    /**
     * 自定义键盘绑定事件
     */
    private val keyboardListener = object : KeyboardView.OnKeyboardActionListener {
        override fun onPress(primaryCode: Int) {

        }

        override fun onRelease(primaryCode: Int) {

        }

        /**
         * primaryCode ASCII码
        -5：删除按钮(删除键)
        -4：完成按钮(完成键)
        -3：取消按钮(软键盘取消)
         */
        override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
            // Key codes below zero are control keys. Any other code is treated as a character code
            // to place into the active box.
            when (primaryCode) {
                -5 /* 删除按钮(删除键) */ -> {
                    // Delete clears only the active box and then steps back one. For example, at
                    // index 3 it empties box 4 and moves to index 2, leaving that box's character
                    // for the next delete. At index 0 it stays at 0.
                    plateChars[plateIndex] = ""
                    updatePlateText(plateIndex, "")
                    //取消之前的选择
                    updatePlateChecked(plateIndex, false)

                    // Collapses box 8 when its character is deleted, so typing at index 6 no
                    // longer advances into it.
                    if (plateIndex == VALID_LENGTH) {
                        // 如果当前最后一个是展开状态，关闭它
                        if (findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.isSelected) {
                            findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.isSelected = false
                        }
                    }

                    if (plateIndex >= 1) {
                        plateIndex--
                    }
                }

                -4 /* 完成按钮 */ -> {
                    // 隐藏键盘
                    if (findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.visibility == View.VISIBLE) {
                        findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.visibility = View.GONE
                    }
                    // Returns early, so neither selection, layout nor button state is refreshed.
                    return
                }
                -3 /* 取消按钮(键盘取消) */ -> {
                    return
                }
                else -> {
                    // 车牌号内容模式下不接受字母I和O
                    if (primaryCode == 73 || primaryCode == 79) {
                        if(findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.isPlateNoContentMode){
                            return
                        }
                    }
                    // 非车牌号内容模式下不接受数字
                    if (primaryCode in 48..57 && !(findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.isPlateNoContentMode)) {
                        return
                    }
                    // The key code becomes a one-character string. For example, code 65 gives "A".
                    val sp = primaryCode.toChar().toString()
                    plateChars[plateIndex] = sp
                    updatePlateText(plateIndex, sp)
                    //取消之前的选择
                    updatePlateChecked(plateIndex, false)
                    // Below index 6 the cursor always moves on. At index 6 it moves to 7 only when
                    // box 8 is expanded, so the next key otherwise overwrites the seventh box. At
                    // index 7 it stays.
                    if (plateIndex < 6) {
                        plateIndex++
                    } else if (plateIndex == 6) {
                        // 第八位已展开时移到第八位
                        if (findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.isSelected) {
                            plateIndex++
                        }
                    }
                }
            }
            // 选中当前位
            updatePlateChecked(plateIndex, true)
            // After a character or a delete, the active box is re-checked, the layout is switched
            // for the new index, and the button is re-evaluated.
            refreshKeyboard()
            updateSubmitButton()
        }

        override fun onText(text: CharSequence?) {

        }

        override fun swipeLeft() {

        }

        override fun swipeRight() {

        }

        override fun swipeDown() {

        }

        override fun swipeUp() {

        }
    }

    /**
     * 车牌号按钮点击事件
     */
    private val plateClickListener = View.OnClickListener {
        // The box tag gives the index. If it differs from the current one, the old box is
        // unchecked and the layout is switched. The text fields lose focus and the system input
        // method is hidden, and the plate keyboard is shown 200 ms later.
        val index = it.tag as Int
        //取消之前的选择
        if (index != plateIndex) {
            updatePlateChecked(plateIndex, false)
            plateIndex = index
            refreshKeyboard()
        }
        (it as CheckedTextView).isChecked = true
        // 隐藏输入法
        KeyboardUtils.hideKeyboard(this@UpdateCarInfoActivity)
        if (findViewById<AppCompatEditText>(R.id.et_car_engine_num)?.hasFocus() == true) {
            findViewById<AppCompatEditText>(R.id.et_car_engine_num)?.clearFocus()
        }
        if (findViewById<AppCompatEditText>(R.id.et_car_frame_num)?.hasFocus() == true) {
            findViewById<AppCompatEditText>(R.id.et_car_frame_num)?.clearFocus()
        }
        // 显示车牌键盘
        findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.postDelayed({
            if (findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.visibility != View.VISIBLE) {
                findViewById<PlateKeyboardView>(R.id.keyboard_view)!!.visibility = View.VISIBLE
            }
        }, 200)
    }

    /**
     * 更新车牌号文本
     */
    private fun updatePlateText(index: Int, value: String) {
        // Maps index 0 to 7 onto the eight boxes. Any other index is ignored.
        when (index) {
            0 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1)!!.text = value
            1 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2)!!.text = value
            2 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3)!!.text = value
            3 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4)!!.text = value
            4 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5)!!.text = value
            5 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6)!!.text = value
            6 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7)!!.text = value
            7 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.text = value
            else -> return
        }
    }

    /**
     * 更新车牌号选中状态
     */
    private fun updatePlateChecked(index: Int, value: Boolean) {
        // At index 7 the selected (expanded) state follows whether box 8 has text. Box 8 therefore
        // stays expanded after leaving it only if it was filled.
        if (index == VALID_LENGTH) {
            findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.isChecked = value
            // 设置展开状态
            findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.isSelected = findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_8)!!.text.isNullOrEmpty().not()
            return
        }
        when (index) {
            0 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_1)!!.isChecked = value
            1 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_2)!!.isChecked = value
            2 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_3)!!.isChecked = value
            3 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_4)!!.isChecked = value
            4 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_5)!!.isChecked = value
            5 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_6)!!.isChecked = value
            6 -> findViewById<CheckedTextView>(R.id.car_info_edit_plate_no_7)!!.isChecked = value
            else -> return
        }
    }

    /**
     * The two help labels open the engine and frame number dialogs, and both violation views
     * toggle the section. A tap on a text field requests its focus.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_car_engine_num -> {
                EngineNumDialog().show(supportFragmentManager, "CarEngineInfoDialog")
            }
            R.id.tv_car_frame_num -> {
                FrameNumDialog().show(supportFragmentManager, "CarFrameInfoDialog")
            }
            R.id.tv_check_violations, R.id.ctv_check_violations -> {
                toggleViolations()
            }
            R.id.et_car_frame_num -> {
                // 请求焦点
                findViewById<AppCompatEditText>(R.id.et_car_frame_num)?.requestFocus()
            }
            R.id.et_car_engine_num -> {
                // 请求焦点
                findViewById<AppCompatEditText>(R.id.et_car_engine_num)?.requestFocus()
            }
        }
    }

    /**
     * Opens the violations page before finishing, and only does so if the box is ticked. RESULT_OK
     * tells the caller to refresh.
     */
    override fun onUpdateCarSuccess(uuid: String?) {
        // 关闭加载框
        hideLoading()
        ToastUtils.show(R.string.car_info_update_car_success)
        // 跳转查询违章信息页面
        openViolationsPage()
        // 设置刷新
        setResult(Activity.RESULT_OK)
        // 关闭本页面
        finish()
    }

    /**
     * Stores the new uuid, using "" when the server returns null, so the returned carInfo carries
     * it under "extra_car_info".
     */
    override fun onAddCarSuccess(uuid: String?) {
        // 保存新车辆的uuid
        carInfo?.uuid = uuid ?: ""

        // 关闭加载框
        hideLoading()
        ToastUtils.show(R.string.car_info_add_car_success)
        // 跳转查询违章信息页面
        openViolationsPage()

        // 设置返回值
        setResult(Activity.RESULT_OK, Intent().putExtra("extra_car_info", carInfo))
        // 关闭本页面 退场动画
        finishAfterTransition()
    }

    /**
     * The page stays open with its inputs unchanged, so the user can submit again.
     */
    override fun onUpdateCarError(code: String, errorMsg: String) {
        // 关闭加载框
        hideLoading()
        ToastUtils.showFormatted(errorMsg)
    }

    /**
     * Same as the update error: the loading dialog is dismissed and the message is shown.
     */
    override fun onAddCarError(code: String, errorMsg: String) {
        // 关闭加载框
        hideLoading()
        ToastUtils.showFormatted(errorMsg)
    }

    override fun onModelListLoaded(result: List<CarBrandModelInfoBean>?) {

    }

    override fun onBrandListLoaded(result: List<CarBrandInfoBean>?) {

    }

    override fun onModelListError(code: String, errorMsg: String) {

    }

    override fun onBrandListError(code: String, errorMsg: String) {

    }

    /**
     * 复选框点击事件
     */
    private fun toggleViolations() {
        // Unticking hides the section and clears both fields, which also runs their text watchers.
        // Ticking only shows the section. The button is re-evaluated in both cases.
        KeyboardUtils.hideKeyboard(this)
        if (findViewById<CheckedTextView>(R.id.ctv_check_violations)?.isChecked == true) {
            findViewById<CheckedTextView>(R.id.ctv_check_violations)?.isChecked = false
            findViewById<LinearLayout>(R.id.ll_violations_info)?.visibility = View.GONE
            findViewById<AppCompatEditText>(R.id.et_car_engine_num)?.setText("")
            findViewById<AppCompatEditText>(R.id.et_car_frame_num)?.setText("")
        } else {
            findViewById<CheckedTextView>(R.id.ctv_check_violations)?.isChecked = true
            findViewById<LinearLayout>(R.id.ll_violations_info)?.visibility = View.VISIBLE
        }
        updateSubmitButton()
    }

    /**
     * 跳转查询违章信息页面
     */
    private fun openViolationsPage() {
        // Returns without navigating if the checkbox is missing. Example: an engine number
        // "ab12cd" is passed as "AB12CD" along with the joined plate.
        val isChecked = findViewById<CheckedTextView>(R.id.ctv_check_violations)?.isChecked ?: return
        if (isChecked) {
            val sb = StringBuilder("")
            plateChars.forEach { sb.append(it) }
            val frameNum = findViewById<AppCompatEditText>(R.id.et_car_frame_num)!!.text.toString()
            val engineNum = findViewById<AppCompatEditText>(R.id.et_car_engine_num)!!.text.toString()
            CarViolationsActivity.start(this, sb.toString(), if (engineNum.isEmpty()) "" else engineNum.uppercase(), if (frameNum.isEmpty()) "" else frameNum.uppercase())
        }
    }

    /**
     * 违章查询所需的发动机号和车架号是否填写有效
     */
    private fun isViolationInfoValid(): Boolean {
        // Needs the box ticked, an engine number of at least 6 characters and a frame number of at
        // least 17. A missing field counts as length 0, and a missing checkbox gives false.
        val isChecked = findViewById<CheckedTextView>(R.id.ctv_check_violations)?.isChecked ?: return false
        val engineNumLength = findViewById<AppCompatEditText>(R.id.et_car_engine_num)?.text?.length ?: 0
        val frameNumLength = findViewById<AppCompatEditText>(R.id.et_car_frame_num)?.text?.length ?: 0
        return isChecked && (engineNumLength >= 6 && frameNumLength >= 17)
    }
}
