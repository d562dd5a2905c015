/*
 * Contract for one kind of row: DelegateManager calls matches to pick it, and then bind to fill
 * it.
 */
package ui.adapter.delegate;

/**
 * One kind of list item: its layout, which items it takes and how it binds them.
 */
public interface ItemViewDelegate<T> {

  int getLayoutId();

  /**
   * The position is passed as well, so a delegate can choose by place as well as by content.
   */
  boolean matches(T item, int position);

  void bind(ViewHolder holder, T bean, int position);
}
