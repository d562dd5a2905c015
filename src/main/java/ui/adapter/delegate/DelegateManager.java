/*
 * Picks an item's delegate by testing delegates in the order they were added, and uses the winning
 * delegate's list index as the view type. getItemViewType and bind run the same search, so one
 * item always lands on the same delegate.
 */
package ui.adapter.delegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the item delegates of an adapter; a delegate's view type is its index.
 */
public class DelegateManager<T> {

  private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

  public void addDelegate(ItemViewDelegate<T> delegate) {
    // Adding order fixes both the view type number and the matching priority, so delegates must
    // not be reordered while an adapter is using them.
    delegates.add(delegate);
  }

  public int getDelegateCount() {
    return delegates.size();
  }

  public ItemViewDelegate<T> getDelegate(int viewType) {
    // The view type is the list index; a value outside 0 to count minus 1 makes get() throw.
    return delegates.get(viewType);
  }

  public int getItemViewType(T item, int position) {
    for (int i = 0; i < delegates.size(); i++) {
      // The first match wins. For example, if delegates 0 and 2 both match, the type is 0.
      if (delegates.get(i).matches(item, position)) {
        return i;
      }
    }
    // An item that no delegate matches is an error, not a fallback to a default layout.
    throw new IllegalArgumentException("No delegate matches the item at position " + position);
  }

  public void bind(ViewHolder holder, T item, int position) {
    // The match is searched again here, so bind costs a second pass over the delegates.
    delegates.get(getItemViewType(item, position)).bind(holder, item, position);
  }
}
