// Stand-in for the maker's book-helper feature library: what the catalog picker shows.
package com.xh.tingsd.bussiness.bookhelper.params;

import java.io.Serializable;

public class CatalogSelectPageParam implements Serializable {
    private final String bookId;
    private final boolean showSelect;
    private final String lastArrangement;

    private CatalogSelectPageParam(Builder builder) {
        this.bookId = builder.bookId;
        this.showSelect = builder.showSelect;
        this.lastArrangement = builder.lastArrangement;
    }

    public String getBookId() {
        return bookId;
    }

    /** Whether entries can be selected (check boxes shown). */
    public boolean isShowSelect() {
        return showSelect;
    }

    /** The catalog id used last time (marked in the list), or null. */
    public String getLastArrangement() {
        return lastArrangement;
    }

    public static class Builder {
        private String bookId;
        private boolean showSelect;
        private String lastArrangement;

        public Builder setBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder setShowSelect(boolean showSelect) {
            this.showSelect = showSelect;
            return this;
        }

        public Builder setLastArrangement(String lastArrangement) {
            this.lastArrangement = lastArrangement;
            return this;
        }

        public CatalogSelectPageParam build() {
            return new CatalogSelectPageParam(this);
        }
    }
}
