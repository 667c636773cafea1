/*
 * Consumer of Throwable that passes each error through registered handlers in the order they were
 * added. The first handler whose intercept and accept both return true ends the chain. If no
 * handler does, the optional end consumer receives the error. BaseErrorHandlerAdapter picks the
 * error type it handles by reading, through reflection, the type argument its subclass declares.
 */
package com.xh.module_base.rx;

import io.reactivex.functions.Consumer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Rx的异常统一处理模块
 * <p>
 * Handle请按照相关规范，自行定义
 *
 */
public class RxErrorHandle implements Consumer<Throwable> {

    private Consumer<Throwable> end;
    /**
     * Appended to by addHandler in call order; null entries and duplicates are kept, and nulls are
     * skipped in accept.
     */
    private List<IErrorHandler> handleList = new ArrayList<>();

    /**
     * 指定结束处理
     *
     * @param end 结束处理
     */
    public RxErrorHandle(Consumer<Throwable> end) {
        this.end = end;
    }

    public RxErrorHandle addHandler(IErrorHandler... handlers) {
        return addHandler(Arrays.asList(handlers));
    }

    public RxErrorHandle addHandler(Collection<IErrorHandler> handlers) {
        this.handleList.addAll(handlers);
        return this;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        // accept is only called after intercept returns true; a handler whose accept returns false
        // lets the loop try the next handler.
        for (IErrorHandler handler : handleList) {
            if (handler == null) {
                continue;
            } else if (handler.intercept(throwable) && handler.accept(throwable)) {
                return;
            }
        }
        // With a null end consumer, an error no handler claims is simply dropped.
        if (end != null) {
            end.accept(throwable);
        }
    }


    /**
     * 实现为进行错误处理的接口
     */
    public interface IErrorHandler {
        /**
         * 是否进行拦截
         *
         * @param throwable 异常
         * @return 是否拦截
         */
        public boolean intercept(Throwable throwable);

        /**
         * 进行拦截处理
         *
         * @param throwable 异常
         * @return 是否拦截处理
         */
        public boolean accept(Throwable throwable);
    }

    /**
     * 基础的异常处理适配器
     * <br/>
     * 自行继承选择需要处理的异常进行处理
     *
     * @param <T> 需要处理的错误类型
     */
    public static abstract class BaseErrorHandlerAdapter<T extends Throwable> implements IErrorHandler {

        @Override
        public boolean intercept(Throwable throwable) {
            // Matches when the type argument is Throwable itself, or when the runtime class is
            // exactly that type; subclasses do not match, so an IOException adapter ignores
            // FileNotFoundException.
            Type type = getType();
            return type.toString().equals(Throwable.class.toString()) || throwable.getClass().toString().equals(type.toString());
        }

        @Override
        public boolean accept(Throwable throwable) {
            // Unchecked cast; it relies on intercept having matched the type first.
            return handle((T) throwable);
        }

        /**
         * 处理过程，自行根据业务需求处理
         *
         * @param throwable 异常
         * @return 是否进行了处理
         */
        protected abstract boolean handle(T throwable);

        /**
         * Resolved from the runtime class, so the concrete subclass must extend this adapter
         * directly with a concrete type argument.
         */
        protected Type getType() {
            return getSuperclassTypeParameter(getClass());
        }
    }


    /**
     * Returns the first type argument of the immediate generic superclass, and throws when that
     * superclass is a raw, non-parameterized class.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return parameterized.getActualTypeArguments()[0];
    }
}
