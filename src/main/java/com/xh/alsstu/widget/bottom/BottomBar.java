/*
 * Bottom tab bar built from an XML tab resource: on construction it inflates its layout, reads the
 * tab resource id from the BottomBar styleable and has TabParser turn it into Tab views. Tabs get
 * sequential positions, equal weight and this bar as their click listener, and tab 0 is selected.
 * A click on another tab that OnClickHelper does not report as a fast double click moves the
 * selection. It then tells the hosting context through IChangeSelect if the context implements it.
 */
package com.xh.alsstu.widget.bottom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.XmlRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.alsstu.R;
import com.xh.alsstu.widget.IChangeSelect;
import com.xh.module_base.util.OnClickHelper;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout root;
    private List<String> titles = new ArrayList<>();
    /**
     * Index of the selected tab; it starts at 0, so the first parsed tab is selected.
     */
    private int currentTabPosition = 0;
    private int tabXmlResource;
    /**
     * One LayoutParams instance with weight 1 is shared by every tab, so the tabs split the root's
     * space equally.
     */
    private LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
            .MATCH_PARENT, 1);

    public BottomBar(Context context) {
        super(context);
        init(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View root = inflate(context, R.layout.view_bottombar, this);
        this.root = ((LinearLayout) root.findViewById(R.id.root));

        // Index 0 of the BottomBar styleable is read as the tab XML id. The one-argument
        // constructor passes null attrs, so it gets 0 here and setItems throws.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BottomBar, 0, 0);
        try {
            tabXmlResource = styledAttributes.getResourceId(0, 0);
        } finally {
            styledAttributes.recycle();
        }

        setItems(tabXmlResource);
    }

    /**
     * Set the bar's elements using an XML resource.
     *
     * @param xmlRes The XML resource id.
     */
    public void setItems(@XmlRes int xmlRes) {
        if (xmlRes == 0) {
            throw new RuntimeException("No items specified for the BottomBar!");
        }
        TabParser parser = new TabParser(getContext(), xmlRes);
        updateItems(parser.getTabs());
    }

    /**
     * Add the Tabs to the layout and define their listeners.
     *
     * @param items The constructed List of Tabs.
     */
    private void updateItems(List<Tab> items) {
        // Positions restart at 0 on each call, and titles and root are not cleared, so a second
        // setItems inserts new tabs in front of the earlier ones.
        int index = 0;
        for (Tab tab : items) {
            tab.setPosition(index);
            titles.add(tab.getTitle());
            if (index == currentTabPosition) {
                tab.select(true);
            } else {
                tab.select(false);
            }
            // Set the onClick listener and add them to the main View.
            tab.setOnClickListener(this);
            tab.setLayoutParams(params);
            root.addView(tab, index);
            index++;
        }
    }

    public List<String> getTitles() {
        // Returns the live list, so changes a caller makes to it show up here.
        return titles;
    }

    public int getCurrent(){
        return currentTabPosition;
    }

    public Tab getTab(int index){
        // Child index equals tab position only while root holds just the tabs added by
        // updateItems, in their order.
        return (Tab) root.getChildAt(index);
    }

    @Override
    public void onClick(View v) {
        Tab tab = (Tab) v;
        // Tapping the tab that is already selected does nothing and sends no callback.
        if (currentTabPosition == tab.getPosition()){
            return;
        }
        if (OnClickHelper.isFastDoubleClick(200)) {
            return;
        }
        // Deselects the old tab before currentTabPosition is overwritten, because getTab reads
        // that field.
        getTab(currentTabPosition).select(false);
        currentTabPosition = tab.getPosition();
        tab.select(true);
        if (context instanceof IChangeSelect){
            ((IChangeSelect)context).change(this,currentTabPosition);
        }
    }
}
