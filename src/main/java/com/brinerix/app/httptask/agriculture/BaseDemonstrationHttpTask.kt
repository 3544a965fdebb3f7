/*
 * Sends three requests for the demonstration-base section. Each one hands a fixed endpoint address
 * and a model class, along with the caller's RequestWrapper block, to the inherited httpTaskPost.
 */
package com.brinerix.app.httptask.agriculture

import com.brinerix.app.httptask.AnxinHttpTask
import com.brinerix.app.model.BaseContentListModel
import com.brinerix.app.model.BaseDemonstrationItemsModel
import com.brinerix.app.model.BaseDemonstrationModel

/**
 * 农技互联-农技指导-特色种植指南
 */
object BaseDemonstrationHttpTask : AnxinHttpTask(){

    /**
     * init takes RequestWrapper as its receiver, so callers set request fields directly inside the
     * block. None of these methods adds fields or returns a result itself.
     */
    fun getBaseDemonstrationId(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/hdkf/api/basedemo/getBaseDemos.do",BaseDemonstrationModel::class.java,init)
    }

    fun getBaseDemonstrationItemsById(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/information/findDirtNextByMark",BaseDemonstrationItemsModel::class.java,init)
    }

    fun getBaseContentListById(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/information/findAllNewsByDirectoryId",BaseContentListModel::class.java,init)
    }
}
