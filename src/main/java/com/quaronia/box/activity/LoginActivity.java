/*
 * Phone-and-code login screen: one button asks the server to send a code to the typed number, and
 * the other posts the number with the code. A successful login stores uid and token in shared
 * preferences and then closes the screen. Both requests go through EasyHttp bound to this
 * activity, and error messages from the server arrive in onCodeError and are shown as a toast. The
 * code request carries a signature that md5 below builds from the phone and a seconds timestamp,
 * so the same two values are also sent as separate fields.
 */
package com.quaronia.box.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.hjq.http.EasyHttp;
import com.quaronia.box.api.CodeLoginApi;
import com.quaronia.box.api.SendCodeApi;
import com.quaronia.box.base.ViewBindingActivity;
import com.quaronia.box.constants.SpConstants;
import com.quaronia.box.databinding.ActivityLoginBinding;
import com.quaronia.box.interfaces.OnMultiClickListener;
import com.quaronia.box.okhttputils.BaseHttpCallback;
import com.quaronia.box.okhttputils.BaseHttpCallbackBox;
import com.quaronia.box.okhttputils.BaseResponse;
import com.quaronia.box.okhttputils.BaseResponseBox;
import com.quaronia.box.utils.OftenUtils;
import com.quaronia.box.utils.SpUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 作用： 手机号验证码登录
 */
public class LoginActivity extends ViewBindingActivity<ActivityLoginBinding> {

    @Override
    protected ActivityLoginBinding onCreateViewBinding(LayoutInflater layoutInflater) {
        return ActivityLoginBinding.inflate(layoutInflater);
    }

    @Override
    public void initView() {
        binding.btnSendCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                sendCode();
            }
        });
        binding.btnLogin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                login();
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * 获取验证码，sign = md5(手机号 + 时间戳秒)
     */
    private void sendCode() {
        String phone = binding.etPhone.getText().toString().trim();
        // The phone is trimmed first, so a field holding only spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        // Whole seconds with the millisecond part dropped: 12345678 ms gives "12345".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The signature hashes phone and time joined with no separator, e.g. phone "138" and time
        // "12345" hash "13812345"; "login" goes as the third argument between them.
        EasyHttp.post(this).api(new SendCodeApi().setParam(OftenUtils.getSource(), phone, "login", time, md5(phone + time)))
                .request(new BaseHttpCallback<BaseResponse<SendCodeApi.codeBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<SendCodeApi.codeBean> result) {
                        showToast("验证码已发送");
                    }

                    @Override
                    public void onCodeError(String errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                });
    }

    /**
     * 验证码登录，成功后保存 uid 和 token
     */
    private void login() {
        String phone = binding.etPhone.getText().toString().trim();
        String code = binding.etCode.getText().toString().trim();
        // Both fields are needed; if either is empty, one toast is shown and nothing is sent.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            showToast("请输入手机号和验证码");
            return;
        }
        EasyHttp.post(this).api(new CodeLoginApi().setParam(phone, code, Build.MODEL, OftenUtils.getSource(), ""))
                .request(new BaseHttpCallbackBox<BaseResponseBox<Map<String, String>>>() {
                    @Override
                    public void onSuccess(BaseResponseBox<Map<String, String>> result) {
                        // uid and token are read from the reply map by key; a missing key gives
                        // null from Map.get, and that null is passed to saveValue as it is.
                        SpUtils.saveValue(result.getData().get("uid"), SpConstants.UID);
                        SpUtils.saveValue(result.getData().get("token"), SpConstants.TOKEN);
                        showToast("登录成功");
                        // finish runs only after both values are saved, so they are stored before
                        // the screen closes.
                        finish();
                    }

                    @Override
                    public void onCodeError(String errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as an unsigned number, and %032x pads with leading zeros,
            // so a digest that begins with zero bits still yields exactly 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected; it is rethrown
            // unchecked instead of returning an unusable signature.
            throw new IllegalStateException(e);
        }
    }
}
