/*
 * On click, reads the home fragment's current processor and calls sendCompleteMessage only when it
 * is an MdbTransProcessor; any other processor is ignored.
 */
package app.ui.fragment

import android.view.View
import app.mdb.MdbTransProcessor

/**
 * 开始会话按钮的处理逻辑。
 */
class BeginSessionClickListener(val homeFragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        homeFragment.run {
            val processor = transViewModel.currentProcessor
            if (processor is MdbTransProcessor) {
                processor.sendCompleteMessage()
            }
        }
    }
}
