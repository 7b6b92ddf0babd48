/*
 * Promotion share dialog that shows the user's nickname and avatar and then adds one clickable
 * text row for each channel. Tapping a row shares that channel's text plus the link through
 * NormalShareDialog.shareText and closes the dialog.
 */
package com.quaronia.box.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaronia.box.R;
import com.quaronia.box.api.ShareApi;
import com.quaronia.box.imageloader.ImageLoaderUtil;

import java.util.List;

/**
 * 作用： 推广分享，每个渠道一行，点击分享该渠道的文案和链接
 */
public class ShareDialog extends Dialog {

    private final String nickname;
    private final String userface;
    private final String link;
    private final List<ShareApi.DataDTO> channels;

    public ShareDialog(Context context, String nickname, String userface, String link, List<ShareApi.DataDTO> channels) {
        super(context);
        this.nickname = nickname;
        this.userface = userface;
        this.link = link;
        this.channels = channels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ((TextView) findViewById(R.id.tv_nickname)).setText(nickname);
        ImageLoaderUtil.getInstance(getContext()).loadImage(userface, (ImageView) findViewById(R.id.iv_userface));
        LinearLayout llChannels = findViewById(R.id.ll_channels);
        // With a null list the header still shows, but no rows are added.
        if (channels == null) {
            return;
        }
        for (final ShareApi.DataDTO channel : channels) {
            TextView row = new TextView(getContext());
            row.setText(channel.getChannelName());
            row.setTextSize(15);
            // Padding is in pixels: 24 above and 24 below each row.
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(v -> {
                // The default text is the bare link; it is used when the channel has no modules or
                // the first module's introduce is empty.
                String text = link;
                List<ShareApi.DataDTO.modulesBean> modules = channel.getModules();
                // Only the first module counts: introduce "Hi" and link "u" give "Hi", newline,
                // "u".
                if (modules != null && !modules.isEmpty() && !TextUtils.isEmpty(modules.get(0).getIntroduce())) {
                    text = modules.get(0).getIntroduce() + "\n" + link;
                }
                NormalShareDialog.shareText(getContext(), channel.getChannelName(), text);
                dismiss();
            });
            llChannels.addView(row);
        }
    }
}
