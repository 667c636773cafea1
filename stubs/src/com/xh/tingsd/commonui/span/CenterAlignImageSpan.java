// Stand-in for the maker's common-UI library: an image span centred on the text line.
package com.xh.tingsd.commonui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Draws its picture vertically centred on the line. The picture can be swapped
 * ({@link #changeResId}); {@link #setInit} sizes each picture before it is drawn.
 */
public class CenterAlignImageSpan extends ImageSpan {
    private final Context context;
    private Drawable drawable;
    private Init init;
    private float textSize;
    private View.OnClickListener onClickListener;

    public CenterAlignImageSpan(Context context, int resId) {
        super(context, resId);
        this.context = context;
        this.drawable = load(resId);
    }

    public void setInit(Init init) {
        this.init = init;
        drawable = prepare(drawable);
    }

    public void changeResId(int resId) {
        drawable = load(resId);
    }

    /** Called when the picture is tapped in a SpanTextView. */
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    private Drawable load(int resId) {
        return prepare(ContextCompat.getDrawable(context, resId));
    }

    private Drawable prepare(Drawable d) {
        if (d == null) {
            return null;
        }
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return init != null ? init.init(d, textSize) : d;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textSize = paint.getTextSize();
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return d.getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        canvas.save();
        int transY = top + (bottom - top - d.getBounds().height()) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    /** Sizes a picture for the current text size and answers the picture to draw. */
    public interface Init {
        Drawable init(Drawable drawable, float textSize);
    }
}
