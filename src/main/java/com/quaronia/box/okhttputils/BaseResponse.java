/*
 * Response envelope that adds a share-link text to its parent's code, message and data.
 */
package com.quaronia.box.okhttputils;

/**
 * 作用： 接口返回，比盒子接口多一个分享链接 link，code 200 为成功
 */
public class BaseResponse<T> extends BaseResponseBox<T> {

    private String link;

    public String getLink() {
        return link;
    }
}
