/*
 * Binding for the main layout, whose root view is itself the WebView, so no id lookup is needed.
 */
package com.quaronia.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaronia.box.R;

/**
 * Typed handle to activity_main, whose root is the WebView itself.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView webView;

  private ActivityMainBinding(@NonNull WebView rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached by hand only when asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Checked explicitly because the cast below would let a null through and build a binding
    // holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root is the one view of the layout, so no lookup can miss.
    WebView webView = (WebView) rootView;
    // Both fields hold the same object, so webView and getRoot are interchangeable; a root that is
    // not a WebView throws ClassCastException on the cast above.
    return new ActivityMainBinding(webView, webView);
  }
}
