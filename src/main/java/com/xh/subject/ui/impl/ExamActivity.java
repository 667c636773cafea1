/*
 * Runs a timed reading or recitation exercise, showing either one passage in a plain TextView or a
 * list of sentence items in a ScrollTextView. The presenter drives it through the IExamAct
 * callbacks. setParams and show set the flags, setView builds the text from them, and start moves
 * the current position and posts main. main then selects an item and asks the presenter to start
 * it or change role. Each main also blocks touches on the record button for two seconds through
 * setScreenEnable. Lifecycle events go to the presenter, except that the onResume right after
 * onActivityResult is skipped once through isBack.
 */
package com.xh.subject.ui.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.presenter.impl.ExamPresenter;
import com.xh.subject.ui.IExamAct;
import com.xh.subject.widget.CircularMusicProgressBar;
import com.xh.subject.widgit.ScrollTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class ExamActivity extends BaseActivity<IExamAct, ExamPresenter> implements IExamAct {
    private ImageView stop;
    private ImageView record;
    private CircularMusicProgressBar cp;
    private TextView now, total;
    private TextView title, content;
    /**
     * One JSON string per ScrollTextView.Item, in question order; setView clears and rebuilds this
     * list on every list-mode call.
     */
    private List<String> items = new ArrayList<>();

    /**
     * 1-based index of the selected list item, where 0 means none. main passes position - 1 to
     * presenter.start, so position 3 starts question index 2.
     */
    private int position = 0;

    /**
     * False when setView chose the single-passage layout. main then calls presenter.start(-1) and
     * never uses position.
     */
    private boolean isList = true;

    /**
     * Mode flags stored by setParams. setView compares them with 0 and 1, so they must be set
     * before setView runs.
     */
    private int isTextDisplay;
    private int isTranslate;
    private boolean show = false;//显示提示
    private TextView titleContent;
    /**
     * Set by onActivityResult so that the next onResume clears it instead of calling
     * presenter.onResume.
     */
    private boolean isBack = false;
    private ImageView comeBackIv;
    private TextView currentTimeTv;
    private ScrollTextView sText;
    List<Questions> questionList = null;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_exam;
    }

    @Override
    public void initView() {
        // When TimeUtil.canDo is false the screen closes, and the return skips every findViewById
        // and presenter.init.
        if (!TimeUtil.canDo()) {
            VToast.showShort(getString(R.string.only_can_do_in_bt_6_23));
            finish();
            return;
        }
        ScreenLightUtil.keepOn(this);
        stop = (ImageView) findViewById(R.id.stop);
        currentTimeTv = (TextView) findViewById(R.id.current_time_tv);
        now = (TextView) findViewById(R.id.now);
        total = (TextView) findViewById(R.id.total);
        title = (TextView) findViewById(R.id.title);
        titleContent = (TextView) findViewById(R.id.title_tv);
        comeBackIv = (ImageView) findViewById(R.id.come_back_iv);
        sText = (ScrollTextView) findViewById(R.id.text);
        record = (ImageView) findViewById(R.id.record);
        // This listener consumes touches while isScreenCanClick is false, so the click listener
        // added in addListener only fires once the two-second window from setScreenEnable has
        // passed.
        record.setOnTouchListener(new ExamTouchListener());
        cp = (CircularMusicProgressBar) findViewById(R.id.album_show);
        content = (TextView) findViewById(R.id.content);
        // Runs after every view is bound, because the IExamAct callbacks it may trigger write to
        // these fields.
        presenter.init(getIntent());
    }

    @Override
    public void addListener() {
        stop.setOnClickListener(this);
        record.setOnClickListener(this);
        comeBackIv.setOnClickListener(this);
    }

    @Override
    public ExamPresenter initPresenter() {
        return new ExamPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One resume after returning from a launched activity is left to onActivityResult, which
        // has already called presenter.activityResult.
        if (isBack) {
            isBack = false;
        } else {
            presenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the keep-screen-on flag is released and before
        // super.onDestroy.
        presenter.onDestroy();
        ScreenLightUtil.keepOff(this);
        super.onDestroy();
    }

    @Override
    public void onViewClick(View v) {
        if (v == null) {
            return;
        }
        // stop and come_back_iv both go to presenter.control. record disables itself, hides and
        // resets the progress ring, then stops recording; the ring stays hidden until main shows
        // it again.
        if (v == stop) {
            presenter.control();
        } else if (v == record) {
            record.setEnabled(false);
            cp.setVisibility(View.INVISIBLE);
            try {
                cp.initFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.stopRecoder();
        } else if (v.getId() == R.id.come_back_iv) {
            presenter.control();
        }
    }

    /**
     * Empty body, so the system back key does nothing; come_back_iv routes to presenter.control
     * instead.
     */
    public void onBackPressed() {

    }

    @Override
    public void showRole(String role) {

    }

    @Override
    public void setTime(int num, int realAll) {
        // The pass counter is visible only when there is more than one pass. num=2, realAll=3
        // gives "当前第2遍，共3遍" (pass 2 of 3).
        currentTimeTv.setVisibility(realAll > 1 ? View.VISIBLE : View.GONE);
        currentTimeTv.setText(String.format(Locale.getDefault(), "当前第%s遍，共%d遍", String.valueOf(num), realAll));
    }

    @Override
    public void show(boolean b) {
        // Also read later by setView, where true selects the note-only texts and leaves sText
        // visibility untouched.
        show = b;
        if (show)
            title.setText("朗读模式");
        else
            title.setText("背诵模式");
    }

    @Override
    public void setView(String title, List<Questions> list) {
        // position is reset even when the list is null or empty, and in that case the previous
        // layout and items stay on screen.
        position = 0;
        questionList = list;
        if (list == null || list.size() == 0) {
            return;
        }

        // Uses the single-passage layout only for exactly one question whose questionUserType is
        // neither 1301 nor 2001; every other non-empty list uses the list layout.
        if (1 == list.size() && list.get(0).getQuestion().getQuestionUserType() != 1301 && list.get(0).getQuestion().getQuestionUserType() != 2001) {
            isList = false;
            sText.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            // Text choice: show gives the notes only; isTextDisplay 0 gives the stem without
            // notes; 1 sets the recitation title with empty text; any other value sets the
            // read-aloud title with the stem without notes.
            if (show) {
                content.setText(HtmlUtil.splitAndFilterString(HtmlUtil.getNotes(list.get(0).getQuestion().getStemContent())));
            } else if (0 != isTextDisplay) {
                String text;
                if (1 != isTextDisplay) {
                    this.title.setText("朗读模式");
                    text = HtmlUtil.dropNotes(list.get(0).getQuestion().getStemContent());
                } else {//背诵
                    this.title.setText("背诵模式");
                    text = "";
                }
                if (1 == isTranslate) {
                    try {
                        // Translation adds the notes after a newline, or uses them alone when the
                        // text is empty. For example, isTextDisplay 1 with isTranslate 1 displays
                        // only the notes.
                        text = "".equals(text) ? HtmlUtil.getNotes(list.get(0).getQuestion().getStemContent())
                                : text + "\n" + HtmlUtil.getNotes(list.get(0).getQuestion().getStemContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                content.setText(HtmlUtil.splitAndFilterString(text));
            } else {
                content.setText(HtmlUtil.splitAndFilterString(HtmlUtil.dropNotes(list.get(0).getQuestion().getStemContent())));
            }
        } else {//列表
            isList = true;
            // In read-aloud mode (show true) sText keeps whatever visibility it already had.
            if (!show) {
                sText.setVisibility(View.VISIBLE);
            }
            content.setVisibility(View.GONE);
            items.clear();
            for (int i = 0; i < list.size(); i++) {
                Questions questions = list.get(i);
                String role = questions.getQuestion().getRole();
                // The stem is replaced in the caller's Questions object with its dropBit result,
                // so later calls to setView process the already-reduced text.
                questions.getQuestion().setStemContent(HtmlUtil.dropBit(questions.getQuestion().getStemContent()));
                ScrollTextView.Item item = new ScrollTextView.Item();
                item.setId(questions.getQuestion().getId());
                if (show) {
                    // With show on, a line without a role gets a "第n句:" (sentence n) header and
                    // the stem without notes, plus the explanation when translating. The exception
                    // is isTextDisplay 1 without translation, which gives the notes alone. A line
                    // with a role uses a "角色" header when role play is on, else the numbered
                    // header.
                    item.setText(TextUtils.isEmpty(role) ? (1 != isTextDisplay ? (1 == isTranslate ? "第" + (i + 1) + "句:\n" + HtmlUtil.dropNotes(questions.getQuestion().getStemContent()) + "\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()) : "第" + (i + 1) + "句:\n" + HtmlUtil.dropNotes(questions.getQuestion().getStemContent())) : (1 == isTranslate ? "第" + (i + 1) + "句:\n" + HtmlUtil.dropNotes(questions.getQuestion().getStemContent()) + "\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()) : HtmlUtil.getNotes(questions.getQuestion().getStemContent())))
                            : (presenter.isOpenRolePlay() ? (1 == isTranslate ? "角色" + role + "\n" + HtmlUtil.dropNotes(questions.getQuestion().getStemContent()) + "\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()) : "角色" + role + "\n" + HtmlUtil.dropNotes(questions.getQuestion().getStemContent()))
                            : (1 == isTranslate ? "第" + (i + 1) + "句:\n" + HtmlUtil.dropNotes(questions.getQuestion().getStemContent()) + "\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()) : "第" + (i + 1) + "句:\n" + HtmlUtil.dropNotes(questions.getQuestion().getStemContent()))));
                } else if (1 == isTextDisplay && isTranslate == 1) {
                    // Recitation with translation ignores the role and shows the notes and
                    // explanation with no header. If building the text throws, the item gets an
                    // empty string.
                    this.title.setText("背诵模式");
                    String noteTmp = "";
                    try {
                        noteTmp = HtmlUtil.getNotes(questions.getQuestion().getStemContent()) + "\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.setText(noteTmp);
                } else if (TextUtils.isEmpty(role)) {
                    // Without a role, isTextDisplay 1 always shows notes plus explanation.
                    // Otherwise translation shows the stem and explanation, and no translation
                    // shows the notes alone with no header.
                    if (1 == isTextDisplay) {
                        item.setText("第" + (i + 1) + "句:\n" + HtmlUtil.getNotes(questions.getQuestion().getStemContent()) + "\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()));
                    } else {
                        if (1 == isTranslate) {
                            item.setText("第" + (i + 1) + "句:\n" + HtmlUtil.dropNotes(questions.getQuestion().getStemContent()) + "\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()));
                        } else {
                            item.setText(HtmlUtil.getNotes(questions.getQuestion().getStemContent()));
                        }

                    }
                } else {
                    // In role play the stem appears only when isTextDisplay is not 1 and there is
                    // no translation. Translation replaces the stem with the explanation, and
                    // recitation without translation leaves just the role header.
                    if (presenter.isOpenRolePlay()) {
                        if (1 == isTextDisplay) {
                            if (isTranslate == 1) {
                                item.setText("角色" + role + "\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()));
                            } else {
                                item.setText("角色" + role + "\n");
                            }
                        } else {
                            if (isTranslate == 1) {
                                item.setText("角色" + role + "\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()));
                            } else {
                                item.setText("角色" + role + "\n" + HtmlUtil.dropNotes(questions.getQuestion().getStemContent()));
                            }
                        }
                    } else {
                        // Without role play each line gets a numbered header. For example, i=0
                        // with isTextDisplay 0 and no translation gives just "第1句:".
                        if (1 == isTextDisplay) {
                            if (1 == isTranslate) {
                                item.setText("第" + (i + 1) + "句:\n" + HtmlUtil.dropNotes(questions.getQuestion().getStemContent()) + "\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()));
                            } else {
                                item.setText("第" + (i + 1) + "句:\n" + HtmlUtil.getNotes(questions.getQuestion().getStemContent()));
                            }
                        } else {
                            if (1 == isTranslate) {
                                item.setText("第" + (i + 1) + "句:\n" + HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()));
                            } else {
                                item.setText("第" + (i + 1) + "句:");
                            }
                        }
                    }
                }
                // Item i is stored at index i, so the 1-based position p refers to questions index
                // p - 1.
                items.add(JsonUtil.toJson(item));
            }
            try {
                // position is 0 here, so the selection is reset before the new items are
                // installed.
                sText.setSeletion(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sText.setItems(items);
            // Consumes every touch, so the user cannot scroll or tap the list; only setSeletion
            // calls move it.
            sText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    @Subscribe
    public void onEvent(FinishBean bean) {
        finish();
    }

    @Override
    public void start(int... index) {
        // No arguments advance position by one. -1 jumps to 1, 0 keeps the current value, and any
        // other value is taken as the new position. From position 2, start() gives 3 and start(5)
        // gives 5.
        if (index != null && index.length != 0) {
            if (-1 == index[0]) {
                position = 1;
            } else if (index[0] != 0) {
                position = index[0];
            }
        } else {
            position++;
        }
        // main runs 100 ms later on the shared main-thread handler instead of inside this call.
        XHApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                main();
            }
        }, 100);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.onRestart();
    }

    @Override
    public void stop() {
        // Performs the same reset as a record click, but without calling presenter.stopRecoder.
        record.setEnabled(false);
        cp.setVisibility(View.INVISIBLE);
        try {
            cp.initFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setParams(int isTextDisplay, int isTranslate) {
        this.isTextDisplay = isTextDisplay;
        this.isTranslate = isTranslate;
    }

    @Override
    public void setValue(int value) {
        // Progress updates are dropped while the ring is hidden, which covers the time between a
        // reset and the next main.
        if (cp == null || cp.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            cp.setValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitleName(String titleName) {
        titleContent.setText(titleName);
    }

    /**
     * Read by ExamTouchListener; it stays false until screenEnableRunnable fires.
     */
    boolean isScreenCanClick = false;

    private final Runnable screenEnableRunnable = new Runnable() {
        @Override
        public void run() {
            isScreenCanClick = true;
        }
    };

    private void main() {
        if (!isList) {
            setScreenEnable();
            record.setEnabled(true);
            cp.setVisibility(View.VISIBLE);
            presenter.start(-1);
            return;
        }
        // A negative position leaves the screen unchanged and starts nothing.
        if (position < 0) {
            return;
        }

        // position runs from 1 to items.size(), so only a value past the end wraps. With 5 items,
        // position 6 becomes 1, the first item is selected, and changeRole is called instead of
        // start.
        if (position > items.size()) {
            position = 1;

            try {
                sText.setSeletion(1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setScreenEnable();
            record.setEnabled(true);
            cp.setVisibility(View.VISIBLE);
            presenter.changeRole();
            return;
        } else {
            try {
                sText.setSeletion(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setScreenEnable();
            record.setEnabled(true);
            cp.setVisibility(View.VISIBLE);
            presenter.start(position - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result resets the selection to 0. RESULT_CANCELED, and RESULT_OK without
        // data, pass null to the presenter, while any other result code passes nothing.
        position = 0;
        try {
            sText.setSeletion(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isBack = true;
        switch (resultCode) {
            case RESULT_CANCELED:
                presenter.activityResult(null);
                break;
            case RESULT_OK:
                if (data == null) {
                    presenter.activityResult(null);
                } else {
                    presenter.activityResult(data.getExtras());
                }
                break;
        }
    }

    /**
     * 防止屏幕快速点击
     */
    public void setScreenEnable() {
        // Each call cancels the pending runnable before posting it again, so the flag turns true
        // two seconds after the latest call.
        isScreenCanClick = false;
        XHApplication.mMainHandler.removeCallbacks(screenEnableRunnable);
        XHApplication.mMainHandler.postDelayed(screenEnableRunnable, 2000);
    }

    /**
     * Returning true consumes the touch, so taps on record are swallowed until isScreenCanClick
     * turns true.
     */
    public class ExamTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return !isScreenCanClick;
        }
    }
}
