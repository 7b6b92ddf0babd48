/*
 * Pairs a View whose applyPer takes a boolean with an abstract Presenter, typed to that View, that
 * must implement getPer.
 */
package com.quaronia.box.contract;

import com.quaronia.box.base.BasePresenter;
import com.quaronia.box.base.BaseView;

/**
 * 作用： 下载
 */
public interface DownContract {

    interface View extends BaseView{
        void applyPer(boolean isAgree);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getPer();
    }
}
