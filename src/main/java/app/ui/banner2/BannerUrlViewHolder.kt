package app.ui.banner2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of the banner URL list.
 */
class BannerUrlViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** The view with the given id inside the row. */
    fun getView(id: Int): View? = itemView.findViewById(id)
}
