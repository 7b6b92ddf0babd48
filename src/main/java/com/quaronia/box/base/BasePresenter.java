package com.quaronia.box.base;

/**
 * 作用： MVP 中 Presenter 的基类，持有 View
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }
}
