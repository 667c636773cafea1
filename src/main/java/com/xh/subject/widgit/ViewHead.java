/*
 * A title bar widget. It inflates a back icon, a left label, a title and a right label into
 * itself, then applies the XML attribute values mostly through the same public setters callers use
 * later. Taps on the back icon, left label and right label all reach onClick, which tells them
 * apart by reference. The back icon and right label call into the object held in view when it
 * implements IBack or IMore, and the back icon then finishes the Activity. The left label calls a
 * separately registered listener.
 */
package com.xh.subject.widgit;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.module_base.util.OnClickHelper;
import com.xh.subject.R;
import com.xh.subject.dao.IBack;
import com.xh.subject.dao.IMore;
import com.xh.subject.dao.LeftTvClickListener;
import com.xh.xhcore.common.util.XHLog;

public class ViewHead extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * Receives the back and more callbacks. init sets it to the Context, so an Activity
     * implementing IBack or IMore gets them unless setView replaces it. It is tested with
     * instanceof at click time, so any object may be stored.
     */
    private Object view;
    private boolean hideLeft = false;//隐藏left
    private LinearLayout left;
    public ImageView back;
    private TextView backTv;
    private TextView title;
    private TextView moreTv;

    private String backText;
    private String titleText;
    private String rightText;
    //颜色
    private int backColor = -0x1;
    /**
     * Each color default is -0x1, which is -1, or 0xFFFFFFFF as an ARGB int: opaque white. init
     * skips only colors equal to 0, so these defaults are applied even with no color attribute,
     * and all three texts start white.
     */
    private int titleColor = -0x1;
    private int rightColor = -0x1;
    //大小
    private int backSize;
    /**
     * All three sizes are pixels. init loads the defaults from the sp_22, sp_26 and sp_20
     * dimension resources with getDimensionPixelSize, and the setters apply them with
     * COMPLEX_UNIT_PX.
     */
    private int titleSize;
    private int rightSize;
    private Drawable leftDraw;
    private Drawable rightDraw;
    private Drawable leftback;

    public void setLeftTvClickListener(LeftTvClickListener leftTvClickListener) {
        this.leftTvClickListener = leftTvClickListener;
    }

    LeftTvClickListener leftTvClickListener;

    public ViewHead(Context context) {
        super(context);
        // Every constructor goes through init. With null attrs no XML attributes are read, and
        // only the resource default sizes and the white colors apply.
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

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.view = context;
        // Passing this as the root attaches the inflated children to this layout. The returned
        // view is this layout itself, which the findViewById calls below search.
        View viewgroup = LayoutInflater.from(context).inflate(R.layout.view_head, this);
        // Defaults are loaded before the attributes are read because each getDimensionPixelSize
        // call below falls back to the current field value when its attribute is absent.
        backSize = context.getResources().getDimensionPixelSize(R.dimen.sp_22);
        titleSize = context.getResources().getDimensionPixelSize(R.dimen.sp_26);
        rightSize = context.getResources().getDimensionPixelSize(R.dimen.sp_20);
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewHead, 0, 0);
            if (typedArray != null) {
                // If reading throws, the fields not yet read keep their defaults and the error is
                // only logged. recycle in finally returns the TypedArray in both cases.
                try {
                    hideLeft = typedArray.getBoolean(R.styleable.ViewHead_left, false);
                    backText = typedArray.getString(R.styleable.ViewHead_lefttext);
                    titleText = typedArray.getString(R.styleable.ViewHead_titletext);
                    rightText = typedArray.getString(R.styleable.ViewHead_righttext);
                    backColor = typedArray.getColor(R.styleable.ViewHead_leftcolor, backColor);
                    titleColor = typedArray.getColor(R.styleable.ViewHead_titlecolor, titleColor);
                    rightColor = typedArray.getColor(R.styleable.ViewHead_rightcolor, rightColor);

                    backSize = typedArray.getDimensionPixelSize(R.styleable.ViewHead_leftsize, backSize);
                    titleSize = typedArray.getDimensionPixelSize(R.styleable.ViewHead_titlesize, titleSize);
                    rightSize = typedArray.getDimensionPixelSize(R.styleable.ViewHead_rightsize, rightSize);

                    leftDraw = typedArray.getDrawable(R.styleable.ViewHead_leftdraw);
                    rightDraw = typedArray.getDrawable(R.styleable.ViewHead_rightdraw);

                    leftback = typedArray.getDrawable(R.styleable.ViewHead_leftback);

                } catch (Exception e) {
                    XHLog.e("error", "e");
                } finally {
                    typedArray.recycle();
                }
            }
        }
        left = (LinearLayout) viewgroup.findViewById(R.id.left);
        back = (ImageView) viewgroup.findViewById(R.id.back);
        backTv = (TextView) viewgroup.findViewById(R.id.back_tv);
        title = (TextView) viewgroup.findViewById(R.id.title);
        moreTv = (TextView) viewgroup.findViewById(R.id.more_tv);

        back.setOnClickListener(this);
        backTv.setOnClickListener(this);
        moreTv.setOnClickListener(this);

        if (hideLeft) {
            hideLeft();
        }
        if (!TextUtils.isEmpty(backText)) {
            setLeftTV(backText);
        }
        if (!TextUtils.isEmpty(titleText)) {
            setTitle(titleText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            setRightTV(rightText);
        }

        // Only 0 (fully transparent) is skipped, and since the defaults are -1 these calls run
        // unless an attribute explicitly resolves to 0.
        if (backColor != 0) {
            setLeftColor(backColor);
        }
        if (titleColor != 0) {
            setTitleColor(titleColor);
        }
        if (rightColor != 0) {
            setRightColor(rightColor);
        }

        // A size is skipped only when it is 0. For example, with no leftsize attribute, backSize
        // keeps the sp_22 pixel value and is still applied here.
        if (backSize != 0) {
            setLeftSize(backSize);
        }

        if (titleSize != 0) {
            setTitleSize(titleSize);
        }


        if (rightSize != 0) {
            setRightSize(rightSize);
        }

        if (leftDraw != null) {
            setLeftDraw(leftDraw);
        }
        if (rightDraw != null) {
            setRightDraw(rightDraw);
        }
        if (leftback != null) {
            back.setImageDrawable(leftback);
        }
    }

    /**
     * 设置返回按钮图片
     *
     * @param iconBack
     */
    public void setBack(int iconBack) {
        back.setImageResource(iconBack);
    }

    public void setView(Object view) {
        // Replaces the receiver of the back and more callbacks. Passing null stops them, but the
        // back icon still finishes the Activity.
        this.view = view;
    }

    public void setLeftTV(String bk) {
        if (backTv != null) {
            // Two spaces are appended as padding, so setLeftTV("Back") shows "Back  ". setRightTV
            // and setRight do the same.
            backTv.setText(bk + "  ");
        }
    }

    public void setLeftTV(int bk) {
        setLeftTV(context.getResources().getString(bk));
    }

    public void setLeftColor(int color) {
        if (backTv != null) {
            backTv.setTextColor(color);
        }
    }

    public void setLeftSize(int size) {
        if (backTv != null) {
            backTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void hideLeft() {
        if (back != null) {
            // Only the back icon is hidden; the left label and its container stay visible. GONE
            // frees the icon's space.
            back.setVisibility(View.GONE);
        }
    }


    public void setTitle(String tl) {
        if (title != null) {
            title.setText(tl);
        }
    }

    public void setTitle(int tl) {
        setTitle(context.getResources().getString(tl));
    }

    public void setTitleSize(int size) {
        if (title != null) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setTitle(String tl, int size) {
        if (title != null) {
            title.setText(tl);
            // Unlike setTitleSize, this uses TextView.setTextSize(float), which takes sp units. So
            // 20 here means 20sp, while setTitleSize(20) means 20 pixels; setTitle(int, int) and
            // setRight behave the same way.
            title.setTextSize(size);
        }
    }

    public void setTitle(int tl, int size) {
        if (title != null) {
            setTitle(tl);
            title.setTextSize(size);
        }
    }

    public void setTitleColor(int color) {
        if (title != null) {
            title.setTextColor(color);
        }
    }

    public void setRightTV(String tl) {
        if (moreTv != null) {
            moreTv.setText(tl + "  ");
        }
    }

    public void setRightTV(int tl) {
        setRightTV(context.getResources().getString(tl));
    }

    public void setRightSize(int size) {
        if (moreTv != null) {
            moreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setRight(String tl, int size) {
        if (moreTv != null) {
            moreTv.setText(tl + "  ");
            moreTv.setTextSize(size);
        }
    }

    public void setRight(int tl, int size) {
        if (moreTv != null) {
            setRightTV(tl);
            moreTv.setTextSize(size);
        }
    }

    public void setRightColor(int color) {
        if (moreTv != null) {
            moreTv.setTextColor(color);
        }
    }

    public void setLeftDraw(Drawable leftDraw) {
        if (backTv != null) {
            if (leftDraw == null) {
                backTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                // The drawable goes in the end (right) slot of the left label, after its text.
                // Intrinsic bounds are applied, so no setBounds call is needed.
                backTv.setCompoundDrawablesWithIntrinsicBounds(null, null, leftDraw, null);
            }
        }
    }

    public void setRightDraw(Drawable rightDraw) {
        // setCompoundDrawables uses the drawable's current bounds, so the caller must set bounds
        // first. init passes the rightdraw attribute drawable here without setting any.
        if (moreTv != null) {
            if (rightDraw == null) {
                moreTv.setCompoundDrawables(null, null, null, null);
            } else {
                moreTv.setCompoundDrawables(null, null, rightDraw, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that OnClickHelper judges to fall within 500 ms of the previous one is
        // ignored, whichever child it came from.
        if (OnClickHelper.isFastDoubleClick(500L)) {
            return;
        }
        if (v == back) {
            // The IBack callback runs first, then the context is cast to Activity and finished
            // regardless. So the widget must be built with an Activity context, or a
            // ClassCastException is thrown here.
            if (view != null && view instanceof IBack) {
                ((IBack) view).back();
            }
            ((Activity) context).finish();
        } else if (v == moreTv) {
            // The right label has no default action; without an IMore receiver the tap does
            // nothing.
            if (view != null && view instanceof IMore) {
                ((IMore) view).more();
            }
        } else if (v == backTv) {
            if (leftTvClickListener != null) {
                leftTvClickListener.leftClick();
            }
        }
    }
}
