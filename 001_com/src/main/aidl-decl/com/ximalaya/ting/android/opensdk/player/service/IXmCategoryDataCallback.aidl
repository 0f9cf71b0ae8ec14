package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;

// Declaration only: the binder itself is the hand-written IXmCategoryDataCallback.java.
interface IXmCategoryDataCallback {
    void onSuccess(inout List<CategoryModel> categoryList);
    void onError(String reason);
}
