package app.ui.widget

import android.content.Context
import androidx.appcompat.widget.SwitchCompat

/**
 * The on/off switch at the end of a settings row.
 */
class SwitchItemView(context: Context?) : SwitchCompat(requireNotNull(context))
