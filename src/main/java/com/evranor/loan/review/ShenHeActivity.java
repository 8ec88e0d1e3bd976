/*
 * Home screen with three tabs: a FrameLayout holds the pages and a RadioGroup selects among them.
 * initData builds the fragment list (list page, calculator, MineFragment) and shows index 0. After
 * that, each check change maps the checked button to its child index and calls switchFragments,
 * which hides the current page, adds or shows the chosen one and records its index. initView must
 * run before setListener, and initFragments before any switch, because each relies on fields set
 * there.
 */
package com.evranor.loan.review;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evranor.loan.R;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.fragment.MineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 审核版本主页
 */

public class ShenHeActivity extends BaseActivity {


    private FrameLayout mFlContainer;
    private RadioGroup mRgContain;
    private RadioButton mRbHome;
    private RadioButton mRbPosition;
    private RadioButton mRbAccount;
    /**
     * Index into mFragments of the page currently shown; it starts at 0, which is why index 0 is
     * always let through in switchFragments.
     */
    private int mCurrentIndex;
    private List<Fragment> mFragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenhe);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
        mRgContain = (RadioGroup) findViewById(R.id.rg_contain);
        mRbHome = (RadioButton) findViewById(R.id.rb_home);
        mRbPosition = (RadioButton) findViewById(R.id.rb_position);
        mRbAccount = (RadioButton) findViewById(R.id.rb_account);
    }

    @Override
    public void setListener() {
        super.setListener();
        mRgContain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkId) {
                // The child index doubles as the index into mFragments, so the button order in the
                // group must match the list order.
                int currentIndex = group.indexOfChild(group.findViewById(checkId));
                switchFragments(currentIndex);
            }
        });
    }

    // 切换显示fragment
    public void switchFragments(int index) {
        // 1.拿到需要显示的fragment
        Fragment showFragment = mFragments.get(index);
        // 2.先判断是不是已经显示了，如果已经显示了什么都不用干了
        if (index == 0 || index != mCurrentIndex) {
            // 得到fragmentManage对象
            FragmentManager fragmentManager = getSupportFragmentManager();

            // 开启事物
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // 4.1设置隐藏
            // 隐藏的时候，先要从集合里面去拿到隐藏的fragment
            // 得到隐藏的fragment
            if (!mFragments.get(mCurrentIndex).isHidden()) {
                // On the first switch the current page has not been added yet, so its hide is
                // queued before it is added and shown in the same transaction.
                transaction.hide(mFragments.get(mCurrentIndex));
            }

            // 4.2判断fragment是否已经被添加，如果没添加就添加
            if (!showFragment.isAdded()) {
                // Tagged with the fragment's simple class name, so each page can be found by that
                // tag in the fragment manager.
                transaction.add(R.id.fl_container, showFragment, showFragment.getClass().getSimpleName());

                // 显示fragment
                transaction.show(showFragment);

            } else {
                // 显示fragment
                transaction.show(showFragment);
            }

            // 提交事务
            transaction.commit();

            // 5.记录当前索引
            mCurrentIndex = index;
            //切换的时候改变角标
            // 得到RadioButton
            RadioButton rb = (RadioButton) mRgContain.getChildAt(index);
            // When the switch came from the listener this button is already checked; when called
            // from initData it checks the first tab.
            rb.setChecked(true);

        }
    }

    /**
     * 初始化这三个fragment，把这三个fragment添加到集合里
     */
    private void initFragments() {
        // The list order fixes which tab index maps to which page.
        mFragments = new ArrayList<>();
        mFragments.add(LoanRadiersFragment.newInstance());
        mFragments.add(LoanCalcuFragment.newInstance());
        mFragments.add(MineFragment.newInstance());
    }

    @Override
    public void initData() {
        super.initData();
        // 实例化三个fragment，并且添加到集合
        initFragments();
        // 默认显示第一页
        switchFragments(0);
    }


}
