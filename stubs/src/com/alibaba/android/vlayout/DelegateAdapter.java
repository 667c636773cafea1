// Stand-in for vlayout 1.2 (com.alibaba.android.vlayout), see LayoutHelper: shows the rows of its
// sub-adapters one after another; view types are kept apart per sub-adapter unless
// hasConsistItemType, and any change in a sub-adapter redraws the list.
package com.alibaba.android.vlayout;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final boolean hasConsistItemType;
    private final List<Adapter<?>> adapters = new ArrayList<>();
    private final Map<Long, Integer> typeByKey = new HashMap<>();
    private final SparseArray<long[]> keyByType = new SparseArray<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    /**
     * The layout manager argument is ignored in this stub. In vlayout the adapter keeps it and
     * hands it the sub-adapters' layout helpers, and it lays each section out by its helper.
     */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.hasConsistItemType = hasConsistItemType;
    }

    public void setAdapters(List<? extends Adapter<?>> list) {
        for (Adapter<?> a : adapters) a.unregisterAdapterDataObserver(observer);
        adapters.clear();
        if (list != null) adapters.addAll(list);
        for (Adapter<?> a : adapters) {
            // The LayoutHelper returned here is thrown away in this stub. vlayout collects each
            // one and passes them to the VirtualLayoutManager.
            a.onCreateLayoutHelper();
            a.registerAdapterDataObserver(observer);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter<?> a : adapters) count += a.getItemCount();
        return count;
    }

    /** {index of the sub-adapter, position within it} */
    private int[] locate(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int n = adapters.get(i).getItemCount();
            if (position < n) return new int[]{i, position};
            position -= n;
        }
        throw new IndexOutOfBoundsException("position " + position + " past the last sub-adapter");
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int subType = adapters.get(at[0]).getItemViewType(at[1]);
        if (hasConsistItemType) return subType;
        long key = ((long) at[0] << 32) | (subType & 0xffffffffL);
        Integer type = typeByKey.get(key);
        if (type == null) {
            type = typeByKey.size() + 1;
            typeByKey.put(key, type);
            keyByType.put(type, new long[]{at[0], subType});
        }
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (hasConsistItemType) {
            for (Adapter<?> a : adapters) {
                for (int p = 0; p < a.getItemCount(); p++) {
                    if (a.getItemViewType(p) == viewType) return a.onCreateViewHolder(parent, viewType);
                }
            }
            throw new IllegalStateException("no sub-adapter has view type " + viewType);
        }
        long[] key = keyByType.get(viewType);
        return adapters.get((int) key[0]).onCreateViewHolder(parent, (int) key[1]);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        ((RecyclerView.Adapter) adapters.get(at[0])).onBindViewHolder(holder, at[1]);
    }

    /** A section of the list: an adapter that says how its rows are laid out. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }
}
