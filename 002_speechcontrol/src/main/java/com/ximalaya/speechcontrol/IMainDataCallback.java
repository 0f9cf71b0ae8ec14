/*
 * Generic result callback: successCallBack delivers the value, errCallBack a message.
 */
package com.ximalaya.speechcontrol;

public interface IMainDataCallback<T> {
    void successCallBack(T t);

    void errCallBack(String msg);
}
