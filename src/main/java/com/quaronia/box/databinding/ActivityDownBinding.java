/*
 * Holds typed references to the three child views of the activity_down layout, whose root is a
 * LinearLayout. inflate builds the layout and passes its root to bind. bind looks up each child by
 * ID and returns a new instance only when all three exist; otherwise it throws a
 * NullPointerException that names the first missing ID.
 */
package com.quaronia.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaronia.box.R;

public final class ActivityDownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView xxyDownType;

  @NonNull
  public final RecyclerView xxyDownloadView;

  @NonNull
  public final ImageView xxySwitchAccountBack;

  private ActivityDownBinding(@NonNull LinearLayout rootView, @NonNull TextView xxyDownType,
      @NonNull RecyclerView xxyDownloadView, @NonNull ImageView xxySwitchAccountBack) {
    this.rootView = rootView;
    this.xxyDownType = xxyDownType;
    this.xxyDownloadView = xxyDownloadView;
    this.xxySwitchAccountBack = xxySwitchAccountBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only supplies layout parameters, and the root is
    // added by hand below; both paths then end in bind. With attachToParent true, parent must not
    // be null.
    View root = inflater.inflate(R.layout.activity_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup. A break out of this labelled block
    // therefore leaves id naming the view that was not found, and the lines after the block turn
    // that ID into the exception message.
    missingId: {
      id = R.id.xxy_down_type;
      TextView xxyDownType = rootView.findViewById(id);
      if (xxyDownType == null) {
        break missingId;
      }

      id = R.id.xxy_download_view;
      RecyclerView xxyDownloadView = rootView.findViewById(id);
      if (xxyDownloadView == null) {
        break missingId;
      }

      id = R.id.xxy_switch_account_back;
      ImageView xxySwitchAccountBack = rootView.findViewById(id);
      if (xxySwitchAccountBack == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityDownBinding((LinearLayout) rootView, xxyDownType, xxyDownloadView,
          xxySwitchAccountBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
