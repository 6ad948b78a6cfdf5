/*
 * Renders a grouped form for a charging-pile build request and collects the answers into the
 * ApplyBuildPileRequest held in request. Each row's PileFormItem type picks its widget: type 1 is
 * a text field, type 3 is a text field with an arrow that reports taps through
 * Callback.onItemClick, and type 2 shows one of four radio groups chosen by code. One shared
 * TextWatcher, click listener, focus listener and checkedListener serve every row; they find the
 * row's item through the view tag or currentItem and copy the answer into request by code. lock,
 * unlock, setEditable and bindCommunity change state and then call refresh, so convert redraws
 * every row from the items and request.
 */
package com.hd.smartCharge.ui.me.pile.adapter

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.alrebex.it.common.ui.adapter.base.AdapterItem
import cn.alrebex.it.common.ui.adapter.group.DataItem
import cn.alrebex.it.common.ui.adapter.group.MultiTypeAdapter
import cn.alrebex.it.hdtoolkits.display.DisplayUtils
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented
import com.hd.smartCharge.R
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest
import com.hd.smartCharge.ui.me.pile.bean.CommunityBean
import com.hd.smartCharge.ui.me.pile.bean.PileFormItem
import com.hd.smartCharge.usercenter.manager.LoginManager

@Suppress("UNCHECKED_CAST")
class ApplyBuildPileAdapter(context: Context) : MultiTypeAdapter<Int, PileFormItem>(context), TextWatcher,
    View.OnClickListener, View.OnFocusChangeListener{

    /**
     * Events raised to the host screen. onLineChanged gets updateType 0 when the current line
     * (code 201) changes and 1 when the new line (code 206) changes. onChangeLineType gets the
     * index of the selected change mode.
     */
    interface Callback {
        fun onHelpClick()
        fun onItemClick(item: PileFormItem)
        fun onLineChanged(lineIndex: Int, updateType: Int)
        fun onChangeLineType(changeLineType: Int)
    }

    /**
     * Binds one form row. The row layout holds a text field and four radio groups, and convert
     * shows only the widgets that the item's type and code call for.
     */
    inner class ApplyItemAdapter : ItemProvider() {

        /**
         * Views are recycled, so each bind resets drawables, listeners, filters, visibility and
         * checks instead of relying on what a previous row left behind.
         */
        override fun convert(
            holder: AdapterItem,
            item: DataItem<Int, PileFormItem>?,
            position: Int
        ) {
            val pileFormItem = getItem(item, position)
            pileFormItem?.run {
                holder.setText(R.id.apply_item_name, pileFormItem.name)
                if (pileFormItem.tips.isNotEmpty()) {
                    holder.setVisible(R.id.tv_apply_item_tips, true)
                    holder.setText(R.id.tv_apply_item_tips, pileFormItem.tips)
                } else {
                    holder.setVisible(R.id.tv_apply_item_tips, false)
                }
                // The help icon and its click handler appear only on code 104 while editable is
                // true. Otherwise both are cleared so a recycled view does not keep them.
                val applyItemName = holder.getView(R.id.apply_item_name) as TextView
                if (pileFormItem.code == 104 && editable) {
                    applyItemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_pile_car_help,0)
                    applyItemName.setOnClickListener(HelpClickListener(holder, position, item))
                } else {
                    applyItemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0)
                    applyItemName.setOnClickListener(null)
                }

                val editValue =
                    holder.getView(R.id.apply_item_editValue) as EditText
                editValue.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                // The shared watcher is removed before setText so binding does not write into
                // request through afterTextChanged. That call would target whichever currentItem
                // was last focused.
                editValue.removeTextChangedListener(this@ApplyBuildPileAdapter)
                editValue.onFocusChangeListener = this@ApplyBuildPileAdapter
                editValue.hint = pileFormItem.valueHint

                editValue.inputType = pileFormItem.inputMode
                editValue.setHorizontallyScrolling(false)
                editValue.setSingleLine(false)
                // The tag is how the shared click and focus listeners learn which item this field
                // belongs to.
                editValue.tag = pileFormItem

                // An empty array clears a length filter left by a previously bound row. A
                // maxLength of zero or less means no limit.
                editValue.filters = if (pileFormItem.maxLength > 0) arrayOf<InputFilter>(InputFilter.LengthFilter(pileFormItem.maxLength)) else emptyArray<InputFilter>()
                // setText runs the filters, so the value is cut to the same length first to keep
                // setSelection within the text. For example, "abcdef" with maxLength 4 becomes
                // "abcd" and the cursor goes to 4.
                val value = truncate(pileFormItem.value, pileFormItem.maxLength)
                editValue.setText(value)
                editValue.setSelection(value.length)

                editValue.addTextChangedListener(this@ApplyBuildPileAdapter)
                editValue.setOnClickListener(this@ApplyBuildPileAdapter)

                //输桩线路
                val newLine =
                    holder.getView(R.id.apply_item_select_pile_line) as RadioGroup
                // Each radio group's listener is cleared before the programmatic clearCheck and
                // checks below, and set again at the end. This keeps binding from changing request
                // or firing callbacks.
                newLine.setOnCheckedChangeListener(null)
                newLine.tag = pileFormItem
                //车位性质
                val parkingNature =
                    holder.getView(R.id.apply_item_select_parking_nature) as RadioGroup
                parkingNature.setOnCheckedChangeListener(null)
                parkingNature.tag = pileFormItem
                //车位位置
                val parkingPosition =
                    holder.getView(R.id.apply_item_select_parking_position) as RadioGroup
                parkingPosition.setOnCheckedChangeListener(null)
                parkingPosition.tag = pileFormItem
                //变更线路类型
                val changeLineType =
                    holder.getView(R.id.apply_item_select_pile_line_change_type) as RadioGroup
                changeLineType.setOnCheckedChangeListener(null)
                changeLineType.tag = pileFormItem
                // Type 1 is plain text input, type 2 is a radio choice picked by code, and type 3
                // is a tap-only field with an arrow.
                when (pileFormItem.type) {
                    1 -> {
                        editValue.visibility = View.VISIBLE
                        parkingNature.visibility = View.GONE
                        parkingPosition.visibility = View.GONE
                        newLine.visibility = View.GONE
                        changeLineType.visibility = View.GONE
                    }
                    2 -> {
                        editValue.visibility = View.GONE
                        when (pileFormItem.code) {
                            // Codes 201 (current line) and 206 (new line) share one radio group,
                            // whose buttons map to indexes 0 to 3.
                            201, 206 -> {
                                parkingNature.visibility = View.GONE
                                parkingPosition.visibility = View.GONE
                                newLine.visibility = View.VISIBLE
                                changeLineType.visibility = View.GONE
                                newLine.clearCheck()
                                if(pileFormItem.code == 206) {
                                    // Buttons are enabled from request.lineIndex and
                                    // request.changeLineType whether or not the form is locked, so
                                    // the enabled set also limits choices while unlocked.
                                    val radioButton = updateRadioState(newLine, request.lineIndex ?: -1, request.changeLineType ?: -1)
                                    // While locked, the new line comes only from updateRadioState:
                                    // the item's text is cleared and the returned button is
                                    // checked. With no such button, newLineIndex is reset to -1.
                                    // Because the listener is null here, checking the button does
                                    // not write newLineIndex.
                                    if (locked) {
                                        pileFormItem.value = ""
                                        radioButton?.isChecked = true
                                        if (radioButton == null) {
                                            request.newLineIndex = -1
                                        }
                                    } else {
                                        // A newLineIndex already in request wins over the item's
                                        // own selectedIndex. A result below 0 leaves nothing
                                        // checked.
                                        val checkIndex = request.newLineIndex ?: pileFormItem.selectedIndex
                                        if (checkIndex >= 0) {
                                            (newLine.getChildAt(checkIndex) as RadioButton).isChecked = true
                                        }
                                    }
                                } else {
                                    // The current line (201) always offers every option.
                                    enableAll(newLine)
                                    if (pileFormItem.selectedIndex >= 0) {
                                        (newLine.getChildAt(pileFormItem.selectedIndex) as RadioButton).isChecked = true
                                    }
                                }
                            }
                            204 // 车位性质
                            -> {
                                parkingNature.visibility = View.VISIBLE
                                parkingPosition.visibility = View.GONE
                                newLine.visibility = View.GONE
                                changeLineType.visibility = View.GONE
                                parkingNature.clearCheck()
                                if (pileFormItem.selectedIndex >= 0) {
                                    (parkingNature.getChildAt(pileFormItem.selectedIndex) as RadioButton).isChecked = true
                                }
                            }
                            205 // 车位位置
                            -> {
                                parkingNature.visibility = View.GONE
                                parkingPosition.visibility = View.VISIBLE
                                newLine.visibility = View.GONE
                                changeLineType.visibility = View.GONE
                                parkingPosition.clearCheck()
                                if (pileFormItem.selectedIndex >= 0) {
                                    (parkingPosition.getChildAt(pileFormItem.selectedIndex) as RadioButton).isChecked = true
                                }
                            }

                            207 //桩线变更方式
                            -> {
                                parkingNature.visibility = View.GONE
                                parkingPosition.visibility = View.GONE
                                newLine.visibility = View.GONE
                                changeLineType.visibility = View.VISIBLE
                                changeLineType.clearCheck()
                                // When lineIndex is 3, only the first change mode is enabled.
                                restrictToFirst(changeLineType, request.lineIndex)
                                if (pileFormItem.selectedIndex >= 0) {
                                    (changeLineType.getChildAt(pileFormItem.selectedIndex) as RadioButton).isChecked = true
                                }
                            }
                        }

                    }
                    3 -> {
                        editValue.visibility = View.VISIBLE
                        parkingNature.visibility = View.GONE
                        parkingPosition.visibility = View.GONE
                        newLine.visibility = View.GONE
                        changeLineType.visibility = View.GONE
                        editValue.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.icn_arrow_right,
                            0
                        )
                    }
                }

                // The first row gets rounded top corners, the last row of the group gets rounded
                // bottom corners, and rows between use the plain selector.
                holder.itemView.setBackgroundResource(
                    if (isFirst(position))
                        R.drawable.bg_corner_white_6dp_top
                    else if (isLast(item, position)) R.drawable.bg_corner_white_6dp_bottom else R.drawable.bg_white_1a63de19_selector
                )
                // Listeners are restored after all programmatic checks, so only later user taps
                // reach checkedListener.
                newLine.setOnCheckedChangeListener(checkedListener)
                parkingNature.setOnCheckedChangeListener(checkedListener)
                parkingPosition.setOnCheckedChangeListener(checkedListener)
                changeLineType.setOnCheckedChangeListener(checkedListener)
            }

        }

        /**
         * Forwards a tap on the help icon to the callback, then reports the click to the analytics
         * helper.
         */
        private inner class HelpClickListener(private val holder: AdapterItem, private val position: Int, private val item: DataItem<Int, PileFormItem>?) :
            View.OnClickListener {
            @RalsaLioInstrumented
            override fun onClick(v: View?) {
                listener?.onHelpClick()
                RalsaLioAutoTrackHelper.trackViewOnClick(v)
            }
        }

        override fun getLayoutId(): Int = R.layout.item_apply_build_pile
    }
    /**
     * Draws a group header. The group key is used as a string resource id and shown at 16 sp, with
     * 6 dp of bottom padding converted to pixels.
     */
    inner class ApplyHeaderAdapter(isMore: Boolean) : HeaderProvider(isMore) {
        override fun convert(holder: AdapterItem, item: DataItem<Int, PileFormItem>, position: Int) {
            super.convert(holder, item, position)
            holder.setTextRes(R.id.tv_header, item.groupItem as Int)
            val tvTitle = holder.getView(R.id.tv_header) as TextView
            tvTitle.textSize = 16f
            tvTitle.setPadding(0, 0, 0, DisplayUtils.dpToPx(6f))
        }

        override fun getLayoutId(): Int = R.layout.item_view_header
    }

    /**
     * Set only through setCallback.
     */
    var listener: Callback? = null
        private set
    /**
     * Item of the field that last gained focus or was clicked. afterTextChanged writes typed text
     * into it.
     */
    private var currentItem: PileFormItem? = null
    /**
     * Answers collected so far. Rows read lineIndex, newLineIndex and changeLineType from it while
     * binding.
     */
    var request = ApplyBuildPileRequest()
    /**
     * When true, the new-line group shows the choice implied by the current line and change mode
     * instead of the user's own choice.
     */
    private var locked = false
    /**
     * Controls only whether the code 104 row shows its help icon.
     */
    private var editable = false

    /**
     * The contact phone starts as the logged-in user's phone, and the count starts at 1.
     */
    init {
        request.contactPhone = LoginManager.getInstance().getUserPhone()
        request.number = 1
    }

    fun setCallback(callback: Callback?) {
        this.listener = callback
    }

    /**
     * Also clears the lock before redrawing.
     */
    fun setEditable(editable: Boolean) {
        this.locked = false
        this.editable = editable
        refresh()
    }

    /**
     * Fills codes 301 to 305 in the last group, and the matching request fields, from the
     * community. A null community sets them, and stationUuid, to empty strings. The cast expects
     * the last entry to be a data group.
     */
    fun bindCommunity(community: CommunityBean?) {
        request.stationUuid = community?.uuid ?: ""
        val lastItem = getLastItem() as DataItem<Int, PileFormItem>
        lastItem.items.forEach {
            when (it.code) {
                301 -> {
                    it.value = community?.stationName ?: ""
                    request.stationName = community?.stationName ?: ""
                }
                302 -> {
                    it.value = community?.propertyName ?: ""
                    request.propertyName = community?.propertyName ?: ""
                }
                303 -> {
                    it.value = community?.address ?: ""
                    request.stationAddr = community?.address ?: ""
                }
                304 -> {
                    it.value = community?.contact ?: ""
                    request.propertyContacts = community?.contact ?: ""
                }
                305 -> {
                    it.value = community?.mobile ?: ""
                    request.propertyPhone = community?.mobile ?: ""
                }
            }
        }
        // Binding a community clears the lock and redraws so the new values show.
        locked = false
        refresh()
    }


    /**
     * The watcher is shared by every field, so the target is currentItem, not necessarily the
     * field that fired. Codes with no case here update only the item's value, not request.
     */
    override fun afterTextChanged(s: Editable?) {
        currentItem?.value = s?.toString() ?: ""
        currentItem?.run {
            value = s?.toString() ?: ""
            when (code) {
                101 ->
                    request.contactName = value
                102 ->
                    request.contactPhone = value
                103 ->
                    request.identityNo = value
                203 ->
                    request.psNumber = value
                302 ->
                    request.propertyName = value
                303 ->
                    request.stationAddr = value
                304 ->
                    request.propertyContacts = value
                305 ->
                    request.propertyPhone = value
            }
        }

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * 创建Item
     */
    override fun createItemProvider(): ItemProvider = ApplyItemAdapter()
    override fun createHeaderProvider(): HeaderProvider = ApplyHeaderAdapter(isMore = false)

    /**
     * With lineIndex 3, the group returned by getItemAtPosition(1) has its change mode (207)
     * forced to 0 and its new line (206) forced to 3, in both the items and request. This happens
     * before locking and redrawing.
     */
    fun lock() {
        if (request.lineIndex == 3) {
            (getItemAtPosition(1) as DataItem<Int, PileFormItem>).items.forEach {
                when (it.code) {
                    207 -> {
                        it.selectedIndex = 0
                        request.changeLineType = 0
                    }
                    206 -> {
                        it.selectedIndex = 3
                        request.newLineIndex = 3
                    }
                }
            }
        }
        locked = true
        refresh()
    }

    fun unlock() {
        locked = false
        refresh()
    }

    /**
     * Records the tapped field as currentItem and, for type 3 rows, asks the host to handle the
     * choice.
     */
    @RalsaLioInstrumented
    override fun onClick(v: View?) {
        currentItem = v?.tag as PileFormItem?
        currentItem?.run {
            if (type == 3) {
                listener?.onItemClick(this)
            }
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Works like onClick but on gaining focus, so keyboard focus also sets the target of
     * afterTextChanged. Losing focus leaves currentItem unchanged.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            currentItem = v?.tag as PileFormItem?
            currentItem?.run {
                if (type == 3) {
                    listener?.onItemClick(this)
                }
            }
        }
    }
    /**
     * Maps a checked button id to selectedIndex, stores the selectValues entry at that index as
     * value, and updates request by code. A checkedId below 0 (a cleared group) changes nothing.
     * An id not listed keeps the old selectedIndex, so selectValues needs an entry for every index
     * a button can give.
     */
    val checkedListener = RadioGroup.OnCheckedChangeListener{ radioGroup, checkedId ->
        val pileFormItem = radioGroup.tag as PileFormItem?
        pileFormItem?.run {
            if (checkedId >= 0) {
                when (code) {
                    204 -> {
                        when (checkedId) {
                            R.id.parking_nature_1 -> selectedIndex = 0
                            R.id.parking_nature_2 -> selectedIndex = 1
                        }
                        value = selectValues[selectedIndex]
                        // Request types are one-based: parking_nature_2 gives index 1 and
                        // psNatureType 2.
                        request.psNatureType = selectedIndex + 1
                    }
                    205 -> {
                        when (checkedId) {
                            R.id.parking_position_1 -> selectedIndex = 0
                            R.id.parking_position_2 -> selectedIndex = 1
                            R.id.parking_position_3 -> selectedIndex = 2
                        }
                        value = selectValues[selectedIndex]
                        request.psPostionType = selectedIndex + 1
                    }
                    206 -> {
                        when (checkedId) {
                            R.id.pile_line_3 -> selectedIndex = 0
                            R.id.pile_line_5 -> selectedIndex = 1
                            R.id.pile_line_7 -> selectedIndex = 2
                            R.id.pile_line_9 -> selectedIndex = 3
                        }
                        value = selectValues[selectedIndex]
                        // Only a real change updates newLineIndex and raises onLineChanged with
                        // updateType 1.
                        if (request.newLineIndex != selectedIndex) {
                            request.newLineIndex = selectedIndex
                            listener?.onLineChanged(selectedIndex, 1)
                        }
                    }
                    207 -> {
                        when (checkedId) {
                            R.id.pile_line_change_type_1 -> selectedIndex = 0
                            R.id.pile_line_change_type_2 -> selectedIndex = 1
                        }
                        value = selectValues[selectedIndex]
                        if (request.changeLineType != selectedIndex) {
                            request.changeLineType = selectedIndex
                            // With lineIndex 2, picking mode 1 sets newLineIndex to 3. Picking
                            // mode 0 copies lineIndex into newLineIndex. Mode 1 on any other line
                            // leaves newLineIndex as it was.
                            if (request.lineIndex == 2 && selectedIndex == 1) {
                                request.newLineIndex = 3
                            } else if (selectedIndex == 0) {
                                request.newLineIndex = request.lineIndex
                            }
                            listener?.onChangeLineType(selectedIndex)
                        }
                    }
                    201 -> {
                        when (checkedId) {
                            R.id.pile_line_3 -> selectedIndex = 0
                            R.id.pile_line_5 -> selectedIndex = 1
                            R.id.pile_line_7 -> selectedIndex = 2
                            R.id.pile_line_9 -> selectedIndex = 3
                        }
                        value = selectValues[selectedIndex]
                        if (request.lineIndex != selectedIndex) {
                            request.lineIndex = selectedIndex
                            // Picking line index 3 forces newLineIndex 3 and mode 0. With mode 1,
                            // switching to index 2 sets newLineIndex 3. With mode 0, the new line
                            // follows the current line. Otherwise newLineIndex is unchanged. For
                            // example, picking pile_line_7 under mode 1 gives lineIndex 2 and
                            // newLineIndex 3.
                            if (selectedIndex == 3) {
                                request.newLineIndex = 3
                                request.changeLineType = 0
                            } else if (request.changeLineType == 1 && selectedIndex == 2) {
                                request.newLineIndex = 3
                            } else if (request.changeLineType == 0) {
                                request.newLineIndex = selectedIndex
                            }
                            listener?.onLineChanged(selectedIndex, 0)
                        }
                    }
                }
            }
        }
        // The analytics report runs on every call, including for cleared groups.
        RalsaLioAutoTrackHelper.trackRadioGroup(radioGroup, checkedId)
    }

    // 根据线路和变更方式启用选项，返回需要选中的按钮
    private fun updateRadioState(radioGroup: RadioGroup, lineIndex: Int, changeLineType: Int?): RadioButton? {
        // Mode 0 enables only the button at lineIndex and returns it. Mode 1 enables the buttons
        // after lineIndex and returns the last button only when lineIndex is 2. A -1 in either
        // argument disables every button. For example, with 4 buttons, lineIndex 1 and mode 1,
        // indexes 2 and 3 are enabled and null is returned. Any other mode value changes nothing
        // and returns null.
        var result: RadioButton? = null
        val childCount = radioGroup.childCount
        if (lineIndex != -1 && changeLineType != -1) {
            if (changeLineType == 0) {
                for (i in 0 until childCount) {
                    radioGroup.getChildAt(i).isEnabled = i == lineIndex
                    if (i == lineIndex) {
                        result = radioGroup.getChildAt(i) as RadioButton
                    }
                }
            } else if (changeLineType == 1) {
                for (i in 0 until childCount) {
                    radioGroup.getChildAt(i).isEnabled = i > lineIndex
                }
                if (lineIndex == 2) {
                    result = radioGroup.getChildAt(childCount - 1) as RadioButton
                }
            }
        } else {
            for (i in 0 until childCount) {
                radioGroup.getChildAt(i).isEnabled = false
            }
        }
        return result
    }
    /**
     * Returns text cut to max characters. A max of zero or less leaves the text whole.
     */
    private fun truncate(text: String, max: Int) : String {
        return if (max > 0 && text.length > max) { text.substring(0, max) } else text
    }
    /**
     * 启用所有选项
     */
    private fun enableAll(radioGroup: RadioGroup) {
        val childCount = radioGroup.childCount
        for (i in 0 until childCount) {
            radioGroup.getChildAt(i).isEnabled = true
        }
    }
    // 线路索引为3时，仅启用第一个选项
    private fun restrictToFirst(radioGroup: RadioGroup, lineIndex: Int?) {
        val childCount = radioGroup.childCount
        // For any other lineIndex every button is enabled.
        if (lineIndex == 3) {
            for (i in 0 until childCount) {
                radioGroup.getChildAt(i).isEnabled = i == 0
            }
        } else {
            enableAll(radioGroup)
        }
    }

    companion object
}
