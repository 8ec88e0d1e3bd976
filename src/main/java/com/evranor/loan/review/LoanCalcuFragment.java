/*
 * Loan calculator screen: it inflates its layout, binds an amount, a percentage rate and a period
 * field, and checks the three inputs in turn when the calculate view is tapped. Once they pass, it
 * computes an equal-installment payment with BigDecimal as amount × r × (1+r)^n / ((1+r)^n − 1),
 * rounded to two decimals. It then shows that payment times n with a 元 suffix. Text watchers on
 * the amount and rate fields toast a hint whenever the text begins with a dot, and the period
 * watcher does nothing.
 */
package com.evranor.loan.review;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evranor.loan.R;
import com.evranor.loan.base.BaseFragment;
import com.evranor.loan.utils.KeyboardUtil;
import com.evranor.loan.utils.ToastUtils;

import java.math.BigDecimal;

/**
 * description: 计算器
 */

public class LoanCalcuFragment extends BaseFragment {


    /**
     * Root of the inflated layout; it must be set before initView, since every widget lookup goes
     * through it.
     */
    private View mView;
    private TextView mTvTitle;
    private EditText mEtLoanAmount;
    private EditText mEtLoanRates;
    private EditText mEtLoanPeriod;
    private TextView mTvCalculate;
    /**
     * Only written after a successful calculation, so an earlier result stays visible when a later
     * tap fails validation or hits a zero denominator.
     */
    private TextView mTvTotalRealpayment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView fills the widget fields that setListener and initData then
        // use, so calling either of them first would dereference null fields.
        mView = inflater.inflate(R.layout.activity_calculator, container, false);
        initView(savedInstanceState);
        setListener();
        initData();
        return mView;
    }

    public static LoanCalcuFragment newInstance() {

        Bundle args = new Bundle();

        LoanCalcuFragment fragment = new LoanCalcuFragment();
        return fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        //贷款金额
        mEtLoanAmount = (EditText) mView.findViewById(R.id.et_loan_amount);
        //贷款利率
        mEtLoanRates = (EditText) mView.findViewById(R.id.et_loan_rates);
        //贷款期限
        mEtLoanPeriod = (EditText) mView.findViewById(R.id.et_loan_period);
        //计算
        mTvCalculate = (TextView) mView.findViewById(R.id.tv_calculate);
        //输出总金额
        mTvTotalRealpayment = (TextView) mView.findViewById(R.id.tv_total_realpayment);
    }

    @Override
    public void initData() {
        super.initData();

        mTvTitle.setText("贷款计算器");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setListener() {
        super.setListener();
                    /*计算*/
            mTvCalculate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks go amount, rate, period, and only the first failure shows a toast.
                    // The calculation runs only once all three fields are non-empty, not a lone "."
                    // and nonzero.
                    if (TextUtils.isEmpty(mEtLoanAmount.getText().toString())){
                        ToastUtils.showSafeToast(getBaseActivity(),"请输入贷款金额");
                    }else if (!TextUtils.isEmpty(mEtLoanAmount.getText().toString())&&(".".equals(mEtLoanAmount.getText().toString())||(Double.valueOf(mEtLoanAmount.getText().toString()))==0)){
                        ToastUtils.showSafeToast(getBaseActivity(),"请输入合法的贷款金额");
                    }else if (TextUtils.isEmpty(mEtLoanRates.getText().toString())){
                        ToastUtils.showSafeToast(getBaseActivity(),"请输入贷款利率");
                    }else if (!TextUtils.isEmpty(mEtLoanRates.getText().toString())&&(".".equals(mEtLoanRates.getText().toString())||(Double.valueOf(mEtLoanRates.getText().toString()))==0)){
                        ToastUtils.showSafeToast(getBaseActivity(),"请输入合法的贷款利率");
                    }else if (TextUtils.isEmpty(mEtLoanPeriod.getText().toString())){
                        ToastUtils.showSafeToast(getBaseActivity(),"请输入贷款期限");
                    }else if (!TextUtils.isEmpty(mEtLoanPeriod.getText().toString())&&(".".equals(mEtLoanPeriod.getText().toString())||(Double.valueOf(mEtLoanPeriod.getText().toString()))==0)) {
                        ToastUtils.showSafeToast(getBaseActivity(),"请输入合法的贷款期限");
                    }else {
                        /*隐藏键盘*/
                        KeyboardUtil.hiddenKeyboard(getBaseActivity(),mTvCalculate);
                        //计算贷款利息
                        BigDecimal rate =new BigDecimal(mEtLoanRates.getText().toString()).divide(BigDecimal.valueOf(100));
                        BigDecimal interest =new BigDecimal(mEtLoanAmount.getText().toString()).multiply(rate);
                        // (1 + r)^n needs an int exponent, so the period text is parsed as an
                        // Integer here; with r = 0.01 and n = 12 this is about 1.126825.
                        BigDecimal compound =(new BigDecimal(1).add(rate).pow(Integer.valueOf(mEtLoanPeriod.getText().toString())));
                        BigDecimal numerator =interest.multiply(compound);
                        // This is zero only when (1 + r)^n equals 1; the guard below then skips
                        // the division and leaves the result text unchanged.
                        BigDecimal denominator =compound.subtract(BigDecimal.valueOf(1));
                        if (denominator.compareTo(new BigDecimal(0)) != 0){
                            // Rounded half-up to two decimals at division time; for amount 10000,
                            // rate 1 and period 12 this is 112.6825 / 0.126825 ≈ 888.49.
                            BigDecimal moneyPerMonth = numerator.divide(denominator,2,BigDecimal.ROUND_HALF_UP);
                            // The total multiplies the already rounded payment, so 888.49 × 12
                            // gives 10661.88 rather than the unrounded product.
                            BigDecimal total_realpayment = moneyPerMonth.multiply(new BigDecimal(mEtLoanPeriod.getText().toString()));
                            total_realpayment = total_realpayment.setScale(2,BigDecimal.ROUND_HALF_UP);//保留两位小数，四舍五入
                            mTvTotalRealpayment.setText(total_realpayment.toString() + "元");
                        }
                    }
                }
            });
        /*贷款金额边输入边监听*/
        mEtLoanAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit; it only toasts and leaves the text as typed, so a leading
                // dot still reaches the click-time checks.
                if (!TextUtils.isEmpty(editable.toString())&&editable.toString().startsWith(".")){
                    ToastUtils.showSafeToast(getBaseActivity(), "请输入数字");
                }
            }
        });
         /*贷款利率边输入边监听*/
        mEtLoanRates.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())&&editable.toString().startsWith(".")){
                    ToastUtils.showSafeToast(getBaseActivity(), "请输入数字");
                }
            }
        });
        /*贷款期限边输入边监听*/
        mEtLoanPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // No check is made while the period is typed; it is validated only when the calculate
            // view is tapped.
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
