package com.welrirel.fxc.lib.cms.api.callback;

/** Result of one CMS call, delivered on the main thread. */
public interface ApiResponse<T> {
    void onStart();

    void onLoading();

    void onSuccess(T data);

    void onError(Throwable throwable);

    void onParamError();

    void onBusy();

    void onNoResult();

    void onComplete();

    void onFinally();
}
