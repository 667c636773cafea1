// Stand-in for the maker's common-core library: finds the English word under a touch point.
package com.xh.tingsd.commoncore.help;

import android.text.Layout;
import android.widget.TextView;

public class WordFindHelper {

    /** The word at ({@code x}, {@code y}) in the view's coordinates, or null when there is none. */
    public static FindResult handleClickWord(TextView textView, float x, float y) {
        Layout layout = textView == null ? null : textView.getLayout();
        if (layout == null) {
            return null;
        }
        CharSequence text = textView.getText();
        int line = layout.getLineForVertical((int) y - textView.getTotalPaddingTop() + textView.getScrollY());
        float lineX = x - textView.getTotalPaddingLeft() + textView.getScrollX();
        if (lineX < layout.getLineLeft(line) || lineX > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, lineX);
        if (offset >= text.length() || !isWordChar(text.charAt(offset))) {
            if (offset > 0 && offset - 1 < text.length() && isWordChar(text.charAt(offset - 1))) {
                offset--;
            } else {
                return null;
            }
        }
        int start = offset;
        while (start > 0 && isWordChar(text.charAt(start - 1))) {
            start--;
        }
        int end = offset;
        while (end < text.length() && isWordChar(text.charAt(end))) {
            end++;
        }
        // Quotes and hyphens at the edges are not part of the word.
        while (start < end && !Character.isLetterOrDigit(text.charAt(start))) {
            start++;
        }
        while (end > start && !Character.isLetterOrDigit(text.charAt(end - 1))) {
            end--;
        }
        if (start >= end) {
            return null;
        }
        return new FindResult(text.subSequence(start, end).toString(), start, end);
    }

    private static boolean isWordChar(char c) {
        return (c < 128 && Character.isLetterOrDigit(c)) || c == '\'' || c == '-';
    }

    /** A found word and its span [start, subTextEnd) in the text. */
    public static class FindResult {
        private final String word;
        private final int start;
        private final int subTextEnd;

        public FindResult(String word, int start, int subTextEnd) {
            this.word = word;
            this.start = start;
            this.subTextEnd = subTextEnd;
        }

        public String getWord() {
            return word;
        }

        public int getStart() {
            return start;
        }

        public int getSubTextEnd() {
            return subTextEnd;
        }
    }
}
