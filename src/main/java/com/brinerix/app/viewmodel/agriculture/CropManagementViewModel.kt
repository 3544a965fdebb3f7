/*
 * Wraps the crop-management HTTP calls in a ViewModel. Each public method makes sure a
 * MutableLiveData field exists and, only when it had to create that field, builds a request object
 * from this ViewModel and the call's arguments and hands it to the matching CropManagementHttpTask
 * method. The field goes back to the caller at once, so the screen can observe it before any reply
 * arrives. Several methods share one field, so which request goes out depends on call order and on
 * whether the field has been set back to null. Within this class, only networkInstable sets fields
 * back to null, and it clears all of them together; three cancel methods stop requests by tag
 * string.
 */
package com.brinerix.app.viewmodel.agriculture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brinerix.app.httptask.agriculture.CropManagementHttpTask
import com.brinerix.app.viewmodel.BaseViewModel

/**
 * Holds the crop-management requests for one screen. Each public call returns a LiveData that
 * receives the parsed response or the exception. The field behind that LiveData is created
 * lazily, and the request is sent only when the field is created.
 */
class CropManagementViewModel : BaseViewModel() {
    /**
     * Some fields are shared. dataCropDisease serves three methods, dataCropPeriod serves two, and
     * dataCropManage serves every management-period read, save and delete. After one of these
     * calls, the others return the same LiveData without sending their own request until
     * the reply or networkInstable clears it.
     */
    internal var dataCrops: MutableLiveData<Any>? = null
    /**
     * Holds one dictionary response at a time, so the mode passed on the first call decides what
     * it carries.
     */
    internal var dataDictionary: MutableLiveData<Any>? = null
    /**
     * Kept apart from the read streams, so saving a record is not held back by a pending
     * getAllCrops or dictionary read.
     */
    internal var dataSaveCropRecords: MutableLiveData<Any>? = null
    /**
     * Deleting a whole record has its own stream, separate from the disease and period deletes
     * below.
     */
    internal var dataDeleteCrop: MutableLiveData<Any>? = null
    internal var dataCropDisease: MutableLiveData<Any>? = null
    internal var dataCropPeriod: MutableLiveData<Any>? = null
    /**
     * Disease deletes do not share dataCropDisease, so a delete still goes out while a disease
     * read or save holds that field.
     */
    internal var dataCropDiseaseDelete: MutableLiveData<Any>? = null
    /**
     * Period lists fetched by record are kept apart from dataCropPeriod, which
     * getCropPeriodByCropId and saveCropPeriod share.
     */
    internal var dataCropPeriodByRecord: MutableLiveData<Any>? = null
    /**
     * Used only by deleteCropPeriodManageById, not by the dataCropManage group, even though that
     * method takes a manageId.
     */
    internal var dataCropPeriodDelete: MutableLiveData<Any>? = null
    internal var dataCropManage: MutableLiveData<Any>? = null
    internal var dataCropMedicament: MutableLiveData<Any>? = null
    /**
     * Tag strings name requests for CropManagementHttpTask.cancel. In this class only the disease
     * save, the period-by-crop read and the period save are cancelled by tag.
     */
    internal val TAG_GET_ALL_CROPS = "getAllCrops"
    internal val TAG_GET_DICTIONARY_BY_MODE = "getDictionaryByMode"
    internal val TAG_SAVE_CROP_RECORDS = "saveCropRecords"
    internal val TAG_GET_CROP_DISEASE_BY_RECORD_ID_AND_TYPE_ID = "getCropDiseaseByRecordIdAndTypeId"
    internal val TAG_GET_DISEASE_BY_CROP_ID_AND_COLUMN = "getDiseaseByCropIdAndColumn"
    internal val TAG_SAVE_CROP_DISEASE = "saveCropDisease"
    internal val TAG_GET_CROP_PERIOD_BY_CROP_ID = "getCropPeriodByCropId"
    internal val TAG_SAVE_CROP_PERIOD = "saveCropPeriod"
    internal val TAG_GET_CROP_PERIOD_BY_RECORD_ID = "getCropPeriodsByRecordId"
    internal val TAG_DELETE_CROP_PERIOD_BY_ID = "deleteCropPeriodById"
    internal val TAG_SAVE_CROP_FERTILIZER = "saveCropFertilization"
    internal val TAG_GET_MANAGEMENT_OF_PERIOD_BY_ID = "getManagementOfPeriodById"
    internal val TAG_SAVE_CROP_IRRIGATION = "saveCropIrrigation"
    internal val TAG_DELETE_CROP_FERTILIZATION = "deleteCropFertilization"
    internal val TAG_GET_MEDICAMENT_BY_BASE_ID = "getMedicamentByBaseId"
    internal val TAG_DELETE_CROP_IRRIGATION = "deleteCropIrrigation"
    internal val TAG_SAVE_CROP_OTHER = "saveCropOtherManage"
    internal val TAG_DELETE_CROP_OTHER = "deleteCropOtherManage"
    internal val TAG_SAVR_CROP_DISEASE_COMMON = "saveCropDiseaseCommon"
    internal val TAG_DELETE_CROP_DISEASE_COMMON = "deleteCropDiseaseCommon"

    //字典表模式
    val MODE_PLANTING_TARGET = "zzmb"
    val MODE_PLANTING_METHOD = "zzfs"
    val MODE_DISEASE = "zwbichca"
    val MODE_FERTILIZER_TYPE = "zwfllx"
    val MODE_IRRIGATION_TYPE = "zwgglx"

    //作物种子参数列名
    val COLUMN_VARIETIES = "zppz"
    val COLUMN_CLASS = "kcfl"
    val COLUMN_CLASS_MARK = "kcbj"
    val COLUMN_ZB_MARK = "zb"

    //田间作物管理 -- 列名
    val COLUMN_FERTILIZATION_MANAGEMENT = "dasfgl"
    val COLUMN_IRRIGATION_MANAGEMENT = "dagggl"
    val COLUMN_DISEASE_MANAGEMENT = "dabhjfzfs"
    val COLUMN_PESTIS_MANAGEMENT = "dachonghjfzfs"
    val COLUMN_GRASS_MANAGEMENT = "dacaohjfzfs"
    val COLUMN_OTHER_MANAGEMENT = "daqtnscz"

    /**
     * Only the first call after creation, or after the reply or networkInstable cleared the field,
     * sends a request. Calls in between return the cached LiveData even when pageNum differs.
     */
    fun getAllCrops(pageNum: Int): LiveData<Any> {
        // Creating the field and sending the request happen together. So within this class, a
        // non-null field means a request was already sent for it.
        if (dataCrops == null) {
            dataCrops = MutableLiveData()
            loadAllCrops(pageNum)
        }
        // The elvis fallback only matters if the field became null between its creation and this
        // return. The caller would then get a new LiveData that no request feeds.
        return dataCrops ?: MutableLiveData()
    }

    private fun loadAllCrops(pageNum: Int) {
        CropManagementHttpTask.getAllCrops(LoadAllCropsRequest(this, pageNum))
    }

    /**
     * The cache ignores mode. For example, getDictionaryByMode(MODE_PLANTING_TARGET) followed by
     * getDictionaryByMode(MODE_DISEASE) returns the first LiveData twice and sends only the first
     * mode until dataDictionary is cleared.
     */
    fun getDictionaryByMode(mode: String): LiveData<Any> {
        if (dataDictionary == null) {
            dataDictionary = MutableLiveData()
            loadDictionaryByMode(mode)
        }
        return dataDictionary ?: MutableLiveData()
    }

    private fun loadDictionaryByMode(mode: String) {
        CropManagementHttpTask.getDictionaryByMode(DictionaryByModeRequest(this, mode))
    }

    fun saveCropRecords(
        cropId: String, varieties: String, plantTime: String, plantingArea: String,
        plantingRegion: String, plantAddress: String, objectiveId: String,
        plantMode: String, plantingCost: String
    ): LiveData<Any> {
        if (dataSaveCropRecords == null) {
            dataSaveCropRecords = MutableLiveData()
            // All nine values go to SaveCropRecordsRequest as strings in the same order. Nothing
            // here checks, trims or converts them.
            doSaveCropRecords(
                cropId,
                varieties,
                plantTime,
                plantingArea,
                plantingRegion,
                plantAddress,
                objectiveId,
                plantMode,
                plantingCost
            )
        }
        return dataSaveCropRecords ?: MutableLiveData()
    }

    private fun doSaveCropRecords(
        cropId: String, varieties: String, plantTime: String, plantingArea: String,
        plantingRegion: String, plantAddress: String, objectiveId: String,
        plantMode: String, plantingCost: String
    ) {
        CropManagementHttpTask.saveCropRecords(SaveCropRecordsRequest(this, cropId, varieties, plantTime, plantingArea, plantingRegion, plantAddress, objectiveId, plantMode, plantingCost))
    }

    /**
     * A second delete with another recordsId while dataDeleteCrop is set sends nothing and hands
     * back the first delete's LiveData.
     */
    fun deleteMyCropById(recordsId: String): LiveData<Any> {
        if (dataDeleteCrop == null) {
            dataDeleteCrop = MutableLiveData()
            doDeleteMyCropById(recordsId)
        }
        return dataDeleteCrop ?: MutableLiveData()
    }

    private fun doDeleteMyCropById(recordsId: String) {
        CropManagementHttpTask.deleteMyCropById(DeleteMyCropByIdRequest(this, recordsId))
    }

    /**
     * Example: calling this with ("r1", "t1") and then saveCropDisease before the field is cleared
     * returns this read's LiveData to the save caller. No save is sent, so an observer of the save
     * sees the read's response.
     */
    fun getCropDiseaseByRecordIdAndTypeId(recordsId: String, typeId: String): LiveData<Any> {
        if (dataCropDisease == null) {
            dataCropDisease = MutableLiveData()
            loadCropDiseaseByRecordIdAndTypeId(recordsId, typeId)
        }
        return dataCropDisease ?: MutableLiveData()
    }

    private fun loadCropDiseaseByRecordIdAndTypeId(recordsId: String, typeId: String) {
        CropManagementHttpTask.getCropDiseaseByRecordIdAndTypeId(DiseaseRecordTypeRequest(this, recordsId, typeId))
    }

    /**
     * Any two of the three dataCropDisease methods observed on one screen attach to a single
     * LiveData and receive the same values.
     */
    fun getDiseaseByCropIdAndColumn(cropId: String, column: String): LiveData<Any> {
        if (dataCropDisease == null) {
            dataCropDisease = MutableLiveData()
            loadDiseaseByCropIdAndColumn(cropId, column)
        }
        return dataCropDisease ?: MutableLiveData()
    }

    private fun loadDiseaseByCropIdAndColumn(cropId: String, column: String) {
        CropManagementHttpTask.getDiseaseByCropIdAndColumn(DiseaseByCropIdAndColumnRequest(this, column, cropId))
    }

    /**
     * Seven string arguments are forwarded unchanged. They are sent only if neither disease read
     * has already created dataCropDisease.
     */
    fun saveCropDisease(
        recordsId: String, typeId: String, diseaseId: String, name: String,
        dosage: String, useTime: String, useArea: String
    ): LiveData<Any> {
        if (dataCropDisease == null) {
            dataCropDisease = MutableLiveData()
            doSaveCropDisease(recordsId, typeId, diseaseId, name, dosage, useTime, useArea)
        }
        return dataCropDisease ?: MutableLiveData()
    }

    private fun doSaveCropDisease(
        recordsId: String, typeId: String, diseaseId: String, name: String,
        dosage: String, useTime: String, useArea: String
    ) {
        CropManagementHttpTask.saveCropDisease(SaveCropDiseaseRequest(this, recordsId, typeId, diseaseId, name, dosage, useTime, useArea))
    }

    fun deleteCropDiseaseById(diseaseId: String): LiveData<Any> {
        if (dataCropDiseaseDelete == null) {
            dataCropDiseaseDelete = MutableLiveData()
            doDeleteCropDiseaseById(diseaseId)
        }
        return dataCropDiseaseDelete ?: MutableLiveData()
    }

    private fun doDeleteCropDiseaseById(diseaseId: String) {
        // Passes the request's setupApi value to the task instead of the request itself. Every
        // delete here except deleteMyCropById and deleteCropPeriodManageById uses this form.
        CropManagementHttpTask.deleteCropDiseaseById(DeleteCropDiseaseByIdRequest(this, diseaseId).setupApi)
    }

    /**
     * Shares dataCropPeriod with saveCropPeriod. If this read runs first, a saveCropPeriod call
     * before the field is cleared returns the read's LiveData and its period is never sent.
     */
    fun getCropPeriodByCropId(cropId: String): LiveData<Any> {
        if (dataCropPeriod == null) {
            dataCropPeriod = MutableLiveData()
            loadCropPeriodByCropId(cropId)
        }
        return dataCropPeriod ?: MutableLiveData()
    }

    private fun loadCropPeriodByCropId(cropId: String) {
        CropManagementHttpTask.getCropPeriodByCropId(CropPeriodByCropIdRequest(this, cropId))
    }

    /**
     * startTime and endTime are forwarded as given; this method does not compare them or check
     * their format.
     */
    fun saveCropPeriod(periodId: String, recordsId: String, startTime: String, endTime: String): LiveData<Any> {
        if (dataCropPeriod == null) {
            dataCropPeriod = MutableLiveData()
            doSaveCropPeriod(periodId, recordsId, startTime, endTime)
        }
        return dataCropPeriod ?: MutableLiveData()
    }

    private fun doSaveCropPeriod(periodId: String, recordsId: String, startTime: String, endTime: String) {
        CropManagementHttpTask.saveCropPeriod(SaveCropPeriodRequest(this, periodId, recordsId, startTime, endTime))
    }

    /**
     * Uses its own field, so it can run while a period read or save holds dataCropPeriod.
     */
    fun getCropPeriodsByRecordId(recordsId: String): LiveData<Any> {
        if (dataCropPeriodByRecord == null) {
            dataCropPeriodByRecord = MutableLiveData()
            loadCropPeriodsByRecordId(recordsId)
        }
        return dataCropPeriodByRecord ?: MutableLiveData()
    }

    private fun loadCropPeriodsByRecordId(recordsId: String) {
        CropManagementHttpTask.getCropPeriodsByRecordId(CropPeriodsByRecordIdRequest(this, recordsId))
    }

    /**
     * manageId here feeds a delete on dataCropPeriodDelete, not on dataCropManage. A pending
     * management save does not block it.
     */
    fun deleteCropPeriodManageById(manageId: String): LiveData<Any> {
        if (dataCropPeriodDelete == null) {
            dataCropPeriodDelete = MutableLiveData()
            doDeleteCropPeriodManageById(manageId)
        }
        return dataCropPeriodDelete ?: MutableLiveData()
    }

    private fun doDeleteCropPeriodManageById(manageId: String) {
        CropManagementHttpTask.deleteCropPeriodManageById(DeleteCropPeriodManageByIdRequest(this, manageId))
    }

    /**
     * dataCropManage is the common stream for every management read, save and delete below. Only
     * the first of them sends a request until the reply or networkInstable resets the field.
     */
    fun getManagementOfPeriodById(manageId: String, dictionaryId: String): LiveData<Any> {
        if (dataCropManage == null) {
            dataCropManage = MutableLiveData()
            loadManagementOfPeriodById(manageId, dictionaryId)
        }
        return dataCropManage ?: MutableLiveData()
    }

    private fun loadManagementOfPeriodById(manageId: String, dictionaryId: String) {
        CropManagementHttpTask.getManagementOfPeriodById(ManagementOfPeriodByIdRequest(this, manageId, dictionaryId))
    }

    /**
     * Eleven string arguments, including cropMedicamentList as a single String, are forwarded
     * unchanged in declaration order.
     */
    fun saveCropFertilization(
        manageId: String, manageTypeId: String, fertilizerTypeId: String, fertilizerName: String,
        fertilizerUseArea: String, fertilizerUseAmount: String, fertilizerUseMethod: String,
        useTime: String, weather: String, temperature: String, cropMedicamentList: String
    ): LiveData<Any> {
        if (dataCropManage == null) {
            dataCropManage = MutableLiveData()
            // Sent only when no other management read, save or delete has already created
            // dataCropManage.
            doSaveCropFertilization(
                manageId,
                manageTypeId,
                fertilizerTypeId,
                fertilizerName,
                fertilizerUseArea,
                fertilizerUseAmount,
                fertilizerUseMethod,
                useTime,
                weather,
                temperature,
                cropMedicamentList
            )
        }
        return dataCropManage ?: MutableLiveData()
    }

    private fun doSaveCropFertilization(
        manageId: String, manageTypeId: String, fertilizerTypeId: String, fertilizerName: String,
        fertilizerUseArea: String, fertilizerUseAmount: String, fertilizerUseMethod: String,
        useTime: String, weather: String, temperature: String, cropMedicamentList: String
    ) {
        CropManagementHttpTask.saveCropFertilization(SaveCropFertilizationRequest(
            this, manageId, manageTypeId, fertilizerTypeId, fertilizerName, fertilizerUseArea, fertilizerUseAmount,
            fertilizerUseMethod, useTime, weather, temperature, cropMedicamentList
        ))
    }

    /**
     * Uses its own field, so a medicament lookup can go out while a fertilization or disease save
     * holds dataCropManage.
     */
    fun getMedicamentByBaseId(baseId: String): LiveData<Any> {
        if (dataCropMedicament == null) {
            dataCropMedicament = MutableLiveData()
            loadMedicamentByBaseId(baseId)
        }
        return dataCropMedicament ?: MutableLiveData()
    }

    private fun loadMedicamentByBaseId(baseId: String) {
        CropManagementHttpTask.getMedicamentByBaseId(CropManagementMedicamentRequest(this, baseId))
    }

    /**
     * If a fertilization save still holds dataCropManage, this delete sends nothing. Its caller
     * then observes the save's reply instead of a delete result.
     */
    fun deleteCropFertilization(fertilizerTypeId: String): LiveData<Any> {
        if (dataCropManage == null) {
            dataCropManage = MutableLiveData()
            doDeleteCropFertilization(fertilizerTypeId)
        }
        return dataCropManage ?: MutableLiveData()
    }

    private fun doDeleteCropFertilization(fertilizerTypeId: String) {
        // Like the other management deletes, it hands the task setupApi rather than the request
        // object.
        CropManagementHttpTask.deleteCropFertilization(DeleteCropFertilizationRequest(this, fertilizerTypeId).setupApi)
    }

    /**
     * meamsId, lengthTime and the other values are passed through as strings in the order shown,
     * with no unit or range check.
     */
    fun saveCropIrrigation(
        manageId: String, manageTypeId: String, useTime: String, meamsId: String,
        area: String, dosage: String, lengthTime: String, weather: String, temperature: String
    ): LiveData<Any> {
        if (dataCropManage == null) {
            dataCropManage = MutableLiveData()
            doSaveCropIrrigation(manageId, manageTypeId, useTime, meamsId, area, dosage, lengthTime, weather, temperature)
        }
        return dataCropManage ?: MutableLiveData()
    }

    private fun doSaveCropIrrigation(
        manageId: String, manageTypeId: String, useTime: String, meamsId: String,
        area: String, dosage: String, lengthTime: String, weather: String, temperature: String
    ) {
        CropManagementHttpTask.saveCropIrrigation(SaveCropIrrigationRequest(this, manageId, manageTypeId, useTime, meamsId, area, dosage, lengthTime, weather, temperature))
    }

    /**
     * Shares dataCropManage, so it is dropped when any management call is pending, just as
     * deleteCropFertilization is.
     */
    fun deleteCropIrrigation(irrigateId: String): LiveData<Any> {
        if (dataCropManage == null) {
            dataCropManage = MutableLiveData()
            doDeleteCropIrrigation(irrigateId)
        }
        return dataCropManage ?: MutableLiveData()
    }

    private fun doDeleteCropIrrigation(irrigateId: String) {
        CropManagementHttpTask.deleteCropIrrigation(DeleteCropIrrigationRequest(this, irrigateId).setupApi)
    }

    /**
     * matters and details are free-text strings forwarded as given. Like the other savers here, it
     * returns the shared stream whether or not its own request went out.
     */
    fun saveCropOtherManage(
        manageId: String, manageTypeId: String, useTime: String,
        matters: String, details: String, weather: String, temperature: String
    ): LiveData<Any> {
        if (dataCropManage == null) {
            dataCropManage = MutableLiveData()
            doSaveCropOtherManage(manageId, manageTypeId, useTime, matters, details, weather, temperature)
        }
        return dataCropManage ?: MutableLiveData()
    }

    private fun doSaveCropOtherManage(
        manageId: String, manageTypeId: String, useTime: String,
        matters: String, details: String, weather: String, temperature: String
    ) {
        CropManagementHttpTask.saveCropOtherManage(SaveCropOtherManageRequest(this, manageId, manageTypeId, useTime, matters, details, weather, temperature))
    }

    /**
     * Deletes an other-management row by otherId through the same shared stream and the same
     * setupApi form.
     */
    fun deleteCropOther(otherId: String): LiveData<Any> {
        if (dataCropManage == null) {
            dataCropManage = MutableLiveData()
            doDeleteCropOther(otherId)
        }
        return dataCropManage ?: MutableLiveData()
    }

    private fun doDeleteCropOther(otherId: String) {
        CropManagementHttpTask.deleteCropOther(DeleteCropOtherRequest(this, otherId).setupApi)
    }

    /**
     * Eleven string arguments, including base, meams and cropMedicamentListRequest, go to
     * SaveCropDiseaseCommonRequest in this order.
     */
    fun saveCropDiseaseCommon(
        manageId: String, manageTypeId: String, diseaseId: String,
        frequency: String, base: String, meams: String, area: String, useTime: String,
        weather: String, temperature: String, cropMedicamentListRequest: String
    ): LiveData<Any> {
        if (dataCropManage == null) {
            dataCropManage = MutableLiveData()
            doSaveCropDiseaseCommon(
                manageId, manageTypeId, diseaseId, frequency, base, meams, area, useTime, weather, temperature, cropMedicamentListRequest
            )
        }
        return dataCropManage ?: MutableLiveData()
    }

    private fun doSaveCropDiseaseCommon(
        manageId: String, manageTypeId: String, diseaseId: String,
        frequency: String, base: String, meams: String, area: String, useTime: String,
        weather: String, temperature: String, cropMedicamentListRequest: String
    ) {
        CropManagementHttpTask.saveCropDiseaseCommon(SaveCropDiseaseCommonRequest(
            this, manageId, manageTypeId, diseaseId, frequency, base, meams, area, useTime, weather, temperature, cropMedicamentListRequest
        ))
    }

    /**
     * Uses dataCropManage, not dataCropDiseaseDelete, so it is blocked by pending management calls
     * but not by deleteCropDiseaseById.
     */
    fun deleteCropDiseaseCommon(cropDiseaseId: String): LiveData<Any> {
        if (dataCropManage == null) {
            dataCropManage = MutableLiveData()
            doDeleteCropDiseaseCommon(cropDiseaseId)
        }
        return dataCropManage ?: MutableLiveData()
    }

    private fun doDeleteCropDiseaseCommon(cropDiseaseId: String) {
        CropManagementHttpTask.deleteCropDiseaseCommon(DeleteCropDiseaseCommonRequest(this, cropDiseaseId).setupApi)
    }

    /**
     * Cancels by tag string, not by request object. dataCropDisease stays set, so a later disease
     * read or save returns the same LiveData without a new request until the field is cleared.
     */
    fun cancelSaveCropDisease() {
        CropManagementHttpTask.cancel(TAG_SAVE_CROP_DISEASE)
    }

    /**
     * Stops a pending period-by-crop read. dataCropPeriod is left as it is, which also blocks
     * saveCropPeriod from sending until the field is reset.
     */
    fun cancelCropPeriodByCropId() {
        CropManagementHttpTask.cancel(TAG_GET_CROP_PERIOD_BY_CROP_ID)
    }

    /**
     * Uses the tag for the period save. Like the other cancels, it does not touch the LiveData
     * field that saveCropPeriod returned.
     */
    fun cancelSaveCropPeriod() {
        CropManagementHttpTask.cancel(TAG_SAVE_CROP_PERIOD)
    }

    /**
     * Runs when a request finds no network. It notifies the listener, if one is set, and then
     * clears every cached stream, not just the one whose request failed.
     */
    override fun networkInstable() {
        // The listener runs while every field still holds its LiveData. Only after that are the
        // fields set to null, so the next call to any public method sends a fresh request.
        networkUnavailable?.networkUnavailable()
        dataCrops = null
        dataDictionary= null
        dataDeleteCrop= null
        dataCropPeriod= null
        dataSaveCropRecords= null
        dataCropDiseaseDelete= null
        dataCropDisease= null
        dataCropPeriodByRecord= null
        dataCropPeriodDelete= null
        dataCropManage= null
        // After this line no field is set, so observers still attached to the old LiveData objects
        // receive nothing from later requests.
        dataCropMedicament= null
    }
}
