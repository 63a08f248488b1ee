package app.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.widget.SwitchItemView
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.brarovik.cashieragent.R
import com.brarovik.cashieragent.databinding.BaseSettingBinding

/**
 * 导入setting布局xml，并且处理各类动态效果
 */

abstract class SettingListFragment : HiltBindingFragment<BaseSettingBinding>(BaseSettingBinding::class.java) {
    companion object{
        const val DEFAULT_POSITION=0
    }
    /**
     * valueType fixes what initValue must hold. Type 1 takes a CharSequence or null, type 2 a
     * non-null Boolean, and type 3 an Int index into valueControl, which must be an Array<String>.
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
    /**
     * List order is row order within a section. Sections themselves are ordered by sectionId.
     */
    abstract fun getItems():List<SettingItem>
    /**
     * For type 3 rows this receives the chosen index.
     */
    abstract fun updateValue(itemId: Int, v: Any)
    /**
     * For type 1 rows this receives the entered text, and only when it is not null.
     */
    abstract fun updateStringValue(itemId: Int, v: String)
    var topTitle:String=""
    /**
     * Holds only rows that have at least one dynamic callback, so only those are refreshed on
     * resume.
     */
    val items:MutableList<QMUICommonListItemView> = ArrayList()
    val itemClickListener=SettingItemClickListener(this)
    override fun getLayoutId(): Int {
        return R.layout.base_setting
    }
    override fun initView() {
        topBar.d().setOnClickListener(PrimaryClickListener(this))
        topBar.l(topTitle)
        // Sections are created the first time their sectionId appears. Their display order comes
        // from the sorted keys below, not from insertion order.
        val map=LinkedHashMap<Int,QMUIGroupListView.a>()
        for(item in getItems()){
            val item1=binding.settingGroupList.a(
                null,
                getString(item.titleRes),
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE,
                d.d.a.b_2.l(
                    binding.settingGroupList.context,
                    R.attr.qmui_list_item_height
                )
            )
            item1.id=item.itemId
            item1.setText(getString(item.titleRes))
            if(item.iconLeftRes!=0){

                item1.setImageDrawable(ContextCompat.getDrawable(requireContext(),item.iconLeftRes))

            }
            item1.setTag(R.id.setting_item_tag_valuecontrol,item.valueControl)
            item1.setTag(R.id.setting_item_tag_valuetype,item.valueType)
            item1.setTag(R.id.setting_item_tag_dynamic_show,item.dynamicShow)
            item1.setTag(R.id.setting_item_tag_dynamic_reddot,item.dynamicRedDot)
            item1.setTag(R.id.setting_item_tag_dynamic_enable,item.dynamicEnable)
            when (item.valueType) {
                -1 ->

                    item1.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_NONE

                0 ->

                    item1.accessoryType =
                        QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
                1 -> {

                    item1.detailTextView.maxWidth =d.d.a.l.b_2.a(
                            context,
                            160
                        )

                    // initValue must be a CharSequence or null, or the cast throws.
                    item1.detailText = item.initValue as kotlin.CharSequence?
                }
                2 -> {

                    item1.accessoryType=QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
                    val switchItem=SwitchItemView(context)
                    // initValue must be a non-null Boolean for switch rows, or the cast throws.
                    switchItem.isChecked=item.initValue as kotlin.Boolean
                    switchItem.layoutParams=ViewGroup.LayoutParams(     d.d.a.l.b_2.a(
                        context,
                        50
                    ),
                        d.d.a.l.b_2.a(
                            context,
                            28
                        ))
                    if(item1.A==QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM){
                        item1.E.addView(switchItem)
                    }
                    switchItem.setOnCheckedChangeListener(ItemAdapterListener(this,item))

                    // The row starts disabled. A dynamicEnable callback overrides this below and
                    // on every resume.
                    item1.isEnabled=false
                }
                3 -> {

                    val valueControl=item.valueControl as kotlin.Array<kotlin.String>

                    // initValue must be an Int inside valueControl's bounds. For example, index 3
                    // of a three-entry array throws ArrayIndexOutOfBoundsException.
                    item1.detailText =valueControl[item.initValue
                            as kotlin.Int]
                }
            }
            if(item.dynamicShow!=null||item.dynamicRedDot!=null||item.dynamicEnable!=null){
                if(item.dynamicShow!=null){
                    item1.visibility=if(item.dynamicShow.invoke()) View.VISIBLE else View.GONE
                }
                if(item.dynamicRedDot!=null){
                    item1.x(item.dynamicRedDot.invoke())
                }
                if(item.dynamicEnable!=null){
                    item1.isEnabled=item.dynamicEnable.invoke()
                    // The first accessory child, which is the switch on type 2 rows, follows the
                    // row's enabled state. Rows without one are skipped by ?.
                    item1.accessoryContainerView.getChildAt(0)?.isEnabled=item.dynamicEnable.invoke()
                    item1.textView.setTextColor(resources.getColor(if (item.dynamicEnable.invoke()) R.color.colorblack else R.color.app_color_description))
                }
                items.add(item1)
            }

            val section:QMUIGroupListView.a
            if(map[item.sectionId]==null){
                section= QMUIGroupListView.a(context)
                val leftIconWidth=d.d.a.l.b_2.a(context,20)
                //左侧图标宽 20dp，高自适应
                section.e=ViewGroup.LayoutParams.WRAP_CONTENT
                section.d=leftIconWidth
                map[item.sectionId]=section
            }
            val seciton=map[item.sectionId]!!
            item1.setOnClickListener(itemClickListener)
            // Appending at size() keeps rows in getItems order within the section.
            seciton.c.append(seciton.c.size(),item1)

        }
        // Example: sectionIds met in the order 2, 0, 1 are added to the list as 0, 1, 2.
        for(key in map.keys.sorted()){
            val element=map[key]!!
            // A section without a title view gets one built from an empty title.
            if (element.b == null) {
                element.b = d.d.a.m.j.b_2(element.a, "")
            }
            val titleView = element.b
            if (titleView != null) {
                binding.settingGroupList.addView(titleView)
            }
            val size = element.c.size()
            val skinBuilder = d.d.a.j.i.a()
            skinBuilder.b(R.attr.qmui_skin_support_s_common_list_bg)
            skinBuilder.i(R.attr.qmui_skin_support_common_list_separator_color)
            skinBuilder.c(R.attr.qmui_skin_support_common_list_separator_color)
            val skinKey = skinBuilder.d()
            d.d.a.j.i.e(skinBuilder)
            val separatorColor: Int =
                d.d.a.b_2.i(binding.settingGroupList.context, R.attr.qmui_skin_support_common_list_separator_color)
            for (i in 0 until size) {
                val itemView = element.c.get(i)
                val background = d.d.a.b_2.n(
                    binding.settingGroupList.context,
                    d.d.a.j.f_2.a(binding.settingGroupList),
                    R.attr.qmui_skin_support_s_common_list_bg
                )
                d.d.a.l.f_2.c(itemView, background?.mutate())
                d.d.a.j.f_2.b(itemView, skinKey)
                // size == 1 implies i == 0, so only the first row of each section gets these
                // settings.
                if (size == 1 || i == 0) {//第一条或唯一一条单独设置分割线
                    itemView.z.j = 0
                    itemView.z.k = 0
                    itemView.z.i = 1
                    itemView.z.l = separatorColor
                    itemView.invalidate()
                }
                itemView.w(
                    0,
                    0,
                    1,
                    separatorColor
                )
                val params = itemView.D.layoutParams as ConstraintLayout.LayoutParams
                val imageView: ImageView = itemView.D
                // The left icon takes the section's size: a width converted from 20 and a
                // WRAP_CONTENT height.
                params.width = element.d
                params.height = element.e
                imageView.layoutParams = params
                binding.settingGroupList.addView(itemView)

            }
            // The section is recorded only after all its rows have been added.
            binding.settingGroupList.e.append(binding.settingGroupList.e.size(), element)
        }
    }
    /**
     * The tags hold exactly the () -> Boolean lambdas stored from SettingItem, so these casts
     * match. A row missing a callback keeps its current state.
     */
    @Suppress("UNCHECKED_CAST")
    fun refreshDynamicItems() {
        for (item in items) {
            val show = item.getTag(R.id.setting_item_tag_dynamic_show)
            val redDot = item.getTag(R.id.setting_item_tag_dynamic_reddot)
            val enable = item.getTag(R.id.setting_item_tag_dynamic_enable)
            if (show != null) item.visibility = if ((show as () -> Boolean).invoke()) View.VISIBLE else View.GONE
            if (redDot != null) item.x((redDot as () -> Boolean).invoke())
            if (enable != null) {
                // enable is called three times per refresh, so it should return the same value
                // each time.
                item.isEnabled = (enable as () -> Boolean).invoke()
                item.accessoryContainerView.getChildAt(0)?.isEnabled = enable.invoke()
                item.textView.setTextColor(resources.getColor(if (enable.invoke()) R.color.colorblack else R.color.app_color_description))
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Re-evaluates every dynamic row on each resume, so changes made on other screens show
        // when returning here.
        refreshDynamicItems()
    }

}
