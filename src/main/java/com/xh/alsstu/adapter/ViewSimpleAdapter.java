/*
 * Hosts a fixed list of ready-made views in a RecyclerView, wrapping each in a full-width
 * FrameLayout created per holder and moving the view into that frame on bind.
 */
package com.xh.alsstu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewSimpleAdapter extends RecyclerView.Adapter<ViewSimpleAdapter.Holder>{

    private List<View> views = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until setViews runs again.
     */
    public void setViews(List<View> views){
        this.views.clear();
        this.views.addAll(views);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (((FrameLayout) holder.itemView).getChildCount() > 0) {
            ((FrameLayout) holder.itemView).removeAllViews();
        }

        FrameLayout layout = (FrameLayout) holder.itemView;
        // A view can only have one parent, and addView throws if it already has one, so the view
        // is first removed from whichever group holds it; that call empties the whole parent.
        ViewGroup parent = (ViewGroup) views.get(position).getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        layout.addView(views.get(position));
    }

    @Override
    public int getItemCount() {
        return views.size();
    }

    static class Holder extends RecyclerView.ViewHolder{
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
