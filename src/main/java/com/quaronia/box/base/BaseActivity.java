/*
 * MVP activity base that builds the presenter by reflection from the subclass's first type
 * argument and attaches this activity to it as the view.
 */
package com.quaronia.box.base;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;

/**
 * 作用： MVP Activity 基类，Presenter 由子类的第一个泛型参数创建
 */
public abstract class BaseActivity<P extends BasePresenter, VB extends ViewBinding> extends ViewBindingActivity<VB>
        implements BaseView {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because that call runs initView and initData, which may use
        // mPresenter.
        initPresenter();
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    protected void initPresenter() {
        try {
            // Reads the direct superclass's type arguments, so this works only for a class that
            // extends BaseActivity directly with a concrete presenter type.
            Class<P> cls = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            mPresenter = cls.getDeclaredConstructor().newInstance();
            mPresenter.attachView(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Drops the view reference so a presenter that outlives the activity no longer holds
            // it.
            mPresenter.detachView();
        }
    }
}
