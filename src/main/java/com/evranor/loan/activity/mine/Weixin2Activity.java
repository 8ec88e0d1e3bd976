/*
 * Promotes a public account in an external messaging app. The copy button puts a fixed account
 * name on the clipboard and shows a toast, then, like the main button, calls gotoWeixin.
 * gotoWeixin launches the app's launcher activity if isWeixinAvilible finds its package installed,
 * and shows a toast otherwise.
 */
package com.evranor.loan.activity.mine;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evranor.loan.R;
import com.evranor.loan.base.BaseActivity;

import java.util.List;

public class Weixin2Activity extends BaseActivity {

    TextView info_tv;
    Button btn_weixin;
    TextView back;
    TextView fuzhi_tv;
    TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin2);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        info_tv = (TextView) findViewById(R.id.tv_weixin_intro);
        // Html.fromHtml turns the <br/> tags into line breaks, splitting the intro into three
        // lines.
        info_tv.setText(Html.fromHtml("想了解最靠谱的贷款攻略?<br/> 想收到最及时的新口子消息?<br/>快来关注我们吧!"));
        fuzhi_tv = (TextView) findViewById(R.id.btn_fuzhi);
        btn_weixin = (Button) findViewById(R.id.weixin_button);

    }

    @Override
    public void setListener() {
        super.setListener();
        btn_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWeixin();
            }
        });
        fuzhi_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The toast confirms the copy before the app is opened, so the name is ready to
                // paste once it opens.
                cmb.setText("示例金");
                Toast.makeText(getApplicationContext(), "复制成功，可以去微信搜索了", Toast.LENGTH_LONG).show();
                gotoWeixin();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        initTitle("关注微信公众号");

    }

    private void gotoWeixin() {
        boolean avilible = isWeixinAvilible(getApplicationContext());
        if (avilible) {
            Intent intent = new Intent();
            // Targets the app's launcher activity by explicit component name, so the intent goes
            // straight to that app without a chooser.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);// "android.intent.action.MAIN"
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK starts the app in its own task instead of stacking it on this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "抱歉，您有没装微信", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * 判断微信是否可用
     */
    public static boolean isWeixinAvilible(Context context) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every package visible to this app and compares names one by one; returns true on
        // the first exact match, and false if the list is null or nothing matches.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

}
