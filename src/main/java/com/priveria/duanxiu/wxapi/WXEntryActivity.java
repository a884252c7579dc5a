package com.priveria.duanxiu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.yy.sdk.util.YYDebug;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat opens with its answer. An authorization answer is handed to DXLoginActivity
 * through SpTools: "type" is the error code (0 ok, -2 cancelled, -4 refused) and "wxCode" the
 * code of a granted authorization. DXLoginActivity reads and removes both in onResume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /** An intent that is not WeChat's answer has nothing to hand on. */
    private void handle(Intent intent) {
        if (!MyApplication.wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        YYDebug.logfile(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        // Share answers come back here too; only the login reads these keys.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SpTools.putInt(getApplicationContext(), "type", resp.errCode);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                SpTools.putString(getApplicationContext(), "wxCode", ((SendAuth.Resp) resp).code);
            }
        }
        finish();
    }
}
