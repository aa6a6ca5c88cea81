/*
 * Shows the installed app's version name and the SDK's reported version on the About screen, each
 * formatted into its own string resource. Each lookup is wrapped separately, so a failure in one
 * does not stop the other from showing.
 */
package com.galtenex.uastaptokenent.activity.setting;

import android.widget.TextView;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.BaseActivity;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import strings.StringLookup;

public class AboutActivity extends BaseActivity {
    @Override
    public void initViews() {
        TextView about_version = findViewById(R.id.tv_about_version);
        TextView about_sdk_version = findViewById(R.id.tv_about_sdk_version);
        String version = null;
        String app_version =null;
        // If getting the SDK instance or its version throws, the error is logged and a fixed
        // lookup string is shown in place of the SDK version.
        try {
            version = WelneViaSDK.getInstance(context).getVersion();
        } catch (Exception e) {
            e.printStackTrace();
            version = StringLookup.get(0x249);
        }
        try {
           // versionName is read from the package info of this app's own package. On any failure
           // "0" is shown instead.
           app_version = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        }catch (Exception ex){
           ex.printStackTrace();
           app_version ="0";
        }
        about_version.setText(String.format(getResources().getString(R.string.version),app_version));
        about_sdk_version.setText(String.format(getResources().getString(R.string.base_on_sdk_version), version ));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData() {
        titleText.setText(R.string.about);
    }
}
