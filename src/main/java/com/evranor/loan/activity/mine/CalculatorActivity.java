/*
 * Computes the total repayment of an equal-installment loan from three text fields. Tapping the
 * calculate view checks amount, rate and period in turn, hides the keyboard, works out the
 * per-period payment with BigDecimal and shows payment times period with a currency suffix. Text
 * watchers on the amount and rate fields only warn with a toast when the text starts with ".";
 * they never change the input.
 */
package com.evranor.loan.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evranor.loan.R;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.utils.KeyboardUtil;
import com.evranor.loan.utils.ToastUtils;

import java.math.BigDecimal;

public class CalculatorActivity extends BaseActivity {

    private EditText mEtLoanAmount;

    private EditText mEtLoanRates;

    private EditText mEtLoanPeriod;

    private TextView mTvCalculate;

    private TextView mTvTotalRealpayment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mEtLoanAmount = (EditText) findViewById(R.id.et_loan_amount);
        mEtLoanRates = (EditText) findViewById(R.id.et_loan_rates);
        mEtLoanPeriod = (EditText) findViewById(R.id.et_loan_period);
        mTvCalculate = (TextView) findViewById(R.id.tv_calculate);
        mTvTotalRealpayment = (TextView) findViewById(R.id.tv_total_realpayment);
    }

    @Override
    public void initData() {
        super.initData();
        initTitle("贷款计算器");
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order amount, rate, period; each must be non-empty, not a lone "."
                // and not zero. The first failing check shows a toast and nothing is computed.
                if (TextUtils.isEmpty(mEtLoanAmount.getText().toString())){
                    ToastUtils.showSafeToast(CalculatorActivity.this, "请输入贷款金额");
                } else if (!TextUtils.isEmpty(mEtLoanAmount.getText().toString())&&(".".equals(mEtLoanAmount.getText().toString())||Double.valueOf(mEtLoanAmount.getText().toString())==0)) {
                    ToastUtils.showSafeToast(CalculatorActivity.this, "请输入合法的贷款金额");
                } else if (TextUtils.isEmpty(mEtLoanRates.getText().toString())) {
                    ToastUtils.showSafeToast(CalculatorActivity.this, "请输入贷款利率");
                } else if (!TextUtils.isEmpty(mEtLoanRates.getText().toString())&&(".".equals(mEtLoanRates.getText().toString())||Double.valueOf(mEtLoanRates.getText().toString())==0)) {
                    ToastUtils.showSafeToast(CalculatorActivity.this, "请输入合法的贷款利率");
                } else if (TextUtils.isEmpty(mEtLoanPeriod.getText().toString())) {
                    ToastUtils.showSafeToast(CalculatorActivity.this, "请输入贷款期限");
                } else if (!TextUtils.isEmpty(mEtLoanPeriod.getText().toString())&&(".".equals(mEtLoanPeriod.getText().toString())||Double.valueOf(mEtLoanPeriod.getText().toString())==0)) {
                    ToastUtils.showSafeToast(CalculatorActivity.this, "请输入合法的贷款期限");
                }else {
                    // The keyboard is hidden only once every input has passed, so it stays up
                    // while the user corrects a field.
                    KeyboardUtil.hiddenKeyboard(CalculatorActivity.this,mTvCalculate);
                    //借款利率
                    BigDecimal loanRates;
                    BigDecimal onePlusRate;
                    BigDecimal interest;
                    BigDecimal numerator;
                    BigDecimal denominator;
                    BigDecimal moneyPerMonth;
                    BigDecimal total;

                    // The rate is entered as a percentage per period, so 1 becomes 0.01; dividing
                    // by 100 always terminates, so no scale or rounding mode is needed.
                    loanRates = new BigDecimal(mEtLoanRates.getText().toString()).divide(BigDecimal.valueOf(100));
                    interest = new BigDecimal(mEtLoanAmount.getText().toString()).multiply(loanRates);
                    onePlusRate = new BigDecimal(1).add(loanRates);
                    // Annuity formula: payment = P·r·(1+r)^n / ((1+r)^n − 1); pow is exact, so the
                    // only rounding happens in the division below.
                    BigDecimal compound= onePlusRate.pow(Integer.valueOf(mEtLoanPeriod.getText().toString()));
                    numerator= interest.multiply(compound);
                    denominator=compound.subtract(BigDecimal.valueOf(1));
                    // Guards the division, which would throw ArithmeticException for a zero
                    // divisor; when it is zero nothing is shown and the previous result stays on
                    // screen.
                    if (denominator.compareTo(new BigDecimal(0)) != 0){
                        // Example: amount 1000, rate 1, period 2 gives r 0.01, compound 1.0201,
                        // numerator 10.201 and denominator 0.0201, so 507.5124... rounds half-up
                        // to 507.51.
                        moneyPerMonth = numerator.divide(denominator,2,BigDecimal.ROUND_HALF_UP);
                        // The total is the already rounded payment times the period, e.g. 507.51 ×
                        // 2 = 1015.02, so it can differ by cents from rounding the exact sum.
                        total = moneyPerMonth.multiply(new BigDecimal(mEtLoanPeriod.getText().toString()));
                        total = total.setScale(2,BigDecimal.ROUND_HALF_UP);
                        mTvTotalRealpayment.setText(total.toString()+"元");
                    }
                }
            }
        });

        mEtLoanAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns; the text is left as typed, and something like ".5" still parses
                // later as 0.5.
                if (!TextUtils.isEmpty(s.toString())&&s.toString().startsWith(".")){
                    ToastUtils.showSafeToast(CalculatorActivity.this, "请输入数字");
                }
            }
        });

        mEtLoanRates.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())&&s.toString().startsWith(".")){
                    ToastUtils.showSafeToast(CalculatorActivity.this, "请输入数字");
                }
            }
        });
        mEtLoanPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
