package com.quaronia.box.base;

/**
 * 作用： MVP 中 View 的标记接口
 */
public interface BaseView {
}
