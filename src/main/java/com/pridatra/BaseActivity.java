package com.pridatra;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.ResultCallback2;
import butterknife.ButterKnife;

/**
 * Base of the content screens. onCreate sets the layout of getLayoutId, binds the ButterKnife
 * views, then calls the hooks, which subclasses override in either naming style: initView or
 * initViews, then initData and loadData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseData();
        initStatusBar();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        initViews();
        initData();
        loadData();
    }

    protected void initBaseData() {
    }

    protected void initStatusBar() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    @Override
    public void onBackPressed() {
        onPressBack();
    }

    protected void onPressBack() {
        finish();
    }

    protected void exitPage() {
        finish();
    }

    protected void finishPage() {
        finish();
    }

    /** Delivers result to callback on the main thread, later. */
    protected void postCallback(final Object result, final ResultCallback2 callback) {
        mainHandler.post(() -> callback.onResult(result));
    }

    /** Delivers result to callback on the main thread: now when called there, else posted. */
    protected void runCallback(final Object result, final ResultCallback2 callback) {
        runOnUiThread(() -> callback.onResult(result));
    }

    protected void postOnMain(final Object result, final ResultCallback2 callback) {
        postCallback(result, callback);
    }
}
