package com.amoad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: lists the original adapter's items, and inserts no ad rows of its own, so disabling it
 * changes nothing.
 */
class NativeViewAdapter extends BaseAdapter {
    private final Adapter mOriginalAdapter;

    NativeViewAdapter(Context context, String sid, String tag, Adapter originalAdapter,
                      int templateViewResId, AMoAdNativeListener listener,
                      AMoAdNativeViewCoder coder) {
        mOriginalAdapter = originalAdapter;
    }

    void setEnable(boolean enabled) {
    }

    void removeItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mOriginalAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mOriginalAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mOriginalAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mOriginalAdapter.getView(position, convertView, parent);
    }
}
