// Stand-in for the maker's bookshelf feature library: the category tabs and book grid shared by its shelf screens.
package com.xh.tingsd.tings.bookshelf.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.xh.book.BookRxHelper;
import com.xh.book.entity.Book;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.tingsd.commoncore.http.base.HTTPRequest;
import com.xh.tingsd.commoncore.manger.UserInfoManager;
import com.xh.tingsd.tings.bookshelf.data.bean.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * One tab per category of the host; the selected category's books come from
 * {@code GET /api/v2/bookOnlineTypes/shelfBook} (categoryId, gradeId, subjectId, schoolId,
 * userId), are kept in the book store with their local state, and are shown as a grid of cover,
 * name and an action that follows the state. Taps go to the host through the subclass.
 */
public abstract class CategoryBooksFragment extends Fragment {
    protected static final String ARG_CATEGORY_ID = "categoryId";
    protected static final String ARG_SHOW_TABS = "showTabs";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<Book> books = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private List<Category> categories = new ArrayList<>();
    private Category current;
    private LinearLayout tabs;
    private TextView empty;

    /** The host's categories. */
    protected abstract List<Category> categories();

    /** Text of the action for a book in {@link Book#STATE_READY}. */
    protected abstract String readyAction();

    protected abstract void onCover(Book book, Category category);

    protected abstract void onDownload(Book book, Category category);

    protected abstract void onUpdate(Book book, Category category);

    protected abstract void onReady(Book book, Category category);

    /** The order to show the loaded books in; as loaded by default. */
    protected Single<List<Book>> order(List<Book> loaded, Category category) {
        return Single.just(loaded);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        scroll.addView(tabs);
        boolean showTabs = getArguments() == null || getArguments().getBoolean(ARG_SHOW_TABS, true);
        scroll.setVisibility(showTabs ? View.VISIBLE : View.GONE);
        root.addView(scroll);
        empty = new TextView(context);
        empty.setText("暂无书本");
        empty.setGravity(Gravity.CENTER);
        empty.setPadding(0, dp(48), 0, dp(48));
        empty.setVisibility(View.GONE);
        root.addView(empty);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 3));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categories = categories();
        int wanted = getArguments() == null ? 0 : getArguments().getInt(ARG_CATEGORY_ID, 0);
        // The category asked for, else the first one.
        Category first = null;
        for (Category category : categories) {
            TextView tab = new TextView(requireContext());
            tab.setText(category.getCategoryName());
            tab.setPadding(dp(16), dp(12), dp(16), dp(12));
            tab.setTag(category);
            tab.setOnClickListener(v -> select(category));
            tabs.addView(tab);
            if (first == null || (category.getCategoryId() == wanted && first.getCategoryId() != wanted)) {
                first = category;
            }
        }
        if (first != null) {
            select(first);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    private void select(Category category) {
        current = category;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean on = tab.getTag() == category;
            tab.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(on ? Color.rgb(0x5a, 0x80, 0xeb) : Color.DKGRAY);
        }
        load(category);
    }

    private void load(Category category) {
        disposables.clear();
        Map<String, Object> params = new HashMap<>();
        params.put("categoryId", category.getCategoryId());
        params.put("gradeId", category.getGradeId());
        params.put("subjectId", category.getSubject());
        params.put("schoolId", UserInfoManager.get().getSchoolId());
        params.put("userId", UserInfoManager.get().getUserId());
        disposables.add(HTTPRequest.sendGet("/api/v2/bookOnlineTypes/shelfBook")
                .setData(params)
                .<List<Book>>send(new TypeToken<List<Book>>() {
                }.getType())
                .compose(BookRxHelper.insertAndInitVersion(category.getCategoryId()))
                .flatMap(loaded -> order(loaded, category))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    if (current == category) {
                        show(loaded);
                    }
                }, e -> {
                    MessageHelper.showToast(e.getMessage());
                    show(new ArrayList<>());
                }));
    }

    private void show(List<Book> loaded) {
        books.clear();
        books.addAll(loaded);
        adapter.notifyDataSetChanged();
        empty.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Works out the local state of the shown book {@code bookId} again (all shown books when empty). */
    public void refreshUi(String bookId) {
        List<Book> targets = new ArrayList<>();
        for (Book book : books) {
            if (bookId == null || bookId.isEmpty() || bookId.equals(book.getBookId())) {
                targets.add(book);
            }
        }
        disposables.add(Observable.fromIterable(targets)
                .concatMapSingle(BookRxHelper::reloadBookLocalVersion)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> adapter.notifyDataSetChanged(), e -> MessageHelper.showToast(e.getMessage())));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(dp(8), dp(8), dp(8), dp(8));
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cover.setBackgroundColor(Color.LTGRAY);
            item.addView(cover, new LinearLayout.LayoutParams(dp(96), dp(128)));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setMaxLines(2);
            item.addView(name);
            TextView action = new TextView(context);
            action.setGravity(Gravity.CENTER);
            action.setPadding(dp(12), dp(6), dp(12), dp(6));
            action.setTextColor(Color.WHITE);
            item.addView(action);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Book book = books.get(position);
            Category category = current;
            LinearLayout item = (LinearLayout) holder.itemView;
            ImageView cover = (ImageView) item.getChildAt(0);
            TextView name = (TextView) item.getChildAt(1);
            TextView action = (TextView) item.getChildAt(2);
            if (book.getBookCoverUrl() != null && !book.getBookCoverUrl().isEmpty()) {
                Glide.with(cover.getContext()).load(book.getBookCoverUrl()).into(cover);
            } else {
                cover.setImageDrawable(null);
            }
            cover.setOnClickListener(v -> onCover(book, category));
            name.setText(book.getBookName());
            switch (book.getBookStateUi()) {
                case Book.STATE_READY:
                    action.setText(readyAction());
                    action.setBackgroundColor(Color.rgb(0x5a, 0x80, 0xeb));
                    action.setOnClickListener(v -> onReady(book, category));
                    break;
                case Book.STATE_NEED_UPDATE:
                    action.setText("更新");
                    action.setBackgroundColor(Color.rgb(0xf5, 0xa6, 0x23));
                    action.setOnClickListener(v -> onUpdate(book, category));
                    break;
                default:
                    action.setText("下载");
                    action.setBackgroundColor(Color.rgb(0x4c, 0xaf, 0x50));
                    action.setOnClickListener(v -> onDownload(book, category));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }
}
