/*
 * Holds typed references to the eleven child views of the xxy_activity_download_manager_item
 * layout, whose root is a LinearLayout. Either inflate overload builds the layout and hands its
 * root to bind, or an existing view can be passed to bind directly. bind looks up every child by
 * ID in a fixed order and returns a new instance only when all are found. An absent ID ends the
 * lookups at once with a NullPointerException that names it.
 */
package com.quaronia.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaronia.box.R;
import com.quaronia.box.widget.FlikerProgressBar;

public final class XxyActivityDownloadManagerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView xxyAppLog;

  @NonNull
  public final TextView xxyAppName;

  @NonNull
  public final ImageView xxyDele;

  @NonNull
  public final ImageView xxyDownStatus;

  @NonNull
  public final TextView xxyDownStatusText;

  @NonNull
  public final TextView xxyOpen;

  /**
   * Typed as the app's FlikerProgressBar, so the view under this ID must be that class or a
   * subclass, or bind fails with a ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final FlikerProgressBar xxyProgressBar;

  @NonNull
  public final TextView xxyProgressText;

  @NonNull
  public final TextView xxySpeedText;

  @NonNull
  public final TextView xxyType;

  private XxyActivityDownloadManagerItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout layout, @NonNull ImageView xxyAppLog, @NonNull TextView xxyAppName,
      @NonNull ImageView xxyDele, @NonNull ImageView xxyDownStatus,
      @NonNull TextView xxyDownStatusText, @NonNull TextView xxyOpen,
      @NonNull FlikerProgressBar xxyProgressBar, @NonNull TextView xxyProgressText,
      @NonNull TextView xxySpeedText, @NonNull TextView xxyType) {
    this.rootView = rootView;
    this.layout = layout;
    this.xxyAppLog = xxyAppLog;
    this.xxyAppName = xxyAppName;
    this.xxyDele = xxyDele;
    this.xxyDownStatus = xxyDownStatus;
    this.xxyDownStatusText = xxyDownStatusText;
    this.xxyOpen = xxyOpen;
    this.xxyProgressBar = xxyProgressBar;
    this.xxyProgressText = xxyProgressText;
    this.xxySpeedText = xxySpeedText;
    this.xxyType = xxyType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XxyActivityDownloadManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XxyActivityDownloadManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only supplies layout parameters. The root is added by
    // hand when attachToParent is true, which needs a non-null parent, and both paths then go
    // through bind.
    View root = inflater.inflate(R.layout.xxy_activity_download_manager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XxyActivityDownloadManagerItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before looking it up, so a break leaves id naming the first
    // view not found, and the views after it are not checked. Example: if xxy_open is absent, the
    // seven lookups up to it run, id holds R.id.xxy_open, and the message ends with that ID's
    // resource name in package:id/xxy_open form.
    missingId: {
      id = R.id.layout;
      RelativeLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.xxy_appLog;
      ImageView xxyAppLog = rootView.findViewById(id);
      if (xxyAppLog == null) {
        break missingId;
      }

      id = R.id.xxy_app_name;
      TextView xxyAppName = rootView.findViewById(id);
      if (xxyAppName == null) {
        break missingId;
      }

      id = R.id.xxy_dele;
      ImageView xxyDele = rootView.findViewById(id);
      if (xxyDele == null) {
        break missingId;
      }

      id = R.id.xxy_down_status;
      ImageView xxyDownStatus = rootView.findViewById(id);
      if (xxyDownStatus == null) {
        break missingId;
      }

      id = R.id.xxy_down_status_text;
      TextView xxyDownStatusText = rootView.findViewById(id);
      if (xxyDownStatusText == null) {
        break missingId;
      }

      id = R.id.xxy_open;
      TextView xxyOpen = rootView.findViewById(id);
      if (xxyOpen == null) {
        break missingId;
      }

      id = R.id.xxy_progressBar;
      FlikerProgressBar xxyProgressBar = rootView.findViewById(id);
      if (xxyProgressBar == null) {
        break missingId;
      }

      id = R.id.xxy_progress_text;
      TextView xxyProgressText = rootView.findViewById(id);
      if (xxyProgressText == null) {
        break missingId;
      }

      id = R.id.xxy_speed_text;
      TextView xxySpeedText = rootView.findViewById(id);
      if (xxySpeedText == null) {
        break missingId;
      }

      id = R.id.xxy_type;
      TextView xxyType = rootView.findViewById(id);
      if (xxyType == null) {
        break missingId;
      }

      // The cast needs the inflated or supplied root to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new XxyActivityDownloadManagerItemBinding((LinearLayout) rootView, layout, xxyAppLog,
          xxyAppName, xxyDele, xxyDownStatus, xxyDownStatusText, xxyOpen, xxyProgressBar,
          xxyProgressText, xxySpeedText, xxyType);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
