/*
 * Receives a category-list request's result: the categories on success, a reason string on
 * failure.
 */
package com.ximalaya.speechcontrol;

import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;

import java.util.List;

public interface ICategoryDataListener {

    void onSuccess(List<CategoryModel> categoryList);

    void onError(String reason);
}
