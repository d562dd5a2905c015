/*
 * Wraps another adapter and passes every position below its count straight to it, adding one
 * position at the end for the footer. The footer's view type is a reserved constant, so
 * onCreateViewHolder inflates the footer layout for that type and leaves every other type to the
 * inner adapter.
 */
package base.sdk.core.lib.adapter.wrapper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a list's adapter with a footer after its items, once a footer layout is set. State 1
 * (the start) means more pages can come: each time the footer is bound (it came into view, or the
 * list changed while it showed) the listener's onLoadMore asks for the next one. State 2 means the
 * end: binding the footer hands it to onBindFooter instead, to say so.
 */
public class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The inner adapter must not use this view type, or its items would be inflated as footers.
     */
    private static final int FOOTER_TYPE = Integer.MAX_VALUE - 1;

    private final RecyclerView.Adapter inner;
    private final Context context;
    private int state = 1;
    /**
     * 0 means no footer, so there is no extra position and no load requests.
     */
    private int footerLayout;
    private OnLoadMoreListener listener;

    public LoadMoreAdapter(RecyclerView.Adapter adapter, Context context) {
        this.inner = adapter;
        this.context = context;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFooterLayout(int layoutId) {
        // Only a changed id redraws the list, since the count and the footer view both depend on
        // it.
        if (footerLayout != layoutId) {
            footerLayout = layoutId;
            notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (footerLayout != 0 ? 1 : 0);
    }

    private boolean isFooter(int position) {
        // With 10 inner items the footer sits at position 10, one past the last item.
        return footerLayout != 0 && position == inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? FOOTER_TYPE : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            View footer = LayoutInflater.from(context).inflate(footerLayout, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass holds the footer view.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) {
            inner.onBindViewHolder(holder, position);
        } else if (listener != null) {
            if (state == 2) {
                listener.onBindFooter(holder.itemView);
            } else {
                listener.onLoadMore();
            }
        }
    }

    public interface OnLoadMoreListener {

        void onLoadMore();

        /** The footer (its root view) at the end of the list. */
        void onBindFooter(View footer);
    }
}
