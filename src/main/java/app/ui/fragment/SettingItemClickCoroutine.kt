package app.ui.fragment

import android.util.Log
import app.ui.views.textinput.Regularly
import baselib.ui.item.TextInputItem

private const val TAG = "BaseSettingFragment"

/**
 * `which` must be an Int, or the cast throws. What `rules` must be depends on `which`: a Regularly
 * for 1, an Array<String> for 3.
 */
suspend fun <T> BaseSettingFragment.settingItemClickCoroutine(which: Any?, item: TextInputItem, rules: T) {
        // -1 and 0 store the typed text, 1 asks for text and 3 asks for a choice. Every branch
        // ends with refreshItems().
        when (which as Int) {
            -1, 0 -> {
                // 保存当前项的文字
                updateStringValue(item.id, item.text.toString())
                refreshItems() // 刷新界面
            }

            1 -> {//textDialog
                val tipsTitle = item.text.toString()
                val tipsDetail = item.detailText.toString()
                val textDialog = fetchRemote(tipsTitle, tipsDetail, rules as Regularly, 0L)
                Log.i(TAG, "textDialog:$textDialog,len:" + textDialog?.length)
                // A null result leaves the stored value as it was, but the list is still
                // refreshed.
                if (textDialog != null) {
                    updateValue(item.id, textDialog) //保存
                    item.detailText = textDialog
                }
                refreshItems() // 刷新界面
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
                refreshItems() // 刷新界面
            }

            else -> {
                refreshItems()
            }
        }
    }
