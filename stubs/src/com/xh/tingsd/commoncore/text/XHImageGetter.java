// Stand-in for the maker's common-core library: HTML text whose <img> pictures load with Glide.
package com.xh.tingsd.commoncore.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * {@code XHImageGetter.of(html).transform(ScaleMaxTransformation.create()).into(textView)} shows the
 * HTML in the text view; each picture is loaded (url or file path) and drawn in place once it
 * arrives, scaled by the transformation.
 */
public class XHImageGetter {
    private final String html;
    private Transformation transformation;

    private XHImageGetter(String html) {
        this.html = html;
    }

    public static XHImageGetter of(String html) {
        return new XHImageGetter(html == null ? "" : html);
    }

    public XHImageGetter transform(Transformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public void into(TextView textView) {
        textView.setText(Html.fromHtml(html, source -> {
            PictureDrawable drawable = new PictureDrawable();
            Glide.with(textView.getContext()).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (transformation != null) {
                        int[] size = transformation.size(textView, width, height);
                        width = size[0];
                        height = size[1];
                    }
                    BitmapDrawable picture = new BitmapDrawable(textView.getResources(), bitmap);
                    picture.setBounds(0, 0, width, height);
                    drawable.picture = picture;
                    drawable.setBounds(0, 0, width, height);
                    // Re-setting the text makes the layout take the new size.
                    textView.setText(textView.getText());
                }
            });
            return drawable;
        }, null));
    }

    /** The size a picture is drawn at. */
    public interface Transformation {
        int[] size(TextView textView, int width, int height);
    }

    /** Shrinks a picture wider than the text view's content width, keeping its aspect ratio. */
    public static class ScaleMaxTransformation implements Transformation {
        public static ScaleMaxTransformation create() {
            return new ScaleMaxTransformation();
        }

        @Override
        public int[] size(TextView textView, int width, int height) {
            int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (max > 0 && width > max) {
                height = (int) ((long) height * max / width);
                width = max;
            }
            return new int[]{width, height};
        }
    }

    private static class PictureDrawable extends BitmapDrawable {
        Drawable picture;

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) {
                picture.draw(canvas);
            }
        }
    }
}
