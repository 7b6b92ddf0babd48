/*
 * Update prompt that shows version, size and notes. The update button opens downUrl with
 * ACTION_VIEW, and isForce decides whether the user can close the prompt.
 */
package com.quaronia.box.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaronia.box.R;

/**
 * 作用： 版本更新弹窗，强制更新不可关闭
 */
public class UpdateDialog extends Dialog {

    private final String versionName;
    private final String packageSize;
    private final boolean isForce;
    private final String downUrl;
    private final String updateMsg;

    public UpdateDialog(Context context, String versionName, String packageSize, boolean isForce, String downUrl, String updateMsg) {
        super(context);
        this.versionName = versionName;
        this.packageSize = packageSize;
        this.isForce = isForce;
        this.downUrl = downUrl;
        this.updateMsg = updateMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // A forced update ignores the back key and outside taps.
        setCancelable(!isForce);
        ((TextView) findViewById(R.id.tv_version)).setText("发现新版本 " + versionName);
        ((TextView) findViewById(R.id.tv_size)).setText("大小：" + packageSize);
        ((TextView) findViewById(R.id.tv_update_msg)).setText(updateMsg);
        // The cancel button is hidden rather than removed, so its listener below is still set but
        // cannot be reached while hidden.
        findViewById(R.id.btn_cancel).setVisibility(isForce ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // The update button does not dismiss the dialog, so it stays up after the link opens; in
        // forced mode it cannot be closed at all.
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            // Uri.parse does not check downUrl; if no app can handle the URL, startActivity throws
            // ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
    }
}
