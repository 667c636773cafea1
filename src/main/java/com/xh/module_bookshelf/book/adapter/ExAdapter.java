/*
 * Feeds an ExpandableListView a two-level catalog tree, where each top-level Catalogs is a group
 * and its sons are its children. Group rows show the catalog name and child count. Child rows show
 * the name and, once refresh supplies a map from catalog id to practice count, how often it was
 * practised. Tapping a child passes its Catalogs to the hosting context when that context
 * implements IActivity. Group and child lookups are bounds- and null-checked, so a null or short
 * catalog list yields zero counts and null items.
 */
package com.xh.module_bookshelf.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.dao.IActivity;

import java.util.List;
import java.util.Map;

public class ExAdapter extends BaseExpandableListAdapter {


    /**
     * Built only when the catalog list is non-empty, from the book id of the first catalog;
     * otherwise it stays null.
     */
    private QuestionModel questionModel;

    private Context context;

    private List<Catalogs> catalogs;

    /**
     * Maps a catalog id to its practice count, and stays null until refresh is first called.
     */
    private Map<String, Integer> practiceCounts;


    public ExAdapter(Context context, List<Catalogs> catalogs) {
        this.context = context;
        this.catalogs = catalogs;
        if (catalogs != null && catalogs.size() != 0) {
            questionModel = new QuestionModel(catalogs.get(0).getCatalog().getBookId(), "");
        }
    }

    /**
     * Replaces the count map and redraws every row so child rows pick up the new counts.
     */
    public void refresh(Map<String, Integer> map) {
        this.practiceCounts = map;
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {

        return catalogs == null ? 0 : catalogs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Both a null list and an out-of-range group give 0, as does a group whose sons list is
        // null.
        if (catalogs == null || groupPosition >= catalogs.size()) return 0;
        List<Catalogs> sons = catalogs.get(groupPosition).getSons();
        return sons == null ? 0 : sons.size();
    }


    @Override
    public Catalogs getGroup(int groupPosition) {
        if (catalogs != null && groupPosition < catalogs.size()) {
            return catalogs.get(groupPosition);
        }
        return null;
    }

    @Override
    public Catalogs getChild(int groupPosition, int childPosition) {
        if (catalogs != null && groupPosition < catalogs.size()) {

            List<Catalogs> sons = catalogs.get(groupPosition).getSons();

            if (sons != null && childPosition < sons.size()) {

                return sons.get(childPosition);
            }
        }

        return null;
    }


    /**
     * Ids are always 0 and hasStableIds is false, so the list cannot use ids to track rows across
     * changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view_item = LayoutInflater.from(context).inflate(R.layout.item_catalog_parent, null);

        TextView catalog_name = view_item.findViewById(R.id.catalog_title);
        TextView catalog_num = view_item.findViewById(R.id.catalog_num);
        ImageView img = view_item.findViewById(R.id.img);
        // The arrow image's selected state follows whether the group is expanded.
        img.setSelected(isExpanded);

        final Catalogs item = getGroup(groupPosition);
        if (item != null) {
            catalog_name.setText(item.getCatalog().getName());
            // The count is the number of sons, so a group with three sons shows "共3个篇段".
            catalog_num.setText("共" + getChildrenCount(groupPosition) + "个篇段");
        } else {
            catalog_name.setText("");
            catalog_num.setText("共" + "0" + "个篇段");
        }

        return view_item;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view_item = LayoutInflater.from(context).inflate(R.layout.item_catalog_child, null);
        TextView practice_name = view_item.findViewById(R.id.child_title);
        TextView practice_num = view_item.findViewById(R.id.child_num);

        getGroup(groupPosition);
        final Catalogs child = getChild(groupPosition, childPosition);

        if (child != null) {
            practice_name.setText(child.getCatalog().getName());
        } else {
            practice_name.setText("");
        }
        int practiceCount = 0;
        if (practiceCounts != null) {
            try {

                // A missing id makes get return null, and unboxing it throws; a null child throws
                // too. Either way the catch leaves the count at 0 and the count line blank.
                // Example: with the map {"a": 3} and child id "a", the line shows "已练习次：3次".
                practiceCount = practiceCounts.get(child.getCatalog().getId());
            } catch (Exception ignored) {
            }


        }
        if (practiceCount != 0) {
            practice_num.setText("已练习次：" + practiceCount + "次");
        } else practice_num.setText("");
        view_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns early when OnClickHelper reports a repeat tap within the 500 ms window.
                if (OnClickHelper.isFastDoubleClick(500L)) return;


                // The child, possibly null, is handed on only if the hosting context implements
                // IActivity. Any exception from operate is printed and swallowed, so a failing
                // handler does not crash the list.
                if (context instanceof IActivity) {
                    try {
                        ((IActivity) context).operate(child);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        return view_item;
    }


    /**
     * Children report themselves as not selectable; taps are handled by the listener each child
     * row sets on itself.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
