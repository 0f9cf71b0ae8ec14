/*
 * Generic listener that receives a changed value of type T.
 */
package com.ximalaya.speechcontrol;

public interface IDataChangeCallback<T> {
    void change(T t);
}
