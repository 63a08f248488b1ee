/*
 * Edits the ordered banner URL list held by ConfigViewModel. initView copies the view model's
 * banner list twice: into dataList, which the StringListAdapter shows and the drag listener
 * reorders, and into oriUrlList, a snapshot left untouched. The SwipeRecyclerView gets long-press
 * dragging, a swipe menu, and click, menu-click and long-click handlers, each constructed with
 * this fragment. On pause, if dataList no longer equals the snapshot, the list is joined into one
 * comma-terminated string and stored under "BannerList" in the view model's config, and a
 * ParamUpdateRegistrable is registered.
 */
package app.ui.fragment;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ParamUpdateRegistrable;
import app.ui.banner.StringListAdapter;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.brarovik.cashieragent.R;
import com.brarovik.cashieragent.databinding.BannerUrlsBinding;
import com.brarovik.cashieragent.ui.viewmodel.ConfigViewModel;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class BannerUrlFragment extends HiltBannerUrlFragment<BannerUrlsBinding> {

    /**
     * Working list handed to the adapter and reordered by the move listener; onPause saves it.
     */
    public ArrayList<String> dataList;
    public StringListAdapter adapter;
    /**
     * Snapshot taken in initView that onPause compares against to decide whether anything needs
     * saving.
     */
    public ArrayList<String> oriUrlList;

    public BannerUrlFragment() {
        super(BannerUrlsBinding.class);
    }

    public static final int DEFAULT_POSITION = 0;

    @Override
    public int getLayoutId() {
        return R.layout.banner_urls;
    }

    @Override
    public void initView() {

        getTopBar().addLeftBackImageButton().setOnClickListener(new SettingsClickListener(this));

        getTopBar().setTitle("Banners url");
        // build right button
        QMUITopBar topBar = getTopBar();
        // The new button goes at the top bar's right edge, or to the left of the last right view.
        QMUIAlphaImageButton button = topBar.addRightImageButton(R.drawable.icon_add, true, R.id.topbar_right_hutton);
        button.setOnClickListener(new SendClickListener(this));

        // Two separate ArrayList copies of the same source, so reordering dataList leaves
        // oriUrlList as it was.
        dataList = new ArrayList<>(getConfigViewModel().getBannerList());

        oriUrlList = new ArrayList<>(getConfigViewModel().getBannerList());

        Context context = requireContext();
        adapter = new StringListAdapter(context, dataList);

        SwipeRecyclerView recyclerView = binding.bannerUrlsRv;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        int dividerColor = ContextCompat.getColor(requireContext(), R.color.colorgray_0);
        recyclerView.addItemDecoration(new DefaultItemDecoration(dividerColor));

        // Rows are reordered by long-press drag. Swipe-to-dismiss is off, and onItemDismiss below
        // has an empty body.
        binding.bannerUrlsRv.setLongPressDragEnabled(true);
        binding.bannerUrlsRv.setItemViewSwipeEnabled(false);

        binding.bannerUrlsRv.setSwipeMenuCreator(new SwipeListener(this));

        // dragging swaps the entries in the list and in the adapter
        OnItemMoveListener moveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Both positions are read from the adapter at the time of the move. Swapping the
                // list entries and then notifying the adapter keeps list order and row order in
                // step. For example, dragging row 0 onto row 1 turns [a, b, c] into [b, a, c].
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();

                Collections.swap(BannerUrlFragment.this.dataList, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                // Returning true reports the move as done.
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
            }
        };
        binding.bannerUrlsRv.setOnItemMoveListener(moveListener);


        binding.bannerUrlsRv.setOnItemClickListener(new BannerItemClickListener(this));


        binding.bannerUrlsRv.setOnItemMenuClickListener(new DeleteItemListener(this));

        // shared between the long-click and drag-state listeners
        Ref.ObjectRef<View> preTargetHolder = new Ref.ObjectRef<>();
        ClearBackgroundRunnable backgroundClear = new ClearBackgroundRunnable(preTargetHolder);
        binding.bannerUrlsRv.setOnItemLongClickListener(
                new LongClickHighlightListener(this, preTargetHolder, backgroundClear));

        binding.bannerUrlsRv.setOnItemStateChangedListener(
                new HighlightListener(preTargetHolder, this)
        );

        binding.bannerUrlsRv.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // areEqual is a null-safe equals, and ArrayList equality compares elements in order. A
        // pure reordering therefore counts as a change, while an unchanged list skips the save.
        if (!Intrinsics.areEqual(dataList, oriUrlList)) {
            ConfigViewModel viewModel = getConfigViewModel();
            Objects.requireNonNull(viewModel);
            StringBuilder sb = new StringBuilder();
            // Every entry, including the last, is followed by a comma: [a, b] becomes "a,b,", and
            // an empty list becomes an empty string.
            for (String str : dataList) { sb.append(str); sb.append(","); }
            viewModel.config.putString("BannerList", sb.toString());
            // Runs only inside the changed branch, after the new value has been stored.
            new ParamUpdateRegistrable().register();
        }
    }
}
