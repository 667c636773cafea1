/*
 * A FrameLayout tab that inflates a text view and a rounded image, styles the text from ViewCheck
 * XML attributes, and shows the image only while selected. init reads the text color, size,
 * content, side padding, gravity and a corner radius, and uses defaults where an attribute is
 * absent. setSelected passes the state to the text, so its color state list can switch.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.xh.module_bookshelf.R;

public class ViewCheck extends FrameLayout {

    private ColorStateList color_2;
    private int size;
    private int left;
    private int right;
    private TextView text;
    private String content;
    private Context context;
    private RoundedImageView img;
    /**
     * -100 means no vc_gravity was given, so the text keeps the gravity it was inflated with.
     */
    private int gravity = -100;
    private int radius;

    public ViewCheck(Context context) {
        super(context);
        init(context, null);
    }

    public ViewCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewCheck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // The default text size in pixels, used when vc_size is absent.
        size = context.getResources().getDimensionPixelSize(R.dimen.sp_22);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewCheck, 0, 0);
        if (a != null) {
            try {
                color_2 = a.getColorStateList(R.styleable.ViewCheck_vc_color);
                size = a.getDimensionPixelSize(R.styleable.ViewCheck_vc_size, size);
                content = a.getString(R.styleable.ViewCheck_vc_content);
                // left and right stay 0 unless set, so padding is applied only if either one is
                // non-zero, and vertical padding is then forced to 0.
                left = a.getDimensionPixelSize(R.styleable.ViewCheck_vc_left, left);
                right = a.getDimensionPixelSize(R.styleable.ViewCheck_vc_right, right);
                gravity = a.getInt(R.styleable.ViewCheck_vc_gravity, gravity);
                radius = a.getDimensionPixelSize(R.styleable.ViewCheck_vc_radius, 0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }
        if (color_2 == null) {
            // The shared tab color list is the fallback when vc_color is absent or could not be
            // read.
            color_2 = context.getResources().getColorStateList(R.color.tab_text_colors);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_check, this);
        text = rootView.findViewById(R.id.text);
        img = rootView.findViewById(R.id.img);
        text.setTextColor(color_2);
        // size is already in pixels, so it is applied in px units to avoid a second sp scaling.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (content != null)
            text.setText(content);
        if (left != 0 || right != 0)
            text.setPadding(left, 0, right, 0);
        if (-100 != gravity)
            text.setGravity(gravity);
        if (radius != 0) {
            // Only the last corner argument gets the radius. A radius of 0 leaves the image as
            // inflated.
            img.setCornerRadius(0, 0, 0, radius);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (text != null) {
            text.setSelected(selected);
        }
        if (img != null) {
            if (selected) {
                img.setVisibility(VISIBLE);
            } else {
                img.setVisibility(GONE);
            }
        }
    }

    /**
     * Changes only the shown text. The content field keeps the XML value.
     */
    public void setText(String content) {
        if (text != null) {
            text.setText(content);
        }
    }
}
