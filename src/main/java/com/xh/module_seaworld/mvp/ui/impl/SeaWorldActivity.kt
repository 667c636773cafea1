/*
 * Hosts the sea world fragment and acts as its callback, answering its requests for categories,
 * book order, downloads, detail pages and reading with local data. Extras from the launching
 * intent give a flag, a time and a list of time points. When flag is 1, a SeaWorldService is
 * started with that time and stopped again on destroy. A local broadcast receiver, live from
 * onCreate to onDestroy, turns the sea_receiver action into a SeaWorldEvent on EventBus that
 * carries the saved list. Download and delete events from EventBus make the fragment refresh the
 * affected book.
 */
package com.xh.module_seaworld.mvp.ui.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.xh.book.BookRxHelper
import com.xh.book.entity.Book
import com.xh.library.data.entity.AppCategory
import com.xh.library.data.model.AppCategoryModel
import com.xh.module_base.base.BaseActivity
import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.book.BookHelper
import com.xh.module_bookshelf.book.model.bean.BookExtendProperty
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity
import com.xh.module_bookshelf.common.DownBean
import com.xh.module_bookshelf.common.Params
import com.xh.module_bookshelf.db.DBUtil
import com.xh.module_bookshelf.eventbus.BookDeleteEvent
import com.xh.module_bookshelf.help.BookShelfConvertHelper
import com.xh.module_bookshelf.widget.DownLoadDialogPlus
import com.xh.module_seaworld.R
import com.xh.module_seaworld.common.bean.SeaWorldEvent
import com.xh.module_seaworld.common.bean.SeaWorldTimesInfo
import com.xh.module_seaworld.common.services.SeaWorldService
import com.xh.module_seaworld.common.util.RoutManager
import com.xh.module_seaworld.mvp.presenter.impl.SeaWorldKPresenter
import com.xh.module_seaworld.mvp.ui.ISeaWorldKView
import com.xh.tingsd.commoncore.ext.toast
import com.xh.tingsd.tings.bookshelf.data.bean.Category
import com.xh.tingsd.tings.seaworld.SeaWorldContract
import com.xh.tingsd.tings.seaworld.SeaWorldFragment
import com.xh.xhcore.common.util.XHActivityUtil

import io.reactivex.Observable
import io.reactivex.Single

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SeaWorldActivity : BaseActivity<ISeaWorldKView,SeaWorldKPresenter>(),ISeaWorldKView,SeaWorldContract.SeaWorldCallback{
    /**
     * Set from the "flag" extra; only the value 1 makes startService and stopService act.
     */
    private var flag = 0
    /**
     * Read from the "time" extra and handed to SeaWorldService as its own "time" extra.
     */
    private var time = 0L
    /** 保存时间点，跟bundle对应 */
    private var list = ArrayList<SeaWorldTimesInfo>()
    /** 海底世界fragment */
    private val seaworldFragment by lazy { SeaWorldFragment.newInstance(true).apply{
        // Registers this activity as the fragment's SeaWorldContract callback, so the overrides
        // below answer its requests; this same lazy instance is placed in the container and
        // refreshed by the event handlers.
        initController(this@SeaWorldActivity)
    } }
    private val receiver by lazy { SeaWorldReceiver() }
    /**
     * Matches only the action that SeaWorldReceiver checks, so the two strings must stay equal.
     */
    private val filter by lazy { IntentFilter().apply{
        addAction("com.xh.module_seaworld.sea_receiver")
    } }

    companion object {
        /**
         * Bundle key under which DataPorterHelper holds the SeaWorldTimesInfo list passed in the
         * launch intent.
         */
        const val SEA_WORLD="sea_world_key"
    }

    override fun initPresenter(): SeaWorldKPresenter {
        return SeaWorldKPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_sea_world
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // startService reads flag, so the service starts only if handleBundle has already set flag
        // to 1 by this point; the receiver registered next is released in onDestroy.
        startService()
        registerReceiver()
    }

    override fun initView() {
        handleBundle()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.frame_container,seaworldFragment)
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the cost that the change may not survive a state restore.
            commitAllowingStateLoss()
        }
    }

    /**
     * 处理bundle
     */
    private fun  handleBundle(){
        intent?.extras?.let {
            flag = it.getInt("flag")
            time = it.getLong("time")
            // If the stored value is missing or not an ArrayList, the safe cast gives null and
            // list falls back to empty; with no extras at all, flag, time and list keep their
            // defaults.
            list = DataPorterHelper.getFromBundle(SEA_WORLD,it) as? ArrayList<SeaWorldTimesInfo> ?: arrayListOf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopService()
        unRegisterReceiver()
    }

    /**
     * 开启服务
     */
    private fun startService(){
        if (flag == 1){
            val intent = Intent(this, SeaWorldService::class.java)
            val bundle = Bundle()
            bundle.putLong("time", time)
            intent.putExtras(bundle)
            startService(intent)
        }
    }

    /**
     * 停止服务
     */
    private fun stopService(){
        if (flag == 1){
            val intent = Intent(this, SeaWorldService::class.java)
            stopService(intent)
        }
    }

    /**
     * 注册广播
     */
    private fun registerReceiver(){
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter)
    }

    /**
     * 取消注册
     */
    private fun unRegisterReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    /**
     * 开海底世界广播接受
     */
    private inner class SeaWorldReceiver:BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action){
                "com.xh.module_seaworld.sea_receiver" ->{
                   showSeaWorldDialog()
                }
            }
        }
    }

    /**
     * 显示开海弹窗
     */
    private fun showSeaWorldDialog(){
        EventBus.getDefault().post(SeaWorldEvent(list))
    }

    /**
     * 点击书籍下载
     * @param book
     * @param category
     */
    override fun downLoadBook(book: Book, category: Category) {
        downOrUpdateBook(book)
    }

    /**
     * 获取得到书籍id的顺序(最经常使用到最不常用)，用于选择书籍选择界面展示
     * @param listCategoryId 分类id
     * @return
     */
    override fun getBookUseList(listCategoryId: List<Int>): Single<List<List<String>>> {
        // concatMap runs the per-category queries one after another and keeps their order, so the
        // outer list lines up index by index with listCategoryId; an empty id list yields an empty
        // list.
        return Observable.fromIterable(listCategoryId)
                .concatMap {
                    searchCategoryUse(it).toObservable()
                }
                .toList()
    }

    /**
     * 查找分类下书籍使用频率
     * @param categoryId 分类id
     * @return
     */
    private fun searchCategoryUse(categoryId: Int): Single<List<String>> {
        return BookRxHelper.getLocalDownBook(categoryId)
                .map { list->
                    list.map {book-> getBookExtend(book) }
                    .sortedWith(Comparator{ o1: BookExtendProperty, o2: BookExtendProperty ->
                        val num2 = -o2.operateTime
                        val num1 = -o1.operateTime
                        return@Comparator num1.compareTo(num2)
                    })
                }.map { it.map { it.bookId } }
    }

    /**
     * 获取书籍拓展
     *
     * @param book 书籍
     */
    private fun getBookExtend(book: Book): BookExtendProperty {
        var extendProperty = DBUtil.getBookExtendPropertyService().getBookExtendPropertyByBookId(book.bookId)
        // A book with no stored extend property gets a fresh one with operateTime 0, which places
        // it last in searchCategoryUse; the new object is not saved here.
        if (extendProperty == null) {
            extendProperty = BookExtendProperty()
            extendProperty.bookId = book.bookId
            extendProperty.operateTime = 0
        }
        return extendProperty
    }

    /**
     * 获取分类
     *
     * @return
     */
    override fun getCategoryList(): List<Category> {
        // A null category list from the model becomes empty before conversion.
        val list = AppCategoryModel().appCategoryByCanNotSubmit() ?: arrayListOf()
        return BookShelfConvertHelper.convertAppCategoryToCategory(list)
    }

    /**
     * 封面点击
     * @param book
     * @param category
     */
    override fun onCoverItemClick(book: Book, category: Category) {
        // Copies the Category fields into an AppCategory so the detail screen receives it as a
        // Serializable under Params.APPCATELOG, along with the book id, the book itself and the
        // category name.
        var appCategory = AppCategory();
        appCategory.categoryId = category.categoryId;
        appCategory.categoryName = category.categoryName;
        appCategory.isArrange = category.isArrange;
        appCategory.searchType = category.searchType;
        appCategory.setOpen(category.open);
        val i = Intent()
        i.putExtra(Params.bookId, book.bookId)
        i.putExtra(Params.name, book)
        i.putExtra(Params.label, appCategory.categoryName)
        val bundle = Bundle()
        bundle.putSerializable(Params.APPCATELOG, appCategory)
        i.putExtras(bundle)
        XHActivityUtil.startActivity(this, BookDetailActivity::class.java, i)
    }

    /**
     * 点击书籍阅读
     * @param book
     * @param category
     */
    override fun onViewBookItemClick(book: Book, category: Category) {
        // Only arrangeMode 1000 opens the catalog. Stamping operateTime with the current time
        // first moves this book to the front of its category in getBookUseList.
        if (book.arrangeMode == 1000) {
            DBUtil.getBookExtendPropertyService().updateOperateTime(book.bookId, System.currentTimeMillis())
            RoutManager.toCatalog(book.bookId)
        } else {
           toast("未知的布置模式")
        }
    }

    /***
     * 书籍更新
     * @param book
     * @param category
     */
    override fun updateBook(book: Book, category: Category) {
        downOrUpdateBook(book)
    }

    /**
     * 下载或者更新
     */
    private fun  downOrUpdateBook(book:Book){
        // The download dialog opens only when checkBookState returns false for the book; both
        // downLoadBook and updateBook land here and ignore the category.
        if (!BookHelper.checkBookState(book.bookId)) {
            DownLoadDialogPlus(this).show(book.bookId)
        }
    }

    /**
     * 书籍删除
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BookDeleteEvent) {
        // The refresh is skipped while presenter is null; the DownBean handler below refreshes
        // without that check.
        if (presenter != null) {
            seaworldFragment.refreshUi(event.bookId?:"")
        }
    }

    /**
     * eventbus
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DownBean) {
        seaworldFragment.refreshUi(event.bookId?:"")
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onPermissionManagerClick() {
        super.onPermissionManagerClick()
    }
}
