/*
 * Loads a five-level address hierarchy (province, city, the "country" level, town and village)
 * over HTTP and exposes each level as LiveData. A public getter creates its LiveData and starts a
 * request only when its field is null. The request's callbacks post either the model or the
 * failure value, then clear the field, so the next call issues a fresh request. Success and
 * failure share one LiveData<Any>, so observers must check the type of each emitted value.
 * networkInstable clears every field at once, so later getters start new requests.
 */
package com.brinerix.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brinerix.app.httptask.AddressHttpTask
import com.brinerix.app.model.CityModel
import com.brinerix.app.model.CountryModel
import com.brinerix.app.model.ProvinceModel
import com.brinerix.app.model.TownModel
import com.brinerix.app.model.VillageModel

class AddressViewModel : BaseViewModel() {

    private val TAG_GET_PROVINCE = "getProvince"
    private val TAG_GET_CITY_BY_PROVINCE_ID = "getCityByProvinceId"
    private val TAG_GET_COUNTRY_BY_CITY_ID = "getCountryByCityId"
    private val TAG_GET_TOWN_BY_COUNTRY_ID = "getTownByCountryId"
    private val TAG_GET_VILLAGE_BY_TOWN_ID = "getVillageByTownId"

    private var dataProvince: MutableLiveData<Any>? = null
    private var dataCity: MutableLiveData<Any>? = null
    private var dataCountry: MutableLiveData<Any>? = null
    private var dataTown: MutableLiveData<Any>? = null
    private var dataVillage: MutableLiveData<Any>? = null

    fun getProvince(): LiveData<Any> {
        // While a request is pending the field is non-null, so a repeat call returns the same
        // LiveData and starts no second request.
        if (dataProvince == null) {
            dataProvince = MutableLiveData()
            loadProvince()
        }

        return dataProvince as LiveData<Any>
    }

    private fun loadProvince() {
        AddressHttpTask.getProvince {
            setTag(TAG_GET_PROVINCE)
            // Hands this view model, a NetworkInstable through BaseViewModel, to the task; the
            // networkInstable override at the end of the class is what it offers.
            setNetworkInstable(this@AddressViewModel)
            success<ProvinceModel> { provinceModel ->
                //省份省市区
                dataProvince?.postValue(provinceModel)
                // Posting before clearing matters: the value reaches the instance the caller
                // already holds, and nulling afterwards lets the next getProvince call build a new
                // one.
                dataProvince = null
            }
            failed { e ->
                dataProvince?.postValue(e)
                dataProvince = null
            }
        }
    }

    fun getCityByProvinceId(provinceId: String): LiveData<Any> {
        // If a city request is already pending, this provinceId is ignored and the earlier
        // request's LiveData is returned.
        if (dataCity == null) {
            dataCity = MutableLiveData()
            loadCityByProvinceId(provinceId)
        }

        return dataCity as LiveData<Any>
    }

    private fun loadCityByProvinceId(provinceId: String) {
        AddressHttpTask.getCityByProvinceId {
            setTag(TAG_GET_CITY_BY_PROVINCE_ID)
            setNetworkInstable(this@AddressViewModel)
            // The request key is the literal "proviceId", not the Kotlin parameter name.
            keyValue("proviceId", provinceId)
            success<CityModel> { cityModel ->
                //根据省编号，获取市
                dataCity?.postValue(cityModel)
                dataCity = null
            }
            failed { e ->
                dataCity?.postValue(e)
                dataCity = null
            }
        }
    }


    fun getCountryByCityId(cityId: String): LiveData<Any> {
        if (dataCountry == null) {
            dataCountry = MutableLiveData()
            loadCountryByCityId(cityId)
        }

        return dataCountry as LiveData<Any>
    }

    private fun loadCountryByCityId(cityId: String) {
        AddressHttpTask.getCountryByCityId {
            setTag(TAG_GET_COUNTRY_BY_CITY_ID)
            setNetworkInstable(this@AddressViewModel)
            keyValue("cityId", cityId)
            success<CountryModel> { countryModel ->
                //根据市编号，获取县
                dataCountry?.postValue(countryModel)
                dataCountry = null
            }
            failed { e ->
                dataCountry?.postValue(e)
                dataCountry = null
            }
        }
    }

    fun getTownByCountryId(countryId: String): LiveData<Any> {
        if (dataTown == null) {
            dataTown = MutableLiveData()
            loadTownByCountryId(countryId)
        }

        return dataTown as LiveData<Any>
    }

    private fun loadTownByCountryId(countryId: String) {
        AddressHttpTask.getTownByCountryId {
            setTag(TAG_GET_TOWN_BY_COUNTRY_ID)
            setNetworkInstable(this@AddressViewModel)
            // The key here is the literal "countyId".
            keyValue("countyId", countryId)
            success<TownModel> { townModel ->
                //根据县编号，获取乡镇
                dataTown?.postValue(townModel)
                dataTown = null
            }
            failed { e ->
                dataTown?.postValue(e)
                dataTown = null
            }
        }
    }

    fun getVillageByTownId(townId: String): LiveData<Any> {
        if (dataVillage == null) {
            dataVillage = MutableLiveData()
            loadVillageByTownId(townId)
        }

        return dataVillage as LiveData<Any>
    }

    private fun loadVillageByTownId(townId: String) {
        AddressHttpTask.getVillageByTownId {
            setTag(TAG_GET_VILLAGE_BY_TOWN_ID)
            setNetworkInstable(this@AddressViewModel)
            keyValue("townId", townId)
            success<VillageModel> { villageModel ->
                //根据乡镇编号，获取村委
                dataVillage?.postValue(villageModel)
                dataVillage = null
            }
            failed { e ->
                dataVillage?.postValue(e)
                dataVillage = null
            }
        }
    }

    /**
     * Notifies the optional listener, then drops all five LiveData references; a pending callback
     * that finds its field null posts nothing, so observers of a dropped instance receive no
     * value.
     */
    override fun networkInstable() {
        networkUnavailable?.networkUnavailable()

        dataProvince = null
        dataCity = null
        dataCountry = null
        dataTown = null
        dataVillage = null
    }
}
