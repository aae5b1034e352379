// Stand-in for indexablerv's SimpleHeaderAdapter (me.yokeyword.indexablerv): a group of items shown
// above the lettered groups under its own index and title, using the main adapter's rows.
package me.yokeyword.indexablerv;

import java.util.ArrayList;
import java.util.List;

public class SimpleHeaderAdapter<T extends IndexableEntity> {

    final IndexableAdapter<T> adapter;
    final String index;
    final String indexTitle;
    final List<T> datas;
    IndexableLayout layout;

    /**
     * @param index      the mark shown for the group in the index bar
     * @param indexTitle the text of the group's title row
     */
    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        this.adapter = adapter;
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    /** Shows the current content of the list given to the constructor. */
    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }
}
