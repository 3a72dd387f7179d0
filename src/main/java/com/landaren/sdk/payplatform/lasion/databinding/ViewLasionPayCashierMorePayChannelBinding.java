/*
 * Binds the view_lasion_pay_cashier_more_pay_channel layout, exposing its RelativeLayout root and
 * the ImageView morePayChannelArrow. It can inflate the layout itself or wrap an existing view
 * through bind. The native cashier binding uses bind on its included cashierPayChannelMore view.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.lasion.R;

public final class ViewLasionPayCashierMorePayChannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView morePayChannelArrow;

  private ViewLasionPayCashierMorePayChannelBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView morePayChannelArrow) {
    this.rootView = rootView;
    this.morePayChannelArrow = morePayChannelArrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLasionPayCashierMorePayChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLasionPayCashierMorePayChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's root. addView attaches
    // it separately when requested.
    View root = inflater.inflate(R.layout.view_lasion_pay_cashier_more_pay_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLasionPayCashierMorePayChannelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.morePayChannelArrow;
      // This is the only required child, so a missing arrow is the only case that reaches the
      // NullPointerException below.
      ImageView morePayChannelArrow = ViewBindings.findChildViewById(rootView, id);
      if (morePayChannelArrow == null) {
        break missingId;
      }

      // The cast expects a RelativeLayout root. When this class is bound from an included view,
      // that view itself must be the RelativeLayout.
      return new ViewLasionPayCashierMorePayChannelBinding((RelativeLayout) rootView,
          morePayChannelArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
