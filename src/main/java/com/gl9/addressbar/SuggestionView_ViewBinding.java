/*
 * Connects SuggestionView's recyclerView field to its child view with that id, and clears it on
 * unbind.
 */
package com.gl9.addressbar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SuggestionView_ViewBinding implements Unbinder {
  private SuggestionView target;

  public SuggestionView_ViewBinding(SuggestionView target) {
    this(target, target);
  }

  /**
   * Looks up the child by id inside source and casts it to RecyclerView.
   */
  public SuggestionView_ViewBinding(SuggestionView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Callable once. Any later call throws, because target is cleared first.
   */
  @Override
  public void unbind() {
    SuggestionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
