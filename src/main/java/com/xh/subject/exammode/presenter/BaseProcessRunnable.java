/*
 * Base class for named steps that QuestionProcessHelper queues and runs in order; each subclass
 * supplies run().
 */
package com.xh.subject.exammode.presenter;

/**
 * 描述：流程抽象类
 */
public abstract class BaseProcessRunnable implements Runnable {

    private String processName;

    protected BaseProcessRunnable(String processName) {
        this.processName = processName;
    }

    public String getProcessName() {
        return processName == null ? "" : processName;
    }
}
