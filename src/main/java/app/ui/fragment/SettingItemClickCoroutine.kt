package app.ui.fragment

import android.util.Log
import app.ui.validation.InputRule
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView

private const val TAG = "BaseSettingFragment"

/**
 * `which` must be an Int, or the cast throws. What `rules` must be depends on `which`: an InputRule
 * for 1, an Array<String> for 3.
 */
suspend fun <T> SettingListFragment.settingItemClickCoroutine(which: Any?, item: QMUICommonListItemView, rules: T) {
        // -1 and 0 store the typed text, 1 asks for text and 3 asks for a choice. Every branch
        // ends with refreshDynamicItems().
        when (which as Int) {
            -1, 0 -> {
                // 保存当前项的文字
                updateStringValue(item.id, item.text.toString())
                refreshDynamicItems() // 刷新界面
            }

            1 -> {//textDialog
                val tipsTitle = item.text.toString()
                val tipsDetail = item.detailText.toString()
                val textDialog = fetchRemote(tipsTitle, tipsDetail, rules as InputRule, 0L)
                Log.i(TAG, "textDialog:$textDialog,len:" + textDialog?.length)
                // A null result leaves the stored value as it was, but the list is still
                // refreshed.
                if (textDialog != null) {
                    updateValue(item.id, textDialog) //保存
                    item.detailText = textDialog
                }
                refreshDynamicItems() // 刷新界面
            }
            3 -> {//selectDialog
                //弹出选项框
                val tipsTitle = item.text.toString()
                val tipsDetail = item.detailText.toString()
                val items = rules as Array<String>
                val checkRadio = showOptionDialog(tipsTitle, tipsDetail, items)
                Log.i(TAG, "selectDialog:$checkRadio")
                if (checkRadio != null) {
                    updateValue(item.id, checkRadio) //保存
                    // The stored value is the chosen index, while the row shows the label at that
                    // index.
                    item.detailText = items[checkRadio]
                }
                refreshDynamicItems() // 刷新界面
            }

            else -> {
                refreshDynamicItems()
            }
        }
    }
