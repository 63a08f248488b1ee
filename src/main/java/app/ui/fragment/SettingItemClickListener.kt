/*
 * Handles a tap on a settings row. It reads the row's value type and choice list from view tags
 * set when the rows were built. Then, on the main thread, it either asks for new text or shows a
 * single-choice dialog, writes the result back through the owning fragment, and puts it on the
 * row's detail text.
 */
package app.ui.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import app.ui.validation.InputRule
import com.brarovik.cashieragent.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 处理各个setting条目的点击，区分各种类型
 */
class SettingItemClickListener(private val owner: SettingListFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        val item= v as QMUICommonListItemView
        val valueType=v.getTag(R.id.setting_item_tag_valuetype)
        val valueControl=v.getTag(R.id.setting_item_tag_valuecontrol)
        GlobalScope.launch(Dispatchers.Main) {
            when(valueType){
                1->{
                    val title=item.textView.text.toString()
                    // The row's current detail text is passed along with its title. A null result
                    // leaves both the stored value and the row unchanged.
                    val res=owner.fetchRemote(title,item.detailTextView.text.toString(),InputRule.any,0L)
                    if(res!=null){
                        owner.updateStringValue(item.id,res)
                        item.detailText=res
                    }

                }
                3->{
                    @Suppress("UNCHECKED_CAST")
                    val valueControlTmp=valueControl as Array<String>
                    AlertDialog.Builder(owner.requireContext()).apply{
                        setTitle(item.textView.text)
                        // The checked entry always starts at DEFAULT_POSITION (0). Tapping entry i
                        // stores the index i and shows its label: with ["A","B"], choosing 1
                        // stores 1 and shows "B".
                        setSingleChoiceItems( valueControlTmp, SettingListFragment.DEFAULT_POSITION, DialogInterface.OnClickListener{ d,i ->
                            owner.updateValue(item.id,i)
                            item.detailText=valueControlTmp[i]
                            d.dismiss()
                        })
                        // Cancelling only closes the dialog and stores nothing.
                        setNegativeButton(android.R.string.no,null)
                        show()
                    }
                }
                else->{

                }


            }

        }

    }
}
