/*
 * A RecyclerView adapter that leaves view types, layouts and binding to ItemViewDelegates held in
 * a DelegateManager. getItemViewType asks the manager which delegate matches an item, and
 * onCreateViewHolder inflates that delegate's layout. It then calls the onViewHolderCreated hook
 * and attaches the click listeners. onBindViewHolder passes the item to the manager to bind.
 * Delegates should be added before the RecyclerView starts asking for views.
 */
package ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ui.adapter.delegate.DelegateManager;
import ui.adapter.delegate.ItemViewDelegate;
import ui.adapter.delegate.ViewHolder;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

  protected Context context;
  protected List<T> data;
  protected DelegateManager<T> delegates;
  protected OnItemClickListener listener;
  public BaseRecyclerAdapter(Context context, List<T> data) {
    this.context = context;
    this.data = data;
    this.delegates = new DelegateManager<>();
  }
  
  /**
   * Uses the holder's current adapter position rather than the position RecyclerView passed to
   * onBindViewHolder.
   */
  public void bindItem(ViewHolder holder, T item) {
    delegates.bind(holder, item, holder.getAdapterPosition());
  }
  
  @Override
  public int getItemCount() {
    return data.size();
  }

  @Override
  public int getItemViewType(int position) {
    if (!hasDelegates()) {
      return super.getItemViewType(position);
    }
    return delegates.getItemViewType(data.get(position), position);
  }

  /**
   * The listener field and the position are read at click time, so a listener set later still
   * works. The position is RecyclerView.NO_POSITION (-1) if the item was removed.
   */
  protected void setItemListeners(ViewGroup parent, final ViewHolder holder, int viewType) {

    if (!isItemEnabled(viewType))
      return;

    holder.getItemView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          int position = holder.getAdapterPosition();
          listener.onItemClick(v, holder, position);
        }
      }
    });
    holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (listener != null) {
          int position = holder.getAdapterPosition();
          // Returning true consumes the long click.
          return listener.onItemLongClick(v, holder, position);
        }
        return false;
      }
    });
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    int layoutId = delegates.getDelegate(viewType).getLayoutId();
    ViewHolder holder = ViewHolder.create(context, parent, layoutId);

    onViewHolderCreated(holder, holder.getItemView());

    setItemListeners(parent, holder, viewType);

    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    bindItem(holder, data.get(position));
  }

  /**
   * Returns this so that delegates can be added in a chain.
   */
  public BaseRecyclerAdapter addItemDelegate(ItemViewDelegate<T> delegate) {
    delegates.addDelegate(delegate);
    return this;
  }

  protected boolean hasDelegates() {
    return delegates.getDelegateCount() > 0;
  }

  /**
   * Subclasses can return false to leave some view types without click listeners.
   */
  protected boolean isItemEnabled(int viewType) {
    return true;
  }

  public void onViewHolderCreated(ViewHolder holder, View itemView) {
    
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(View v, ViewHolder holder, int position);
    boolean onItemLongClick(View v, ViewHolder holder, int position);
  }
  
  
}
