/*
 * Text view built from coloured pieces: callers add Piece objects, then call display to join them
 * into one spannable string, where each colour covers only its own piece's range. Pieces
 * accumulate until reset, and the screen changes only when display runs, so reset alone leaves the
 * old text showing.
 */
package com.xh.module_base.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段着色的 TextView：addPiece 加入片段，display 显示，reset 清空
 */
public class BabushkaText extends AppCompatTextView {
    private final List<Piece> pieces = new ArrayList<>();

    public BabushkaText(Context context) {
        super(context);
    }

    public BabushkaText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BabushkaText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addPiece(Piece piece) {
        pieces.add(piece);
    }

    public void reset() {
        pieces.clear();
    }

    public void display() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Piece piece : pieces) {
            // Start offset of this piece; e.g. after "Hi " (length 3), appending "you" spans 3 to
            // 6.
            int start = builder.length();
            builder.append(piece.text);
            // Pieces without a colour keep the view's default text colour.
            if (piece.textColor != null) {
                // Exclusive flags keep the colour from spreading to text inserted at either edge.
                builder.setSpan(new ForegroundColorSpan(piece.textColor), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }

    public static class Piece {
        private final String text;
        /**
         * Boxed so that null means no colour was set.
         */
        private final Integer textColor;

        private Piece(Builder builder) {
            // A null text becomes empty so append never receives null.
            this.text = builder.text == null ? "" : builder.text;
            this.textColor = builder.textColor;
        }

        public static class Builder {
            private final String text;
            private Integer textColor;

            public Builder(String text) {
                this.text = text;
            }

            public Builder textColor(int textColor) {
                this.textColor = textColor;
                return this;
            }

            public Piece build() {
                return new Piece(this);
            }
        }
    }
}
