/*
 * Builds the catalog tree from the local Catalog table: rows with parent id "0" become roots, and
 * getSons recurses by parent id, attaching children with a growing menu depth and a name prefixed
 * by the parent's name. Only rows whose DeleteType equals 2 enter the tree queries. A query
 * failure shows a confirm dialog with a should-download-first message and leaves an empty list
 * instead of throwing. getCatalogs(id) returns a single catalog together with its parent-prefixed
 * name.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.bookshelf.CatalogDao;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.db.local.Catalog;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.AbstractDao;

public class CatalogService extends BaseService<Catalog, String> {
    public CatalogService(AbstractDao dao) {
        super(dao);
    }

    //存的都是一级目录
    public List<Catalogs> getCatalogs() {
        List<Catalogs> parents = new ArrayList<Catalogs>();
        List<Catalog> catalogs = null;
        try {
            catalogs = mDao.queryBuilder().where(CatalogDao.Properties.ParentId.eq("0"))
                    .where(CatalogDao.Properties.DeleteType.eq(2))
                    .build().list();
        } catch (Exception e) {
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.should_download_first), "上报", false, true);
            e.printStackTrace();
        }
        if (catalogs == null || catalogs.size() == 0) {
            return parents;
        }
        for (Catalog c : catalogs) {
            Catalogs parent = new Catalogs();
            parent.setCatalog(c);
            // Roots keep menu index 0 and no combined name; their children are fetched starting at
            // depth 1.
            parent.setSons(getSons(c.getName(), c.getId(), 1));
            parent.setMenuIndex(0);
            parents.add(parent);
        }
        return parents;
    }

    /**
     * Depth-first: each child's subtree is built before the child is added, with one query per
     * node, so a single call loads everything under parentId; recursion ends at nodes with no
     * qualifying children.
     */
    public List<Catalogs> getSons(String parentName, String parentId, int index) {
        List<Catalogs> sons = new ArrayList<>();
        List<Catalog> catalogs = null;
        try {
            catalogs = mDao.queryBuilder().where(CatalogDao.Properties.ParentId.eq(parentId))
                    .where(CatalogDao.Properties.DeleteType.eq(2)).build().list();
        } catch (Exception e) {
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.should_download_first), "上报", false, true);
            e.printStackTrace();
        }
        if (catalogs == null || catalogs.size() == 0) {
            return sons;
        }
        for (Catalog c : catalogs) {
            Catalogs son = new Catalogs();
            son.setCatalog(c);
            son.setMenuIndex(index);
            // Names combine only the immediate parent's name, not the full path: parent "Unit 1"
            // and child "Lesson 2" give "Unit 1 Lesson 2", and that child's own children get
            // "Lesson 2 ..." as their prefix.
            son.setName(parentName + " " + c.getName());
            son.setSons(getSons(c.getName(), c.getId(), index + 1));
            sons.add(son);
        }
        return sons;
    }

    public List<Catalogs> getssons(String ID) {
        List<Catalogs> catalogs = new ArrayList<Catalogs>();
        Random r = new Random();
        int s = 2 + r.nextInt(2);
        for (int i = 0; i < s; i++) {
            Catalogs c = new Catalogs();
            Catalog ca = new Catalog();
            ca.setName("hello_" + s + "_" + i);
            ca.setParentId(ID);
            c.setCatalog(ca);
            catalogs.add(c);
        }

        return catalogs;
    }


    /**
     * Looks up the catalog with this id and its parent, naming the result "parent child" when the
     * parent exists and just "child" otherwise; if the id matches nothing, an empty Catalogs comes
     * back.
     */
    public Catalogs getCatalogs(String id) {
        Catalogs catalogs = new Catalogs();
        Catalog catalog = null;
        Catalog subCatalog = null;
        try {
            subCatalog = mDao.queryBuilder().where(CatalogDao.Properties.Id.eq(id))
                    .where(CatalogDao.Properties.DeleteType.eq(2)).build().unique();
            // The parent lookup has no DeleteType filter, so the parent row is found whatever that
            // flag holds.
            catalog = mDao.queryBuilder().where(CatalogDao.Properties.Id.eq(subCatalog.getParentId())).build().unique();
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.should_download_first), "上报", false, true);
        }
        if (subCatalog != null) {
            catalogs.setCatalog(subCatalog);
            if (catalog != null) {
                try {
                    catalogs.setName(catalog.getName() + " " + subCatalog.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                catalogs.setName(subCatalog.getName());
            }
        }
        return catalogs;
    }
}
