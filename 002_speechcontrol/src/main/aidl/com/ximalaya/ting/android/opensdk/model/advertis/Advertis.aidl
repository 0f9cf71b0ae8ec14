package com.ximalaya.ting.android.opensdk.model.advertis;

parcelable Advertis;
