/*
 * Items implement this so an indexed list can read and replace their index text and give them a
 * pinyin string.
 */
package notL.widgets.library.recyclerview.index

/**
 * Item of an indexed list: the text it is indexed by, and where its pinyin is handed back.
 */
interface IndexableEntity {
    fun getFieldIndexBy(): String

    fun setFieldIndexBy(indexField: String)

    fun setFieldPinyinIndexBy(pinyin: String)
}
