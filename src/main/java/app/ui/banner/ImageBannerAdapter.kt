package app.ui.banner

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brarovik.cashieragent.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils
import com.bumptech.glide.Glide

//banner轮播图片适配器
class ImageBannerAdapter(urlList : List<String>) : BannerAdapter<String, ImageBannerAdapter.ImageHolder>(urlList) {
    /**
     * The item view must itself be an ImageView, or the cast throws ClassCastException.
     */
    class ImageHolder( view : View) : RecyclerView.ViewHolder(view) {
        val imageView : ImageView = view as ImageView
    }

    override fun onCreateHolder( parent : ViewGroup?, viewType : Int) : ImageHolder {
        // The banner_item layout root must be an ImageView. A null parent throws at the !! before
        // anything is inflated.
        val imageView : ImageView = BannerUtils.getView( parent!!, R.layout.banner_item) as ImageView
        return ImageHolder( imageView)
    }

    override fun onBindView( holder : ImageHolder?, data : String?, position : Int, size : Int) {
        Log.i( "BannerAdapter", "url:$data")
        //设置 banner 图片
        val view : View = holder!!.itemView
        // Glide finds the Fragment or Activity the view sits in and ties the load to its lifecycle;
        // data is passed on unchanged, even when null, and the result goes into this holder's
        // ImageView.
        Glide.with( view).load( data).into( holder.imageView)
    }
}
