package app.ui.banner

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.brarovik.cashieragent.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils
import d.b.a.i
import d.b.a.j
import d.b.a.o.q
import d.b.a.t.l
import java.util.Objects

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
        var view : View = holder!!.itemView
        // A view with no context stops the bind here with this message instead of failing later in
        // the load.
        val context : Context = Objects.requireNonNull( view.context,
            "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).")
        val retriever : q = d.b.a.b_2.a( context).i
        Objects.requireNonNull( retriever)
        //根据 View 所在的 Fragment 或 Activity 取得对应的 RequestManager
        val requestManager : j
        // When l.h() is true, no view walk is done and the application context is used.
        if (!l.h()) {
            Objects.requireNonNull( view.context, "Unable to obtain a request manager for a view without a Context")
            // If q.a finds no Activity for the context, the application context is used instead.
            val activity : Activity? = q.a( view.context)
            if (activity != null) {
                if (activity is FragmentActivity) {
                    // The map is cleared before it is filled and again after the walk, so it holds
                    // entries only during this lookup.
                    retriever.f.clear()
                    q.c( activity.supportFragmentManager.fragments, retriever.f)
                    val content : View? = activity.findViewById( android.R.id.content)
                    var fragment : Fragment? = null
                    // Walks up from the item view. It stops at the content view, at the first view
                    // mapped to a fragment, or at a parent that is not a View, so the nearest
                    // enclosing fragment wins.
                    while (view != content) {
                        fragment = retriever.f.getOrDefault( view, null)
                        if (fragment != null || view.parent !is View) {
                            break
                        }
                        view = view.parent as View
                    }
                    retriever.f.clear()
                    // With no enclosing fragment, the activity itself is used through retriever.g.
                    if (fragment != null) {
                        Objects.requireNonNull( fragment.context,
                            "You cannot start a load on a fragment before it is attached or after it is destroyed")
                        if (l.h()) {
                            requestManager = retriever.f( fragment.context!!.applicationContext)
                        } else {
                            if (fragment.activity != null) {
                                retriever.i.a( fragment.activity)
                            }
                            val childFragmentManager : FragmentManager = fragment.childFragmentManager
                            val fragmentContext = fragment.context
                            val glide = d.b.a.b_2.a( fragmentContext!!.applicationContext)
                            // Built from the fragment's own lifecycle and child fragment manager,
                            // with its current visibility passed in.
                            requestManager = retriever.j.a( fragmentContext, glide, fragment.lifecycle, childFragmentManager,
                                fragment.isVisible)
                        }
                    } else {
                        requestManager = retriever.g( activity)
                    }
                } else {
                    // Same walk for activities that are not FragmentActivity, using platform
                    // android.app.Fragment instances.
                    retriever.g.clear()
                    retriever.b( activity.fragmentManager, retriever.g)
                    val content : View? = activity.findViewById( android.R.id.content)
                    var fragment : android.app.Fragment? = null
                    while (view != content) {
                        fragment = retriever.g.getOrDefault( view, null)
                        if (fragment != null || view.parent !is View) {
                            break
                        }
                        view = view.parent as View
                    }
                    retriever.g.clear()
                    if (fragment == null) {
                        requestManager = retriever.e( activity)
                    } else {
                        if (fragment.activity == null) {
                            // A platform fragment found without an activity aborts the bind with
                            // IllegalArgumentException.
                            throw IllegalArgumentException( "You cannot start a load on a fragment before it is attached")
                        }
                        if (!l.h()) {
                            if (fragment.activity != null) {
                                retriever.i.a( fragment.activity)
                            }
                            val childFragmentManager : android.app.FragmentManager = fragment.childFragmentManager
                            requestManager = retriever.d( fragment.activity, childFragmentManager, fragment, fragment.isVisible)
                        } else {
                            requestManager = retriever.f( fragment.activity.applicationContext)
                        }
                    }
                }
            } else {
                requestManager = retriever.f( view.context.applicationContext)
            }
        } else {
            requestManager = retriever.f( view.context.applicationContext)
        }
        Objects.requireNonNull( requestManager)
        // data is passed on unchanged, even when null, and the result goes into this holder's
        // ImageView.
        i( requestManager.e, requestManager, Drawable::class.java, requestManager.f)
            .w( data)
            .v( holder.imageView)
    }
}
