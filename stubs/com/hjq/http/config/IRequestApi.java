package com.hjq.http.config;

/**
 * Stand-in for the EasyHttp library (not served by the registries here): the request's path.
 */
public interface IRequestApi {
    String getApi();
}
