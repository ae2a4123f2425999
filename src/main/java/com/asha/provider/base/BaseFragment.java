/*
 * Base for fragments: on attach it keeps the host context and builds a SharedPrefManager from it.
 * onCreateView inflates the subclass's layout, and onViewCreated then hands that view to
 * initializeComponents. mContext and mSharedPrefManager are first set in onAttach, so they are
 * still null before the fragment is attached.
 */
package com.asha.provider.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.asha.provider.preferences.SharedPrefManager;

/**
 * Inflates getLayoutResource() and calls initializeComponents(view) once the view exists, so
 * requireView() and synthetic views work inside it. mContext is the host activity.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected SharedPrefManager mSharedPrefManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mSharedPrefManager = new SharedPrefManager(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would attach it here as well.
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeComponents(view);
    }

    public Context getMContext() {
        return mContext;
    }

    public SharedPrefManager getMSharedPrefManager() {
        return mSharedPrefManager;
    }

    public abstract int getLayoutResource();

    public abstract boolean isRecycle();

    public abstract void initializeComponents(View view);
}
