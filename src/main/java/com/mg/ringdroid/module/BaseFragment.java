/*
 * Base fragment that stores its host activity in onCreate and keeps two flags, mIsInit and
 * mIsLoading, which initData raises. It also hides its root view whenever it is marked as not
 * visible to the user.
 */
package com.mg.ringdroid.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseFragment extends Fragment {

    protected String mTag;

    /**
     * fragment是否初始化
     */
    protected boolean mIsInit;

    /**
     * fragment 是否在加载
     */
    protected boolean mIsLoading;

    /**
     * fragment所在的activity
     */
    protected FragmentActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so subclasses can use it from then on. Nothing in this class clears it
        // later.
        mActivity = getActivity();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * Both flags are only ever set to true here. They stay true unless a subclass resets them.
     */
    public void initData() {
        mIsLoading = true;
        mIsInit = true;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean isInit() {
        return mIsInit;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the view exists. In that case visibility is left as it is,
        // and GONE or VISIBLE applies only to later calls.
        if (getView() != null) {
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
