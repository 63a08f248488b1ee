/*
 * Builds a grouped settings screen from the items a subclass returns, making one list row per item
 * whose look depends on its value type. Each row's type, choice list and dynamic lambdas ride
 * along as view tags. Rows are grouped into sections by sectionId and attached in ascending id
 * order. Taps go to settingItemClickCoroutine, and new values come back through updateValue and
 * updateStringValue. Rows that have dynamic lambdas are re-checked on every resume.
 */
package app.ui.fragment

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ui.widget.SwitchItemView
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper
import com.brarovik.cashieragent.R
import com.brarovik.cashieragent.databinding.BaseSettingBinding
import kotlinx.coroutines.launch

/**
 * 导入setting布局xml，并且处理各类动态效果
 */

abstract class SettingListFragment : HiltSettingListFragment<BaseSettingBinding>(BaseSettingBinding::class.java) {
    companion object{
        const val DEFAULT_POSITION=0
    }
    /**
     * One row. valueControl and initValue are read by valueType: type 1 takes initValue as text,
     * type 2 takes it as the switch's Boolean, and type 3 takes valueControl as an Array<String>
     * and initValue as an index into it.
     */
    data class SettingItem(
        /// 项目id
        val itemId: Int,
        /// 项目标题
        @StringRes val titleRes: Int,
        /// 项目类型，-1普通，0箭头显示，1输入文字，2开关，3选择框
        val valueType: Int,
        val valueControl: Any? = null, val initValue: Any? = null,
        /// 左侧小图标，0为不显示
        @DrawableRes val iconLeftRes: Int = 0,
        val sectionId:Int=0,
        val dynamicShow:(()->kotlin.Boolean)?=null,//控制当前的item是否显示,true为显示
        val dynamicRedDot:(()->kotlin.Boolean)?=null,//控制当前的item是否显示红点
        val dynamicEnable:(()->kotlin.Boolean)?=null,//控制当前的item是否可用
    )
    abstract fun getItems():List<SettingItem>
    abstract fun updateValue(itemId: Int, v: Any)
    abstract fun updateStringValue(itemId: Int, v: String)
    var topTitle:String=""
    /**
     * Holds only rows with at least one dynamic lambda, each added once in initView.
     */
    private val items:MutableList<QMUICommonListItemView> = ArrayList()
    val itemClickListener=SettingItemClickListener(this)
    override fun getLayoutId(): Int {
        return R.layout.base_setting
    }
    override fun initView() {
        topBar.addLeftBackImageButton().setOnClickListener(PrimaryClickListener(this))
        topBar.setTitle(topTitle)
        // Keyed by sectionId; sections are attached later in sorted key order, not insertion
        // order.
        val map=LinkedHashMap<Int,QMUIGroupListView.Section>()
        for(item in getItems()){
            val itemView=binding.settingGroupList.createItemView(
                null,
                getString(item.titleRes),
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE,
                QMUIResHelper.getAttrDimen(
                    binding.settingGroupList.context,
                    R.attr.qmui_list_item_height
                )
            )
            // The row id is the itemId, which the click handlers pass back to updateValue and
            // updateStringValue.
            itemView.id=item.itemId
            itemView.setText(getString(item.titleRes))
            if(item.iconLeftRes!=0){

                itemView.setImageDrawable(ContextCompat.getDrawable(requireContext(),item.iconLeftRes))

            }
            itemView.setTag(R.id.setting_item_tag_valuecontrol,item.valueControl)
            itemView.setTag(R.id.setting_item_tag_valuetype,item.valueType)
            itemView.setTag(R.id.setting_item_tag_dynamic_show,item.dynamicShow)
            itemView.setTag(R.id.setting_item_tag_dynamic_reddot,item.dynamicRedDot)
            itemView.setTag(R.id.setting_item_tag_dynamic_enable,item.dynamicEnable)
            when (item.valueType) {
                -1 ->

                    itemView.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_NONE

                0 ->

                    itemView.accessoryType =
                        QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
                1 -> {

                    // Caps the detail text of text rows at 160dp of width.
                    itemView.detailTextView.maxWidth =QMUIDisplayHelper.dp2px(
                            context,
                            160
                        )

                    itemView.detailText = item.initValue as kotlin.CharSequence?
                }
                2 -> {

                    itemView.accessoryType=QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
                    val switchItem=SwitchItemView(context)
                    switchItem.isChecked=item.initValue as kotlin.Boolean
                    switchItem.layoutParams=ViewGroup.LayoutParams(     QMUIDisplayHelper.dp2px(
                        context,
                        50
                    ),
                        QMUIDisplayHelper.dp2px(
                            context,
                            28
                        ))
                    itemView.addAccessoryCustomView(switchItem)
                    switchItem.setOnCheckedChangeListener(ItemAdapterListener(this,item))

                    // The row itself is disabled; the switch's own ItemAdapterListener receives
                    // the changes.
                    itemView.isEnabled=false
                }
                3 -> {

                    val valueControl=item.valueControl as kotlin.Array<kotlin.String>

                    // initValue picks the label shown: ["Off","Low","High"] with initValue 2 shows
                    // "High". An index outside the array throws.
                    itemView.detailText =valueControl[item.initValue
                            as kotlin.Int]
                }
            }
            // The lambdas are applied once here and again in refreshDynamicItems; rows with none
            // are not tracked.
            if(item.dynamicShow!=null||item.dynamicRedDot!=null||item.dynamicEnable!=null){
                if(item.dynamicShow!=null){
                    itemView.visibility=if(item.dynamicShow.invoke()) View.VISIBLE else View.GONE
                }
                if(item.dynamicRedDot!=null){
                    itemView.showRedDot(item.dynamicRedDot.invoke())
                }
                if(item.dynamicEnable!=null){
                    itemView.isEnabled=item.dynamicEnable.invoke()
                    // Also toggles the first accessory view, such as the switch added for type 2
                    // rows; ?. skips rows with no accessory child.
                    itemView.accessoryContainerView.getChildAt(0)?.isEnabled=item.dynamicEnable.invoke()
                    // The title uses colorblack when enabled and app_color_description when not.
                    itemView.textView.setTextColor(resources.getColor(if (item.dynamicEnable.invoke()) R.color.colorblack else R.color.app_color_description))
                }
                items.add(itemView)
            }

            val section:QMUIGroupListView.Section
            // The first item with a given sectionId creates its section with a 20dp-wide left icon
            // slot; later items reuse it.
            if(map[item.sectionId]==null){
                section= QMUIGroupListView.Section(context)
                val leftIconWidth=QMUIDisplayHelper.dp2px(context,20)
                //左侧图标宽 20dp，高自适应
                section.setLeftIconSize(leftIconWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                map[item.sectionId]=section
            }
            val seciton=map[item.sectionId]!!
            // Appending keeps rows in getItems order within the section.
            seciton.addItemView(itemView) { v ->
                lifecycleScope.launch {
                    // Tags are read from the tapped view at click time and handed, with the row,
                    // to settingItemClickCoroutine in the fragment's lifecycle scope.
                    settingItemClickCoroutine(v.getTag(R.id.setting_item_tag_valuetype), itemView, v.getTag(R.id.setting_item_tag_valuecontrol))
                }
            }

        }
        // Sorting lets sectionId decide order: ids 2, 0, 2 give section 0 first, then section 2
        // with its two rows in item order.
        for(key in map.keys.sorted()){
            // addTo gives each section its title view, row backgrounds, separators and icon size.
            map[key]!!.addTo(binding.settingGroupList)
        }
    }
    @Suppress("UNCHECKED_CAST")
    fun refreshDynamicItems() {
        for (item in items) {
            val show = item.getTag(R.id.setting_item_tag_dynamic_show)
            val redDot = item.getTag(R.id.setting_item_tag_dynamic_reddot)
            val enable = item.getTag(R.id.setting_item_tag_dynamic_enable)
            if (show != null) item.visibility = if ((show as () -> Boolean).invoke()) View.VISIBLE else View.GONE
            if (redDot != null) item.showRedDot((redDot as () -> Boolean).invoke())
            if (enable != null) {
                item.isEnabled = (enable as () -> Boolean).invoke()
                item.accessoryContainerView.getChildAt(0)?.isEnabled = enable.invoke()
                item.textView.setTextColor(resources.getColor(if (enable.invoke()) R.color.colorblack else R.color.app_color_description))
            }
        }
    }
    /**
     * Refreshing on every resume picks up state that changed while the fragment was not in front.
     */
    override fun onResume() {
        super.onResume()
        refreshDynamicItems()
    }

}
