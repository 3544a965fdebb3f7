/*
 * Serializable news item for a base directory, linking the item to its author and directory
 * through string ids.
 */
package com.brinerix.app.model.agricultural.baseDemonstration

import java.io.Serializable

class BaseContent :Serializable{
    /**
     * Kept as raw text; nothing is parsed or checked here.
     */
    var coverAddr: String? = null
    var createTime:String? = null           //发布时间
    var directoryId: String? = null         //所在基地下一级目录Id
    var directoryName:String? = null        //此条资讯所属的一级目录名
    var newsAuthorId: String? = null        //资讯作者Id
    var newsId:String? = null               //资讯Id
    var newsTitle: String? = null           //标题
    /**
     * Kept as a string, like createTime.
     */
    var updateTime: String? = null
}
