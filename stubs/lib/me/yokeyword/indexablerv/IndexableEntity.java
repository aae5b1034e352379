// Stand-in for indexablerv's IndexableEntity (me.yokeyword.indexablerv): an item IndexableLayout
// files under the first letter of the pinyin of getFieldIndexBy().
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the item is indexed by (e.g. its name). */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the pinyin IndexableLayout computed for getFieldIndexBy(). */
    void setFieldPinyinIndexBy(String pinyin);
}
