/*
 * Base activity for screens. attachBaseContext wraps the incoming context in the saved language
 * through LocaleHelper, so resources and layout direction follow it. onCreate then keeps the
 * context and the preference managers, applies the subclass's window choices and inflates the
 * layout. It calls initializeComponents only after that, so subclasses can use views, the toolbar
 * and mSharedPrefManager there. getToolbarTitle and setToolbarTitle read and write the title
 * through mTitleView.
 */
package com.asha.provider.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.asha.provider.R;
import com.asha.provider.preferences.LanguagePrefManager;
import com.asha.provider.preferences.SharedPrefManager;
import com.asha.provider.utils.LocaleHelper;

/**
 * Every screen's base: runs in the chosen locale, lays out getLayoutResource(), sets up the shared
 * toolbar (toolbar + tv_title) when isEnableToolbar(), then calls initializeComponents().
 */
public abstract class ParentActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    protected SharedPrefManager mSharedPrefManager;
    protected LanguagePrefManager mLanguagePrefManager;
    private AppCompatTextView mTitleView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // getLanguage gives the saved language, or the device's when none is saved, and setLocale
        // saves it again. So the first launch stores the device language.
        super.attachBaseContext(LocaleHelper.INSTANCE.setLocale(newBase, LocaleHelper.INSTANCE.getLanguage(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mSharedPrefManager = new SharedPrefManager(this);
        mLanguagePrefManager = new LanguagePrefManager(this);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutResource());
        if (isEnableToolbar()) {
            // Requires the layout to contain toolbar and tv_title whenever isEnableToolbar()
            // returns true.
            Toolbar toolbar = findViewById(R.id.toolbar);
            mTitleView = findViewById(R.id.tv_title);
            setSupportActionBar(toolbar);
            // The title is shown through tv_title, not through the action bar's own title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (isEnableBack()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationOnClickListener(v -> onBackPressed());
            }
        }
        if (hideInputType()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        initializeComponents();
    }

    public Context getMContext() {
        return mContext;
    }

    public SharedPrefManager getMSharedPrefManager() {
        return mSharedPrefManager;
    }

    public String getToolbarTitle() {
        // Null when no toolbar was set up, because mTitleView is then never assigned.
        return mTitleView == null ? null : mTitleView.getText().toString();
    }

    public void setToolbarTitle(String title) {
        if (mTitleView != null) mTitleView.setText(title);
    }

    public abstract int getLayoutResource();

    public abstract boolean isEnableToolbar();

    public abstract boolean isEnableBack();

    public abstract boolean isFullScreen();

    public abstract boolean hideInputType();

    public abstract boolean isRecycle();

    public abstract void initializeComponents();
}
