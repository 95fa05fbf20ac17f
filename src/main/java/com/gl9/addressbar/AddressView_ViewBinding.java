/*
 * Connects AddressView's four package-private view fields to the children with matching ids, and
 * clears them again on unbind.
 */
package com.gl9.addressbar;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddressView_ViewBinding implements Unbinder {
  private AddressView target;

  /**
   * Uses the view itself as the root in which the children are searched.
   */
  public AddressView_ViewBinding(AddressView target) {
    this(target, target);
  }

  /**
   * Each lookup is by id within source and cast to the field's type. The quoted field name is
   * passed along for error messages.
   */
  public AddressView_ViewBinding(AddressView target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.addressEditText, "field 'editText'", AddressEditText.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", ImageButton.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refreshButton, "field 'refreshButton'", ImageButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Works once only. A second call finds target null and throws IllegalStateException.
   */
  @Override
  public void unbind() {
    AddressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before its fields, so the binder holds no reference to the view
    // afterwards.
    this.target = null;

    target.editText = null;
    target.closeButton = null;
    target.refreshButton = null;
    target.progressBar = null;
  }
}
