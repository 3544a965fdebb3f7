/*
 * Collects the crop management requests for a user's crop records, diseases, growth periods,
 * fertilization, irrigation and other operations. Each method hands a fixed endpoint address and a
 * model class, together with the caller's RequestWrapper block, to the inherited httpTaskPost. No
 * method adds fields, checks input or keeps state, so whatever ids or record data a request
 * carries come from init. Every save and delete call is paired with CropsCommonModel, while each
 * of the eight reads uses a different model class.
 */
package com.brinerix.app.httptask.agriculture

import com.brinerix.app.httptask.AnxinHttpTask
import com.brinerix.app.model.CropGrowthPeriodModel
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.CropsDictionaryModel
import com.brinerix.app.model.CropsDiseaseCommonModel
import com.brinerix.app.model.CropsDiseaseModel
import com.brinerix.app.model.CropsMedicamentModel
import com.brinerix.app.model.CropsPeriodInRecordModel
import com.brinerix.app.model.CropsPeriodManageModel
import com.brinerix.app.model.MyCropsModel

/**
 * 农技互联-农技指导-种植管理
 */
object CropManagementHttpTask : AnxinHttpTask(){

    fun getAllCrops(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/queryllCropRecords.do",MyCropsModel::class.java,init)
    }

    /**
     * The mode in the method name is not a parameter here; it has to be placed on the request
     * inside init.
     */
    fun getDictionaryByMode(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/knowledgeCrop/findDictionaryByMark.do",CropsDictionaryModel::class.java,init)
    }

    fun saveCropRecords(init:RequestWrapper.()->Unit){
        // CropsCommonModel is shared by all fourteen save and delete methods in this object, so
        // changing that class changes the type passed to httpTaskPost for every one of them.
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/saveCropRecords.do",CropsCommonModel::class.java,init)
    }

    fun deleteMyCropById(init:RequestWrapper.()->Unit){
        // Only the caller's block describes what gets deleted; this method supplies no id of its
        // own.
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/deleteByColumConId.do",CropsCommonModel::class.java,init)
    }

    fun getCropDiseaseByRecordIdAndTypeId(init:RequestWrapper.()->Unit){
        // Uses CropsDiseaseCommonModel, a different class from the CropsDiseaseModel used by
        // getDiseaseByCropIdAndColumn, so results of the two disease reads are not
        // interchangeable.
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/FindByTypeIdAndPdId.do",CropsDiseaseCommonModel::class.java,init)
    }

    fun getDiseaseByCropIdAndColumn(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/knowledgeCrop/findIllnessByCroId.do",CropsDiseaseModel::class.java,init)
    }

    fun saveCropDisease(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/saveCropPreviousDisease.do",CropsCommonModel::class.java,init)
    }

    fun deleteCropDiseaseById(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/deleteByPreviousDeId.do",CropsCommonModel::class.java,init)
    }

    fun getCropPeriodByCropId(init:RequestWrapper.()->Unit){
        // Reuses CropGrowthPeriodModel, which CropKnowledgeHttpTask.getCropGrowthPeriod also uses,
        // so a change to that class reaches both the knowledge base and the management screens.
        httpTaskPost("https://agri-service.example/nyq/api/knowledgeCrop/findPeriodByCropId.do",CropGrowthPeriodModel::class.java,init)
    }

    fun saveCropPeriod(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/saveCropBase.do",CropsCommonModel::class.java,init)
    }

    fun getCropPeriodsByRecordId(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/queryAllCropBaseManage.do",CropsPeriodInRecordModel::class.java,init)
    }

    fun deleteCropPeriodManageById(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/delCropBaseManage.do",CropsCommonModel::class.java,init)
    }

    fun getManagementOfPeriodById(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/commonByManageTypeId.do",CropsPeriodManageModel::class.java,init)
    }

    fun saveCropFertilization(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/saveCropFertilization.do",CropsCommonModel::class.java,init)
    }

    fun deleteCropFertilization(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/delCropFertilization.do",CropsCommonModel::class.java,init)
    }

    fun getMedicamentByBaseId(init:RequestWrapper.()->Unit){
        // This is the only read among the fertilization, irrigation and other-operation calls, and
        // it is the only method that uses CropsMedicamentModel.
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/findMedicamentByBaseId.do",CropsMedicamentModel::class.java,init)
    }

    fun saveCropIrrigation(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/saveCropIrrigate.do",CropsCommonModel::class.java,init)
    }

    fun deleteCropIrrigation(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/delCropIrrigate.do",CropsCommonModel::class.java,init)
    }

    fun saveCropOtherManage(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/saveCropOtherOperations.do",CropsCommonModel::class.java,init)
    }

    fun deleteCropOther(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/delOtherOperations.do",CropsCommonModel::class.java,init)
    }

    fun saveCropDiseaseCommon(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/saveCropDdepn.do",CropsCommonModel::class.java,init)
    }

    fun deleteCropDiseaseCommon(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/cropManagement/delCropDdepn.do",CropsCommonModel::class.java,init)
    }
}
