package com.ximalaya.speechcontrol;

import java.util.ArrayList;
import java.util.List;

/** Keeps what reaches a data callback: each result, or "error: " and the message. */
class Recorder<T> implements IMainDataCallback<T> {

    final List<Object> got = new ArrayList<>();

    @Override
    public void successCallBack(T t) {
        got.add(t);
    }

    @Override
    public void errCallBack(String msg) {
        got.add("error: " + msg);
    }

    @SuppressWarnings("unchecked")
    <R> R last() {
        return (R) got.get(got.size() - 1);
    }
}
