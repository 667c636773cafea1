/*
 * A segmented tab bar built on RadioGroup. init reads text sizes, text color, item size and three
 * edge backgrounds from resources and styled attributes. setTexts then rebuilds the group with one
 * RadioButton per label, drawn without the radio indicator. When there are several labels, the
 * first is checked and shown at the larger size. A tap or a call to setPosition checks one index,
 * enlarges and fake-bolds it, and resets the others. After a tap, a Context that implements
 * IChangeSelect is passed this view and the tapped index.
 */
package com.xh.alsstu.widget.swbt;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xh.alsstu.R;
import com.xh.alsstu.widget.IChangeSelect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewSwitch extends RadioGroup {

    /**
     * Background resource ids for the first, middle and last button when there are several labels.
     */
    private int startback;
    private int centerback;
    private int endback;
    /**
     * Unselected and selected text sizes, in pixels.
     */
    private int defaultsize;
    private int selectsize;
    private int txtcolor;

    private boolean txtblod;
    /**
     * Pixel value applied as each button's layout height in getson.
     */
    private int itemwidth;

    /**
     * Set in init; used to create buttons, and checked in changeState for IChangeSelect.
     */
    private Context context;

    public ViewSwitch(Context context) {
        super(context);
        init(context, null);
    }

    public ViewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Resource defaults, which any matching styled attribute below overrides.
        defaultsize = context.getResources().getDimensionPixelSize(R.dimen.sp_20);
        selectsize = context.getResources().getDimensionPixelSize(R.dimen.sp_24);
        txtcolor = context.getResources().getColor(R.color.color_switch);
        itemwidth = context.getResources().getDimensionPixelSize(R.dimen.dp_176);

        // Attributes are read by index; each one falls back to the resource value above or to a
        // bundled drawable.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewSwitch, 0, 0);
        if (typedArray != null) {
            try {
                startback = typedArray.getResourceId(5, R.drawable.back_left);
                centerback = typedArray.getResourceId(0, R.drawable.back_center);
                endback = typedArray.getResourceId(2, R.drawable.back_right);

                defaultsize = typedArray.getDimensionPixelSize(1, defaultsize);
                selectsize = typedArray.getDimensionPixelSize(4, selectsize);
                txtcolor = typedArray.getColor(7, txtcolor);
                txtblod = typedArray.getBoolean(6, false);
                itemwidth = typedArray.getDimensionPixelSize(3, itemwidth);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Recycling in finally releases the array even if one of the reads throws.
                typedArray.recycle();
            }
        }
    }

    /**
     * 设置数据
     *
     * @param resourceid
     */
    public void setTexts(int resourceid) {
        // Falls back to getContext() when the field is not set.
        if (context == null) {
            context = getContext();
        }

        String[] names = context.getResources().getStringArray(resourceid);
        setTexts(names);
    }

    /**
     * 设置数据
     *
     * @param names
     */
    public void setTexts(String[] names) {
        // A null array becomes an empty list, which only clears the group.
        List<String> list = new ArrayList<>();
        if (names != null) {
            // Arrays.asList gives a fixed-size view of the array, which is only read below.
            list = Arrays.asList(names);
        }
        setTexts(list);
    }

    /**
     * 设置数据
     *
     * @param names
     */
    public void setTexts(List<String> names) {

        // names must be non-null here.
        int size = names.size();
        // Existing buttons are always removed first, so an empty list leaves the group empty.
        removeAllViews();

        switch (size) {
            case 0:
                break;
            case 1: {
                String txt = names.get(0);
                // A single label gets the all-round background instead of the start, center and
                // end pieces.
                single(txt);
                break;
            }
            default:
                many(names);
                break;
        }
    }


    /**
     * Checks the button at position and resets the rest, without notifying IChangeSelect.
     */
    public void setPosition(int position) {
        int count = getChildCount();
        // Positions at or past the child count are ignored; for example, position 3 with 3 buttons
        // does nothing.
        if (count <= position) {
            return;
        }

        for (int i = 0; i < count; i++) {
            RadioButton radioButton = (RadioButton) getChildAt(i);
            if (i == position) {
                radioButton.setChecked(true);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectsize);
                radioButton.getPaint().setFakeBoldText(true);
            } else {
                radioButton.setChecked(false);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultsize);
                radioButton.getPaint().setFakeBoldText(false);
            }
        }
    }


    /**
     * Builds one checked button with the all-round background and the selected text size.
     */
    private void single(String name) {
        RadioButton son = getson(name);
        son.setBackgroundResource(R.drawable.back_all);
        son.setChecked(true);
        son.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectsize);
        addView(son);
    }

    private void many(List<String> names) {
        int s = 0;
        int size = names.size();
        // With three labels, index 0 gets startback and is checked, 1 gets centerback and 2 gets
        // endback; two labels give only start and end.
        while (s < size) {
            RadioButton son = getson(names.get(s));
            if (s == 0) {
                son.setBackgroundResource(startback);
                son.setChecked(true);
                son.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectsize);
            } else if (size - 1 == s) {
                son.setChecked(false);
                son.setBackgroundResource(endback);
                son.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultsize);
            } else {
                son.setChecked(false);
                son.setBackgroundResource(centerback);
                son.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultsize);
            }
            // The tag stores the index that changeState reads back; s is incremented only after
            // the position checks above.
            son.setTag(s++);
            son.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton son = (RadioButton) v;
                    changeState(son);
                }
            });
            addView(son);
        }
    }

    private RadioButton getson(String txt) {
        // Each button is created from the stored context, so init must have run first.
        RadioButton son = new RadioButton(context);
        // The width fills the group, and itemwidth is used as the height.
        son.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, itemwidth));
        // A null button drawable removes the radio circle, so only the background and text show.
        son.setButtonDrawable(null);
        son.setText(txt);
        son.setTextColor(txtcolor);
        return son;
    }

    private void changeState(RadioButton son) {
        // The index stored as the tag in many.
        int id = (int) son.getTag();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == id) {
                // At i == id the clicked button itself is updated; the others are fetched by
                // position, which assumes child order matches tag order.
                son.setChecked(true);
                son.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectsize);
                son.getPaint().setFakeBoldText(true);
            } else {
                RadioButton radioButton = (RadioButton) getChildAt(i);
                radioButton.setChecked(false);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultsize);
                radioButton.getPaint().setFakeBoldText(false);
            }
        }

        // The listener is found by casting the Context; if it does not implement IChangeSelect,
        // nothing is notified.
        if (context instanceof IChangeSelect) {
            IChangeSelect select = (IChangeSelect) context;
            select.change(this, id);
        }
    }
}
