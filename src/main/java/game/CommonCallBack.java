/*
 * Callback with two outcomes, success or failure, each carrying a number.
 */
package game;

/**
 * 通用结果回调
 */
public interface CommonCallBack {
    void onSuccess(Number num);

    void onFail(Number code);
}
