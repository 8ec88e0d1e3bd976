package com.evranor.loan.interf;

import android.os.Bundle;

/**
 * 继承baseActivity  BaseFragment需要实现的接口  initView initData setListener
 */
public interface IBaseViewInterface
{
    /**
     * Base activities and fragments implement these three setup hooks.
     */
    void initView(Bundle savedInstanceState);

    void initData();

    void setListener();
}
