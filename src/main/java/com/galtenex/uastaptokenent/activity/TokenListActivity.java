/*
 * Lists the activated tokens and runs activation. Tokens are stored in private preferences as a
 * JSON array of {serialNum, tokenJson} objects. showTokens builds one ListOtpView row per entry,
 * and addToken rewrites the array. Activation starts with a scan whose result onActivityResult
 * hands to TokenPresenter, as 3000 for online or 3500 for offline. onResult then feeds each
 * success code back as the next step until 3301 stores the token, while expiry sends the user to
 * the PIN login.
 */
package com.galtenex.uastaptokenent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.login.PINLoginActivity;
import com.galtenex.uastaptokenent.activity.setting.SettingActivity;
import com.galtenex.uastaptokenent.weight.ListOtpView;
import com.galtenex.zxing.activity.CaptureActivityPortrait;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.FingerprintHelper;
import app.welnevia.auth.TokenPresenter;
import contract.ResultListener;
import decoding.DecodeHandler;
import model.AccountInfo;
import model.GestureState;
import strings.StringLookup;

/**
 * The activated tokens, one code row each; the title bar leads to Settings and to activation.
 */
public class TokenListActivity extends BaseActivity implements ResultListener {
    /**
     * Each constant is both the request code and the "action" extra of the scan, so
     * onActivityResult can tell the two scans apart.
     */
    public static final int ACTIVATE_ONLINE = 11101;
    public static final int ACTIVATE_OFFLINE = 11102;

    public LinearLayout tokenList;
    /**
     * Stays null if the presenter's constructor throws; onActivityResult and onDestroy check for
     * that.
     */
    public TokenPresenter tokenPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_token_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initViews() {
        tokenList = findViewById(R.id.ll_token_list);
        // The base class's back button becomes the Settings button here, and this listener
        // replaces the one set in onCreate.
        ImageView settings = findViewById(R.id.iv_title_bar_left);
        settings.setImageResource(R.drawable.ic_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SettingActivity.class));
            }
        });
        View activate = findViewById(R.id.iv_title_bar_right);
        activate.setVisibility(View.VISIBLE);
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseActivation();
            }
        });
    }

    @Override
    public void initData() {
        // titleText is bound because hasTitleBar returns true.
        titleText.setText(R.string.token_list);
        try {
            tokenPresenter = new TokenPresenter(this, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rows are shown even when the presenter failed to build.
        showTokens();
    }

    public final void chooseActivation() {
        String[] choices = {getString(R.string.activate_online), getString(R.string.activate_offline)};
        new AlertDialog.Builder(context).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 means online; any other index means offline.
                int action = which == 0 ? ACTIVATE_ONLINE : ACTIVATE_OFFLINE;
                startActivityForResult(new Intent(context, CaptureActivityPortrait.class)
                        .putExtra("action", action)
                        .putExtra("capture_title", getString(R.string.scan)), action);
            }
        }).show();
    }

    public final SharedPreferences tokenPrefs() {
        // The whole token array is kept as one string under USERLIST_KEY in this preferences file.
        return getSharedPreferences(YESTokenAPIConstant.USERLIST__SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public final JSONArray storedTokens() {
        try {
            // A missing key reads as an empty array, and so does JSON that fails to parse.
            return new JSONArray(tokenPrefs().getString(YESTokenAPIConstant.USERLIST_KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** One row for each activated token. */
    public final void showTokens() {
        // Clears the list first, so rebuilding after addToken leaves no duplicate rows.
        tokenList.removeAllViews();
        JSONArray tokens = storedTokens();
        for (int i = 0; i < tokens.length(); i++) {
            JSONObject token = tokens.optJSONObject(i);
            ListOtpView row = new ListOtpView(context);
            row.account = new AccountInfo(token.optString("serialNum"));
            // The period is narrowed to a short, with 30 as the fallback.
            row.period = (short) periodOf(token.optString("tokenJson"));
            row.serialNumberView.setText(row.account.accountId);
            tokenList.addView(row);
            // Each row starts its own refresh on its own handler.
            row.handler.post(row.refreshTask);
        }
    }

    /**
     * Reads specs[seedT].timeInterval from the token JSON, so
     * {"seedT":"a","specs":{"a":{"timeInterval":60}}} gives 60. A missing seedT entry or
     * timeInterval gives 30, and so do bad JSON and a missing specs object, through the catch.
     */
    private static int periodOf(String tokenJson) {
        try {
            JSONObject json = new JSONObject(tokenJson);
            JSONObject spec = json.getJSONObject("specs").optJSONObject(json.optString("seedT"));
            return spec == null ? 30 : spec.optInt("timeInterval", 30);
        } catch (JSONException e) {
            return 30;
        }
    }

    /** Keeps the token, replacing one with the same serial. */
    public final void addToken(String serialNum, String tokenJson) {
        // Rebuilds the array without any entry for this serial and appends the new one, so a
        // re-activated token moves to the end of the list.
        JSONArray tokens = storedTokens();
        JSONArray kept = new JSONArray();
        try {
            for (int i = 0; i < tokens.length(); i++) {
                if (!serialNum.equals(tokens.getJSONObject(i).optString("serialNum"))) {
                    kept.put(tokens.getJSONObject(i));
                }
            }
            kept.put(new JSONObject().put("serialNum", serialNum).put("tokenJson", tokenJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously before the list is rebuilt from the same preferences.
        tokenPrefs().edit().putString(YESTokenAPIConstant.USERLIST_KEY, kept.toString()).commit();
        showTokens();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, missing data or a missing presenter ends here without any message.
        if (resultCode != RESULT_OK || data == null || tokenPresenter == null) {
            return;
        }
        GestureState state = new GestureState();
        state.activationCode = data.getStringExtra(StringLookup.lookup(839));
        String scanned = data.getStringExtra(DecodeHandler.RESULT_KEY);
        // The request code decides which field receives the scanned text: the pre-activation token
        // for online, the serial number for offline.
        if (requestCode == ACTIVATE_ONLINE) {
            state.preActivationToken = scanned;
            tokenPresenter.handle(3000, state);
        } else if (requestCode == ACTIVATE_OFFLINE) {
            state.serialNumber = scanned;
            tokenPresenter.handle(3500, state);
        }
    }

    @Override
    public void onResult(GestureState state, int code) {
        // Each success code is one above the step it answers: 3001 leads to 3100, 3101 to 3200,
        // and both 3201 and the offline result 3501 lead to 3300, whose success code 3301 stores
        // the token.
        switch (code) {
            case 3001:
                tokenPresenter.handle(3100, state);
                break;
            case 3101:
                tokenPresenter.handle(3200, state);
                break;
            case 3201:
            case 3501:
                tokenPresenter.handle(3300, state);
                break;
            case 3301:
                addToken(state.token.serialNum, state.token.tokenJson);
                Toast.makeText(context, R.string.activate_success, Toast.LENGTH_LONG).show();
                break;
            case YESTokenAPIConstant.WELNEVIA_EXPIRY:
                // On expiry the user goes back to PIN login and this list closes.
                startActivity(new Intent(context, PINLoginActivity.class));
                finishAndRemove();
                break;
            default:
                // For 3102, for -513, or when there is no result bean, the presenter's message is
                // shown; otherwise the bean's code is shown.
                String reason = code == 3102 || code == -513 || state.result == null
                        ? state.message : String.valueOf(state.result.getCode());
                FingerprintHelper.showMessageDialog(context, getString(R.string.activate_failed, reason));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the presenter failed to build in initData.
        if (tokenPresenter != null) tokenPresenter.release();
    }
}
