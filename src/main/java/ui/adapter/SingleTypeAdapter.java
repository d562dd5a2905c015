/*
 * A BaseRecyclerAdapter for lists that use one layout for every item. It registers one delegate
 * that matches every item and forwards binding to the abstract convert method.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

import ui.adapter.delegate.ItemViewDelegate;
import ui.adapter.delegate.ViewHolder;

public abstract class SingleTypeAdapter<T> extends BaseRecyclerAdapter<T> {

  public Context context2;
  
  public SingleTypeAdapter(Context context, final int layoutId, List<T> data) {
    super(context, data);
    context2 = context;
    LayoutInflater.from(context);

    // One delegate that matches every item, so all items share one layout.
    addItemDelegate(new ItemViewDelegate<T>() {
      @Override
      public int getLayoutId() {
        return layoutId;
      }

      @Override
      public boolean matches(T item, int position) {
        return true;
      }

      @Override
      public void bind(ViewHolder holder, T bean, int position) {
        convert(holder, bean, position);
      }
    });
  }

  /**
   * Called for every item bind with the holder, the item and its current adapter position.
   */
  protected abstract void convert(ViewHolder viewHolder, T item, int position);

}
