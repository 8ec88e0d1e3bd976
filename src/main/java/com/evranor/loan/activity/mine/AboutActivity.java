/*
 * Shows the About screen: the app's display name, read from its own package label, and a company
 * info block. The block is built only when SPUtil holds a customer-service phone number under
 * "SERVICE_Phone".
 */
package com.evranor.loan.activity.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evranor.loan.R;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.utils.SPUtil;

public class AboutActivity extends BaseActivity {

    private TextView mCompanyTv ;
    private TextView mTvAppName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitle("关于我们");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mCompanyTv = (TextView) findViewById(R.id.tv_company_info);
        mTvAppName = (TextView) findViewById(R.id.tv_app_name);
    }

    @Override
    public void initData() {
        super.initData();
        mTvAppName.setText(getAppName(getApplicationContext()));
        // When no number is stored, setText is skipped, so the company text view keeps whatever
        // the layout gives it.
        String tel = SPUtil.getString(this,"SERVICE_Phone");
        if (!TextUtils.isEmpty(tel)){
            String resultStr = "微信公众号：示例金\n客服电话："+tel+"\n"+
                    "示例金融信息服务有限公司\n官网网址：http://www.example-loan.example/\n\ncopyright @2017 example-loan all rights reserved";
            mCompanyTv.setText(resultStr);
        }

    }



    /**
     * Looks up the label resource id in the package's ApplicationInfo and resolves it as a string;
     * if anything throws, the trace is printed and null is returned instead.
     */
    public synchronized static String getAppName(Context context)
    {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
