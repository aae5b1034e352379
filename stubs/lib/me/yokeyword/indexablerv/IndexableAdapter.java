// Stand-in for indexablerv's IndexableAdapter (me.yokeyword.indexablerv): makes and binds the title
// rows (one per index letter) and content rows (one per item) IndexableLayout shows.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface IndexCallback<T> {
        /** The items in the order shown. */
        void onFinished(List<T> datas);
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition index in the list given to setDatas (-1 for a header adapter's item)
         * @param currentPosition  row position in the layout
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Sets the items, which the layout then groups and shows; the callback gets them in that order. */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        List<T> ordered = layout != null ? layout.rebuild() : new ArrayList<>(this.datas);
        if (callback != null) {
            callback.onFinished(ordered);
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.contentClickListener = listener;
    }

    List<T> getDatas() {
        return datas;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return contentClickListener;
    }
}
