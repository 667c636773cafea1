// Stand-in for the maker's book-helper feature library: the catalog picker of a downloaded book.
package com.xh.tingsd.bussiness.bookhelper.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.tingsd.bussiness.bookhelper.adapter.CatalogSelectAdapter;
import com.xh.tingsd.bussiness.bookhelper.bean.CatalogMenu;
import com.xh.tingsd.bussiness.bookhelper.contract.CatalogSelectMainContract;
import com.xh.tingsd.bussiness.bookhelper.params.CatalogSelectPageParam;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.tingsd.commoncore.manger.UserInfoManager;
import com.xh.tingsd.resource.bookcontent.entity.Catalog;
import com.xuehai.platform.file.FilePathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The catalog tree of a downloaded book ({@code books/<bookId>/download.db}, table CATALOG, live
 * rows DELETE_TYPE = 2, roots PARENT_ID "0") as an indented list; leaves can be selected. The host
 * ({@link CatalogSelectMainContract.CallBack}, the activity or parent fragment) is told of taps
 * and of every change of the selection.
 */
public class CatalogSelectMainFragment extends Fragment implements CatalogSelectAdapter.Listener {
    private static final String ARG_PARAM = "param";

    private CatalogSelectPageParam param;
    private CatalogSelectAdapter adapter;
    private Disposable loading;

    public static CatalogSelectMainFragment newInstance(CatalogSelectPageParam param) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, param);
        CatalogSelectMainFragment fragment = new CatalogSelectMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private CatalogSelectMainContract.CallBack host() {
        if (getParentFragment() instanceof CatalogSelectMainContract.CallBack) {
            return (CatalogSelectMainContract.CallBack) getParentFragment();
        }
        return getActivity() instanceof CatalogSelectMainContract.CallBack
                ? (CatalogSelectMainContract.CallBack) getActivity() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        param = (CatalogSelectPageParam) requireArguments().getSerializable(ARG_PARAM);
        RecyclerView list = (RecyclerView) view;
        String db = FilePathManager.newInstance(requireContext(), UserInfoManager.get().getSchoolId(),
                UserInfoManager.get().getUserId()).getAppFileDir()
                + File.separator + "books" + File.separator + param.getBookId() + File.separator + "download.db";
        loading = Single.fromCallable(() -> readTree(db))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(menus -> {
                    adapter = new CatalogSelectAdapter(menus, param.isShowSelect(), param.getLastArrangement());
                    adapter.setListener(this);
                    list.setAdapter(adapter);
                    for (int i = 0; i < menus.size(); i++) {
                        if (String.valueOf(menus.get(i).getCatalog().getId()).equals(param.getLastArrangement())) {
                            list.scrollToPosition(i);
                        }
                    }
                    CatalogSelectMainContract.CallBack host = host();
                    if (host != null) {
                        host.initAdapterSuccess(adapter);
                    }
                }, e -> MessageHelper.showToast("目录加载失败，请先下载书本"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loading != null) {
            loading.dispose();
        }
    }

    private static List<CatalogMenu> readTree(String dbPath) {
        List<Catalog> all = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT * FROM CATALOG WHERE DELETE_TYPE = ?", new String[]{"2"})) {
            while (c.moveToNext()) {
                Catalog catalog = new Catalog();
                catalog.setId(string(c, "ID"));
                catalog.setParentId(string(c, "PARENT_ID"));
                catalog.setName(string(c, "NAME"));
                catalog.setBookId(string(c, "BOOK_ID"));
                catalog.setDeleteType(integer(c, "DELETE_TYPE"));
                catalog.setIndex(integer(c, "INDEX"));
                catalog.setCount(integer(c, "COUNT"));
                catalog.setCodes(string(c, "CODES"));
                catalog.setTotal(integer(c, "TOTAL"));
                all.add(catalog);
            }
        }
        all.sort((a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
        List<CatalogMenu> out = new ArrayList<>();
        addChildren(all, "0", null, 0, out);
        return out;
    }

    private static void addChildren(List<Catalog> all, String parentId, Catalog parent, int depth, List<CatalogMenu> out) {
        for (Catalog catalog : all) {
            if (parentId.equals(catalog.getParentId())) {
                boolean leaf = true;
                for (Catalog other : all) {
                    if (catalog.getId().equals(other.getParentId())) {
                        leaf = false;
                        break;
                    }
                }
                out.add(new CatalogMenu(catalog, parent, depth, leaf));
                addChildren(all, catalog.getId(), catalog, depth + 1, out);
            }
        }
    }

    private static String string(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static int integer(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getInt(i);
    }

    @Override
    public void onRow(CatalogMenu item) {
        CatalogSelectMainContract.CallBack host = host();
        if (host == null) {
            return;
        }
        host.onItem(item);
        if (!host.lookContent(item)) {
            toggle(host, item);
        }
    }

    @Override
    public void onSelectView(CatalogMenu item) {
        CatalogSelectMainContract.CallBack host = host();
        if (host != null && !host.onItemSelectView(item)) {
            toggle(host, item);
        }
    }

    private void toggle(CatalogSelectMainContract.CallBack host, CatalogMenu item) {
        if (!param.isShowSelect() || !item.isLeaf()) {
            return;
        }
        if (adapter.getSelected().contains(item)) {
            adapter.getSelected().remove(item);
        } else if (host.checkCanSelect(param.getBookId(), item)) {
            adapter.getSelected().add(item);
        } else {
            return;
        }
        adapter.notifyDataSetChanged();
        host.onSelectChange(new LinkedHashSet<>(adapter.getSelected()));
    }
}
