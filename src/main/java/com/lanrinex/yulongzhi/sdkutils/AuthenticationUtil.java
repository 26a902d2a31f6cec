/*
 * Verifies a login by posting the project id, member id and token to an auth endpoint on a
 * background AsyncTask, with a progress dialog shown meanwhile. A response whose code is "0" hands
 * the member id to the listener and stores it as SDK_USER_ID. Any other answer shows a failure
 * toast. One shared instance carries each call's arguments in fields that the task reads later, so
 * a second toCheck before the first finishes replaces them.
 */
package com.lanrinex.yulongzhi.sdkutils;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.lanrinex.jianmang_hw.R;
import com.lanrinex.yulongzhi.interfaces.OnStringCallBackListener;
import com.lanrinex.yulongzhi.utils.HttpUtil;
import com.lanrinex.yulongzhi.utils.LogUtil;
import com.lanrinex.yulongzhi.utils.ProgressUtil;
import com.lanrinex.yulongzhi.utils.SharedPreferencesUtils;
import com.lanrinex.yulongzhi.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证登录是否成功
 */
public class AuthenticationUtil {
    private static AuthenticationUtil instance;
    private Activity mActivity;
    private String projectId;
    private String memberId;
    private String token;
    private OnStringCallBackListener listener;
    /**
     * Read once per instance from a system property, with a built-in default when the property is
     * unset.
     */
    private final String url = System.getProperty("lorrerel.auth.url", "https://auth.example/user_login.php");

    public AuthenticationUtil() {

    }

    public static synchronized AuthenticationUtil getInstance() {
        if (instance == null) {
            instance = new AuthenticationUtil();
        }
        return instance;
    }

    public void toCheck(Activity activity, String projectId, String memberId, String token, OnStringCallBackListener listener) {
        this.mActivity = activity;
        this.projectId = projectId;
        this.memberId = memberId;
        this.token = token;
        this.listener = listener;
        // The fields are set before the task starts because the task reads them. The thread-pool
        // executor lets it run alongside other AsyncTasks instead of queuing behind them.
        new AuthTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        LogUtil.d("验证登陆projectId："+projectId+"-----memberId："+memberId);
    }

    private class AuthTask extends AsyncTask<Void, Void, String> {
        private Dialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressUtil.showWaitProgress(mActivity, null);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("projectId", projectId);
            map.put("userid", memberId);
            map.put("token", token);
            // Runs off the UI thread, and the member id is sent under the key userid.
            return HttpUtil.httpPost(url, map);
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressUtil.hideProgress(mProgressDialog);
            try {
                JSONObject json = new JSONObject(result);
                // A missing code does not equal "0", so only an explicit "0" passes. The listener
                // runs before the id is saved.
                if (json.optString("code").equals("0")) {
                    listener.onStringCallBack(memberId);
                    LogUtil.d("验证成功：" + result);
                    SharedPreferencesUtils.getInstance(mActivity).setData("SDK_USER_ID", memberId);
                } else {
                    ToastUtil.showByResIDS(R.string.jm_login_verify_failed, mActivity);
                }
            } catch (JSONException e) {
                // An answer that is not JSON is a refused check too.
                e.printStackTrace();
                ToastUtil.showByResIDS(R.string.jm_login_verify_failed, mActivity);
            }
        }
    }

}
