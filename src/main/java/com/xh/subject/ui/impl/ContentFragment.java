/*
 * Shows one question's material as rendered HTML above a vertical list with one row per
 * sub-question; each row shows the stem text and, where one can be decoded, an inline picture.
 * initView binds the views, configures the list and only then passes the fragment arguments to the
 * presenter. setView and setMaterialScience, declared by IContentFra, fill the list and the header
 * text. The row picture is decoded through a MemoryCache singleton fetched lazily on the first row
 * bind, and the explanation is appended to each stem only when the hosting WholeActivity asks for
 * it.
 */
package com.xh.subject.ui.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.util.DrawableUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.common.AbstractFragment;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.subject.R;
import com.xh.subject.presenter.impl.ContentPresenter;
import com.xh.subject.view.IContentFra;
import com.xh.subject.util.SpaceItemDecoration;
import com.xh.subject.view.impl.WholeActivity;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

public class ContentFragment extends AbstractFragment<IContentFra, ContentPresenter> implements IContentFra {

    private TextView bigQuestionTv;
    private RecyclerView list;
    private TextView explainContentTv;
    /**
     * Hidden at the end of every setView call.
     */
    TextView          tipsTv;
    /**
     * Fetched from MemoryCache.getInstance() the first time a row is bound, then reused for every
     * later row.
     */
    private MemoryCache cache;

    @Override
    protected int layoutId() {
        return R.layout.fragment_text;
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    protected void initView() {
        // Views are looked up before initWorkRecycle, which needs list to be non-null.
        bigQuestionTv = (TextView) getView(R.id.big_question_tv);
        list = (RecyclerView) getView(R.id.list);
        explainContentTv = (TextView) getView(R.id.explain_content_tv);
        tipsTv = (TextView) getView(R.id.tips);
        initWorkRecycle();
        // Runs last, once every view and the list's layout manager are in place.
        presenter.init(getArguments());
    }

    @Override
    public ContentPresenter initPresenter() {
        return new ContentPresenter();
    }

    protected void initWorkRecycle() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.addItemDecoration(new SpaceItemDecoration(48, 20));
        // The cast relies on the RecyclerView default animator, DefaultItemAnimator, which extends
        // SimpleItemAnimator; turning off change animations stops rows from cross-fading when they
        // are rebound.
        SimpleItemAnimator animator = (SimpleItemAnimator) list.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        list.setLayoutManager(mLayoutManager);
    }

    @Override
    public void setView(List<Questions> q, String j) {
        // Read once per call, so every row of this adapter uses the same flag; the cast requires
        // the fragment to be hosted by WholeActivity, otherwise it throws ClassCastException.
        boolean showExplainContent = ((WholeActivity) getActivity()).isShowExplainContent();

        // A new adapter is built on each call and replaces whatever list held before.
        BaseQuickAdapter<Questions, BaseViewHolder> adapter = new BaseQuickAdapter<Questions, BaseViewHolder>(R.layout.item_content, q) {
            @Override
            protected void convert(BaseViewHolder helper, Questions item) {

                TextView            textView     = helper.getView(R.id.text);
                ImageView           imageView    = helper.getView(R.id.iv);
                Question question     = item.getQuestion();

                // Filtered for every row but used only when showExplainContent is true.
                String belong = HtmlUtil.splitAndFilterString(question.getExplainContent());
                if (cache == null) {
                    cache = MemoryCache.getInstance();
                }

                // Both branches set gravity and image visibility because view holders are
                // recycled: a row that had a picture would otherwise keep it when rebound to a
                // stem without one. A picture is shown, with centered text, only when the stem
                // holds image data and the cache turns it into a non-null bitmap keyed by the
                // question id.
                if (HtmlUtil.isBit(question.getStemContent())) {
                    Bitmap bitmap = cache.stringtoBitmap(question.getId(), HtmlUtil.getBit(question.getStemContent()));
                    if (bitmap != null) {
                        textView.setGravity(Gravity.CENTER);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        textView.setGravity(Gravity.LEFT);
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    textView.setGravity(Gravity.LEFT);
                    imageView.setVisibility(View.GONE);
                }
                // Image data and notes are stripped before the text is built; the explanation goes
                // on a new line, and the combined string is filtered again before display.
                String s = HtmlUtil.dropNotes(HtmlUtil.dropBit(question.getStemContent()));
                if (showExplainContent) {
                    s += "\n" + belong;
                }
                String string = HtmlUtil.splitAndFilterString(s);
                textView.setText(string);
            }
        };

        list.setAdapter(adapter);

        tipsTv.setVisibility(View.GONE);
        explainContentTv.setVisibility(View.GONE);
    }


    @Override
    public String getContent() {
        return presenter.getContent();
    }

    @Override
    public Activity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void setMaterialScience(String materialScience) {
        try {
            // Answers are removed before rendering, and Html.fromHtml resolves img tags through
            // the shared image getter; any exception is logged under "client_error" and the header
            // keeps its previous text.
            String         s          = HtmlUtil.dropAnswers(materialScience);
            Html.ImageGetter imgGetter  = DrawableUtils.getImageGetter();
            Spanned          spanned = Html.fromHtml(s, imgGetter, null);
            bigQuestionTv.setText(spanned);
        } catch (Exception e) {
            XHLog.e("client_error", e.getMessage());
        }
    }
}
