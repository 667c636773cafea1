/*
 * A title bar widget with a back icon, a left text, a title, a right text and a report-error icon,
 * inflated from a layout. Its look can come from styleable XML attributes, read once in init and
 * applied through the same public setters callers use later. Taps reach onClick. The back icon
 * calls IBack.back on the object stored by setView, which is the Context by default, and then
 * finishes the Activity. The right text calls IMore.more, and the left text calls the
 * LeftTvClickListener. The back path casts the Context to Activity without a check, so any other
 * Context makes that cast throw.
 */
package com.xh.subject.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.module_base.util.OnClickHelper;
import com.xh.subject.R;
import com.xh.subject.dao.IBack;
import com.xh.subject.dao.IMore;
import com.xh.subject.dao.LeftTvClickListener;

public class ViewHead extends RelativeLayout implements OnClickListener {

    private TextView backTv, moreTv;
    public ImageView back, ivReportError;
    private TextView title;
    private LinearLayout left;
    /**
     * Receiver of the back and more callbacks; it defaults to the Context, so an Activity
     * implementing IBack or IMore gets them without calling setView.
     */
    private Object view;
    private Context context;
    private Drawable leftDraw, rightDraw;
    /**
     * A colour of -1 is opaque white as an ARGB int, so the three texts turn white unless an
     * attribute sets another colour. The sizes are pixel values.
     */
    private int backColor = -1, titleColor = -1, rightColor = -1, backSize, titleSize, rightSize;
    private String backText, titleText, rightText;
    /**
     * Set from the "left" attribute; true hides only the back icon, while the left text stays.
     */
    private boolean hideLeft = false;
    private Drawable leftback;
    LeftTvClickListener leftTvClickListener;

    public void setLeftTvClickListener(LeftTvClickListener leftTvClickListener) {
        this.leftTvClickListener = leftTvClickListener;
    }

    public ViewHead(Context context) {
        super(context);
        init(context, null);
    }

    public ViewHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public ViewHead(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    private void init(Context c, AttributeSet attrs) {
        this.context = c;
        this.view = c;
        View headView = LayoutInflater.from(c).inflate(R.layout.view_head, this);
        // The defaults come from dimension resources in pixels; the title size has no attribute,
        // so it is always this resource value.
        backSize = c.getResources().getDimensionPixelSize(R.dimen.sp_22);
        titleSize = c.getResources().getDimensionPixelSize(R.dimen.sp_26);
        rightSize = c.getResources().getDimensionPixelSize(R.dimen.sp_20);
        if (attrs != null) {
            // The attributes are recycled in finally even if a read throws, and a throwing read
            // leaves all later fields at their defaults.
            TypedArray a = c.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.ViewHead, 0, 0);
            if (a != null) {
                try {
                    hideLeft = a.getBoolean(R.styleable.ViewHead_left, false);
                    backText = a.getString(R.styleable.ViewHead_lefttext);
                    titleText = a.getString(R.styleable.ViewHead_titletext);
                    rightText = a.getString(R.styleable.ViewHead_righttext);
                    backColor = a.getColor(R.styleable.ViewHead_leftcolor, backColor);
                    titleColor = a.getColor(R.styleable.ViewHead_titlecolor, titleColor);
                    rightColor = a.getColor(R.styleable.ViewHead_rightcolor, rightColor);
                    backSize = a.getDimensionPixelSize(R.styleable.ViewHead_leftsize, backSize);
                    rightSize = a.getDimensionPixelSize(R.styleable.ViewHead_rightsize, rightSize);
                    leftDraw = a.getDrawable(R.styleable.ViewHead_leftdraw);
                    rightDraw = a.getDrawable(R.styleable.ViewHead_rightdraw);
                    leftback = a.getDrawable(R.styleable.ViewHead_leftback);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    a.recycle();
                }
            }
        }
        left = (LinearLayout) headView.findViewById(R.id.left);
        back = (ImageView) headView.findViewById(R.id.back);
        backTv = (TextView) headView.findViewById(R.id.back_tv);
        title = (TextView) headView.findViewById(R.id.title);
        moreTv = (TextView) headView.findViewById(R.id.more_tv);
        ivReportError = (ImageView) headView.findViewById(R.id.iv_report_error);

        // Only these three views route to onClick; left and ivReportError get no listener here.
        back.setOnClickListener(this);
        backTv.setOnClickListener(this);
        moreTv.setOnClickListener(this);

        // Empty strings and null drawables are skipped, so the layout's own values remain. A
        // colour or size of 0 is skipped too, so an attribute colour of 0 (transparent) leaves the
        // layout colour in place.
        if (hideLeft)
            hideLeft();
        if (!TextUtils.isEmpty(backText))
            setLeftTV(backText);
        if (!TextUtils.isEmpty(titleText))
            setTitle(titleText);
        if (!TextUtils.isEmpty(rightText))
            setRightTV(rightText);
        if (backColor != 0)
            setLeftColor(backColor);
        if (titleColor != 0)
            setTitleColor(titleColor);
        if (rightColor != 0)
            setRightColor(rightColor);
        if (backSize != 0)
            setLeftSize(backSize);
        if (titleSize != 0)
            setTitleSize(titleSize);
        if (rightSize != 0)
            setRightSize(rightSize);
        if (leftDraw != null)
            setLeftDraw(leftDraw);
        if (rightDraw != null)
            setRightDraw(rightDraw);
        // Replaces the back icon's image, unlike leftdraw, which goes beside the left text.
        if (leftback != null)
            back.setImageDrawable(leftback);
    }

    public void setBack(int id) {
        back.setImageResource(id);
    }

    /**
     * Accepts any object; only instances of IBack or IMore get the matching callback in onClick.
     */
    public void setView(Object v) {
        view = v;
    }

    /**
     * Two spaces are appended, e.g. "Back" is shown as "Back  "; setRightTV and setRight do the
     * same.
     */
    public void setLeftTV(String t) {
        if (backTv != null)
            backTv.setText(t + "  ");
    }

    public void setLeftTV(int id) {
        setLeftTV(context.getResources().getString(id));
    }

    public void setLeftColor(int color) {
        if (backTv != null)
            backTv.setTextColor(color);
    }

    /**
     * The size is in pixels, matching the dimension values from init; setLeftSize, setTitleSize
     * and setRightSize all use this unit.
     */
    public void setLeftSize(int size) {
        if (backTv != null)
            backTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void hideLeft() {
        if (back != null)
            back.setVisibility(View.GONE);
    }

    public void setTitle(String t) {
        if (title != null)
            title.setText(t);
    }

    public void setTitle(int id) {
        setTitle(context.getResources().getString(id));
    }

    public void setTitleSize(int size) {
        if (title != null)
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Unlike setTitleSize, this uses TextView.setTextSize(float), which reads the size in sp, not
     * pixels.
     */
    public void setTitle(String t, int size) {
        if (title != null) {
            title.setText(t);
            title.setTextSize(size);
        }
    }

    /**
     * setTitle(int) already checks title, and the size here is again in sp.
     */
    public void setTitle(int id, int size) {
        if (title != null) {
            setTitle(id);
            title.setTextSize(size);
        }
    }

    public void setTitleColor(int color) {
        if (title != null)
            title.setTextColor(color);
    }

    public void setRightTV(String t) {
        if (moreTv != null)
            moreTv.setText(t + "  ");
    }

    public void setRightTV(int id) {
        setRightTV(context.getResources().getString(id));
    }

    public void setRightSize(int size) {
        if (moreTv != null)
            moreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The size is in sp, unlike setRightSize, which uses pixels.
     */
    public void setRight(String t, int size) {
        if (moreTv != null) {
            moreTv.setText(t + "  ");
            moreTv.setTextSize(size);
        }
    }

    public void setRight(int id, int size) {
        if (moreTv != null) {
            setRightTV(id);
            moreTv.setTextSize(size);
        }
    }

    public void setRightColor(int color) {
        if (moreTv != null)
            moreTv.setTextColor(color);
    }

    /**
     * The drawable sits at the end of the left text with its intrinsic bounds; null clears all
     * four compound drawables.
     */
    public void setLeftDraw(Drawable drawable) {
        if (backTv != null) {
            if (drawable == null) {
                backTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
            } else {

                backTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        drawable, null);
            }
        }
    }

    /**
     * setCompoundDrawables keeps the drawable's current bounds, so the caller must set them
     * beforehand or it draws at zero size; setLeftDraw has no such need.
     */
    public void setRightDraw(Drawable drawable) {
        if (moreTv != null) {
            if (drawable == null) {
                moreTv.setCompoundDrawables(null, null, null, null);
            } else {
                moreTv.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The repeat-tap filter covers all three targets.
        if (OnClickHelper.isFastDoubleClick(500))
            return;
        // IBack.back runs first and the Activity is then finished in every case; the callback
        // cannot prevent the finish.
        if (v == back) {
            if (view != null && view instanceof IBack) {
                ((IBack) view).back();
            }
            ((Activity) context).finish();
        } else if (v == moreTv) {
            // The right text does nothing unless the stored view implements IMore.
            if (view != null && view instanceof IMore) {
                ((IMore) view).more();
            }
        } else if (v == backTv) {
            //左侧TextView监听
            if (leftTvClickListener != null) {
                // The left text only fires leftClick and does not finish the Activity, unlike the
                // back icon.
                leftTvClickListener.leftClick();
            }
        }
    }

}
