/*
 * Wraps a RecyclerView item view and caches each child lookup by id, so repeated binds of a
 * recycled row skip the view-tree search.
 */
package ui.adapter.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list item's views, found once and kept by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

  /**
   * The cache belongs to a single item view and lives as long as this holder.
   */
  private final SparseArray<View> views = new SparseArray<>();

  public ViewHolder(View itemView) {
    super(itemView);
  }

  public static ViewHolder create(Context context, ViewGroup parent, int layoutId) {
    // Passing false to inflate keeps the view unattached but still gives it the parent's layout
    // params; RecyclerView attaches it itself.
    return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
  }

  public View getItemView() {
    return itemView;
  }

  @SuppressWarnings("unchecked")
  public <V extends View> V findViewById(int id) {
    View view = views.get(id);
    // A stored null reads back as absent, so an id that is not in the layout is searched for again
    // on every call.
    if (view == null) {
      view = itemView.findViewById(id);
      views.put(id, view);
    }
    // The unchecked cast lets callers assign to any view type; a wrong type fails with
    // ClassCastException at the caller's assignment.
    return (V) view;
  }

  public ViewHolder setText(int id, String text) {
    TextView view = findViewById(id);
    view.setText(text);
    // Returning the holder lets several setText calls be chained.
    return this;
  }
}
