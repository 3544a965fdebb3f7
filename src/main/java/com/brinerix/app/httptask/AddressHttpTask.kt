/*
 * Wraps five area lookup endpoints as POST requests that carry the session id and run through the
 * inherited pipeline. Each call runs the caller's init, fixes the URL and parses the reply into
 * that level's model class. The levels run from province down to village. The endpoint paths name
 * the parent id each level expects, and the caller supplies it through init.
 */
package com.brinerix.app.httptask

import com.brinerix.app.model.CityModel
import com.brinerix.app.model.CountryModel
import com.brinerix.app.model.ProvinceModel
import com.brinerix.app.model.TownModel
import com.brinerix.app.model.VillageModel

object AddressHttpTask : AnxinHttpTask() {

    fun getProvince(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/website/api/area/queryAllProvice.do", ProvinceModel::class.java, init)
    }

    fun getCityByProvinceId(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/website/api/area/queryCityByProviceId.do", CityModel::class.java, init)
    }

    fun getCountryByCityId(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/website/api/area/queryCountyByCityId.do", CountryModel::class.java, init)
    }

    fun getTownByCountryId(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/website/api/area/queryTownByCountId.do", TownModel::class.java, init)
    }

    fun getVillageByTownId(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/website/api/area/queryVillageByTownId.do", VillageModel::class.java, init)
    }
}
