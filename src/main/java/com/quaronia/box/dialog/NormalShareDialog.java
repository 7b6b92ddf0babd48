/*
 * Share card that shows a title, the content and an image loaded from imgUrl. Its button sends a
 * plain-text share through the system chooser and closes the card; shareText is also used by
 * ShareDialog.
 */
package com.quaronia.box.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronia.box.R;
import com.quaronia.box.imageloader.ImageLoaderUtil;

/**
 * 作用： 普通分享，经系统分享面板发出标题、内容和链接
 */
public class NormalShareDialog extends Dialog {

    private final String url;
    private final String title;
    private final String content;
    private final String imgUrl;

    public NormalShareDialog(Context context, String url, String title, String content, String imgUrl) {
        super(context);
        this.url = url;
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_share);
        ((TextView) findViewById(R.id.tv_share_title)).setText(title);
        ((TextView) findViewById(R.id.tv_share_content)).setText(content);
        ImageLoaderUtil.getInstance(getContext()).loadImage(imgUrl, (ImageView) findViewById(R.id.iv_share_img));
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            // The text has three lines: title "A", content "B" and url "u" give A, newline, B,
            // newline, u; the title also goes as the subject.
            shareText(getContext(), title, title + "\n" + content + "\n" + url);
            dismiss();
        });
    }

    /**
     * 系统分享面板
     */
    static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser makes the system ask the user each time instead of using a saved default
        // app.
        Intent chooser = Intent.createChooser(intent, "分享到");
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
