/*
 * Wraps one greenDAO AbstractDao so each table's service gets the same insert, replace, delete,
 * update and query calls. Subclasses add table-specific queries through the protected mDao. The
 * constructor takes a raw AbstractDao, so the caller must pass a DAO whose entity and key types
 * match T and K; the compiler does not check this.
 */
package com.xh.library.data.service;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 抽取各个表的基本操作
 *
 * @param <T> 操作的数据类型
 * @param <K> 对应的主键
 */

public class BaseService<T, K> {
    protected AbstractDao<T, K> mDao;

    public BaseService(AbstractDao mDao) {
        this.mDao = mDao;
    }

    /**
     * 添加一条数据
     *
     * @param t
     */
    public void insert(T t) {
        mDao.insert(t);
    }

    /**
     * 添加多条数据
     *
     * @param ts
     */
    public void insert(T... ts) {
        // The varargs and List overloads use the InTx DAO calls, which write all rows in one
        // transaction; the single-row form runs no explicit transaction.
        mDao.insertInTx(ts);
    }

    /**
     * 添加多条数据
     *
     * @param entities
     */
    public void insert(List<T> entities) {
        mDao.insertInTx(entities);
    }

    /**
     * 插入一条或更新一条数据
     *
     * @param t
     */
    public void insertOrUpdate(T t) {
        // insertOrReplace overwrites a row that has the same primary key instead of failing on the
        // duplicate.
        mDao.insertOrReplace(t);
    }

    /**
     * 插入多条或更新多条数据
     *
     * @param ts
     */
    public void insertOrUpdate(T... ts) {
        mDao.insertOrReplaceInTx(ts);
    }

    /**
     * 插入集合或更新
     *
     * @param entities
     */
    public void insertOrUpdate(List<T> entities) {
        mDao.insertOrReplaceInTx(entities);
    }

    /**
     * 通过key删除
     *
     * @param key
     */
    public void deleteByKey(K key) {
        // deleteByKey returns nothing, so callers cannot tell whether a row with this key existed.
        mDao.deleteByKey(key);
    }

    public void delete(T t) {
        mDao.delete(t);
    }

    /**
     * 删除数据
     *
     * @param ts
     */
    public void delete(T... ts) {
        mDao.deleteInTx(ts);
    }

    /**
     * 删除集合
     *
     * @param entities
     */
    public void delete(List<T> entities) {
        mDao.deleteInTx(entities);
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        mDao.deleteAll();
    }

    public void update(T t) {
        mDao.update(t);
    }

    /**
     * 更新数据
     *
     * @param ts
     */
    public void update(T... ts) {
        mDao.updateInTx(ts);
    }

    /**
     * 更新集合
     *
     * @param entities
     */
    public void update(List<T> entities) {
        mDao.updateInTx(entities);
    }

    public T query(K key) {
        // load returns null when no row has this key.
        return mDao.load(key);
    }

    public List<T> queryAll() {
        return mDao.loadAll();
    }

    public List<T> query(String sql, String... selectionArg) {
        // greenDAO treats this string as text appended after the DAO's own SELECT, and fills its ?
        // placeholders from selectionArg in order.
        return mDao.queryRaw(sql, selectionArg);
    }

    public QueryBuilder<T> queryBuilder() {
        return mDao.queryBuilder();
    }

    public long count() {
        return mDao.count();
    }

    public void refresh(T t) {
        // Overwrites t's fields with the values currently stored for its key.
        mDao.refresh(t);
    }

    public void detach(T t) {
        // Removes t from the DAO's identity scope, so a later load of the same key builds a new
        // object.
        mDao.detach(t);
    }
}
