/*
 * Delays a subclass's first data load until its view exists and it is shown. Each hook that can
 * change those conditions calls tryLazyLoad(), which runs lazyLoad() at most once while isLoaded
 * is set. onDestroyView clears both flags, so a recreated view loads again when next shown.
 */
package com.zenvarix.expre.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment：setContentView()给出布局，视图创建后调用initListener()，
 * 第一次对用户可见时调用一次lazyLoad()。
 * 在ViewPager中按setUserVisibleHint判断可见；直接用FragmentTransaction添加时，添加且未隐藏即为可见。
 */
public abstract class LazyLoadFragment extends Fragment {
    private View rootView;
    /**
     * Blocks loading when setUserVisibleHint fires before onCreateView, as it can inside a
     * ViewPager.
     */
    private boolean isViewCreated;
    private boolean isLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentView(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initListener runs before the flag is set and before lazyLoad, so controls are found
        // before loading touches them.
        initListener();
        isViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isLoaded = false;
    }

    private void tryLazyLoad() {
        // getUserVisibleHint defaults to true, so outside a ViewPager only the hidden state and
        // view creation decide.
        if (isViewCreated && !isLoaded && getUserVisibleHint() && !isHidden()) {
            isLoaded = true;
            lazyLoad();
        }
    }

    /**
     * 在根视图中查找控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        if (rootView == null) {
            // Null only before the first onCreateView, since onDestroyView does not clear
            // rootView.
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    /**
     * 返回布局id（在视图创建前调用）
     */
    protected abstract int setContentView();

    /**
     * 视图创建后调用，在这里查找控件、设置监听
     */
    protected abstract void initListener();

    /**
     * 第一次可见时调用
     */
    protected abstract void lazyLoad();
}
