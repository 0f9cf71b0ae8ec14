package com.ximalaya.ting.android.opensdk.model.category;

parcelable CategoryModel;
