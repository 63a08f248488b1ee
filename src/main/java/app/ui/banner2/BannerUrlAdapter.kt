/*
 * Shows a list in a RecyclerView where each item is a string used both as the row's text and as
 * the image URL Glide loads into the row's image view. Rows share one layout, and updateItems
 * swaps the list and redraws.
 */
package app.ui.banner2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.banner.StringListAdapter
import com.brarovik.cashieragent.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

abstract class BannerUrlAdapter<T>(val context: Context, list: List<T>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null list becomes an empty one, so getItemCount returns 0 rather than failing.
     */
    var items: List<T>? = list as MutableList<T>? ?: mutableListOf()
    var inflater: LayoutInflater = LayoutInflater.from(this.context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val v = holder as BannerUrlViewHolder
        val item = this.items!![position]
        // Binding requires the concrete adapter to be a StringListAdapter and every item a String;
        // Glide uses that adapter's context2.
        val adapter = this as StringListAdapter
        val url = item as String
        val imageView = v.getView(R.id.banner_urls_item_image) as ImageView
        (v.getView(R.id.banner_urls_item_text) as TextView).setText(url)
        val requestManager: RequestManager = Glide.with(adapter.context2)
        requestManager.load(url).into(imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BannerUrlViewHolder(this.context, inflater.inflate(R.layout.banner_urls_item, parent, false))
    }

    fun updateItems(list: List<T>?) {
        items = list as MutableList<T>? ?: mutableListOf()
        // Every row is rebound, since no per-item difference is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items!!.size
    }
}
