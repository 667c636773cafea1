/*
 * Lets the user pick a version filter and a grade level in one dialog and returns both through
 * ICommonDialog. Versions 1 to 6 map in order to all, people, abroad, abroad15, abroad18 and
 * abroad20, and grade 1 or 2 maps to primary or junior. setParams must run before the dialog is
 * first shown, because onCreate marks the initial choices from version and grade. Confirm
 * dismisses the dialog and passes TAG, version and grade. Back or an outside touch cancels, which
 * calls common.cancel instead.
 */
package com.xh.subject.widgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module_bookshelf.widget.ViewCheck;
import com.xh.subject.R;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class MultipleDialog extends Dialog implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private ViewCheck all, people, abroad, primary, junior;
    private ViewCheck abroad15, abroad18, abroad20;
    private TextView confirm;
    /**
     * Both default to 1, so without setParams the dialog opens with all and primary selected. A
     * version outside 1 to 6 or a grade outside 1 to 2 leaves that group with no view marked at
     * start.
     */
    private int version = 1, grade = 1;
    private ICommonDialog common;
    List<View> viewList = new ArrayList<>();

    public MultipleDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
    }

    public MultipleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MultipleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_multiple);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        all = (ViewCheck) findViewById(R.id.all);
        people = (ViewCheck) findViewById(R.id.people);
        abroad = (ViewCheck) findViewById(R.id.abroad);
        abroad15 = (ViewCheck) findViewById(R.id.abroad_15);
        abroad18 = (ViewCheck) findViewById(R.id.abroad_18);
        abroad20 = (ViewCheck) findViewById(R.id.abroad_20);
        primary = (ViewCheck) findViewById(R.id.primary);
        junior = (ViewCheck) findViewById(R.id.junior);
        // The add order defines the version numbering that setSelectList relies on: list position
        // 0 is version 1 and position 5 is version 6. The grade views are not in the list.
        viewList.add(all);
        viewList.add(people);
        viewList.add(abroad);
        viewList.add(abroad15);
        viewList.add(abroad18);
        viewList.add(abroad20);
        confirm = (TextView) findViewById(R.id.confirm);
        // Only the matching view of each group is marked here. The others keep whatever selected
        // state the layout gives them.
        switch (version) {
            case 1:
                all.setSelected(true);
                break;
            case 2:
                people.setSelected(true);
                break;
            case 3:
                abroad.setSelected(true);
                break;
            case 4:
                abroad15.setSelected(true);
                break;
            case 5:
                abroad18.setSelected(true);
                break;
            case 6:
                abroad20.setSelected(true);
                break;
        }
        switch (grade) {
            case 1:
                primary.setSelected(true);
                break;
            case 2:
                junior.setSelected(true);
                break;
        }
        all.setOnClickListener(this);
        people.setOnClickListener(this);
        abroad.setOnClickListener(this);
        abroad15.setOnClickListener(this);
        abroad18.setOnClickListener(this);
        abroad20.setOnClickListener(this);
        primary.setOnClickListener(this);
        junior.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Runs when the dialog is cancelled, which is made possible by the two calls above. It
        // does not run on the dismiss() after confirm, so the callback gets either confirm or
        // cancel.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != common) {
                    common.cancel();
                }
            }
        });
    }


    /**
     * Only stores the values and logs them. Views that are already built do not change until
     * onCreate runs.
     */
    public void setParams(int version, int grade, ICommonDialog common) {
        this.version = version;
        this.grade = grade;
        this.common = common;
        XHLog.d(TAG, "version:" + version + "----grade:" + grade);
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        // A tap on a view that is already selected returns early, so re-tapping the current
        // version or grade changes nothing.
        if (v.isSelected()) {
            return;
        }
        // The first three version options are matched by reference and the three abroad
        // sub-options by view id. Each path sets version and then calls setSelectList, so only the
        // tapped option stays selected.
        if (v == all) {
            version = 1;
            setSelectList(version);
            XHLog.d(TAG, "version:" + version);
        } else if (v == people) {
            version = 2;
            setSelectList(version);
            XHLog.d(TAG, "version:" + version);
        } else if (v == abroad) {
            version = 3;
            setSelectList(version);
            XHLog.d(TAG, "version:" + version);
        } else if (v == primary) {
            primary.setSelected(true);
            junior.setSelected(false);
            grade = 1;
            XHLog.d(TAG, "grade:" + grade);
        } else if (v == junior) {
            primary.setSelected(false);
            junior.setSelected(true);
            grade = 2;
            XHLog.d(TAG, "grade:" + grade);
        } else if (v == confirm) {
            dismiss();
            XHLog.d(TAG, "onClick----version:" + version + "----grade:" + grade);
            if (null != common) {
                common.confirm(TAG, version, grade);
            }
        }else if (v.getId()==R.id.abroad_15){
            version = 4;
            setSelectList(version);
            XHLog.d(TAG, "version:" + version);
        }else if (v.getId()==R.id.abroad_18){
            version = 5;
            setSelectList(version);
            XHLog.d(TAG, "version:" + version);
        }else if (v.getId()==R.id.abroad_20){
            version = 6;
            setSelectList(version);
            XHLog.d(TAG, "version:" + version);
        }
    }

    /**
     * Counts i from 1 so that it lines up with version numbers. For example, index 4 selects
     * abroad15, which is at list position 3, and clears the other five. An index outside 1 to the
     * list size clears all six and selects none.
     */
    public void setSelectList(int index) {
        //每次点击先置空
        if (!Utils.isListEmpty(viewList)) {
            byte i=1;
            for ( ;i <= viewList.size(); i++) {
                View view = viewList.get(i - 1);
                if (index == i) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
            }
        }
    }
}
