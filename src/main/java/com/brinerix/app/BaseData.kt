/*
 * Exposes app-wide persisted values as delegated properties, so every read and write of user,
 * onlineClassSearch and the three string fields goes through its store's getValue and setValue.
 * The stores are created on first access to the object. They take the context from
 * AnXinApplication.instance, so that first access must come after applicationCreate.
 */
package com.brinerix.app

import com.brinerix.app.model.UserInfo
import com.brinerix.app.model.search.SearchHistory
import com.brinerix.app.util.CropPreferences
import com.brinerix.app.util.HomeDataPreferences
import com.brinerix.app.util.OrderPreferences
import com.brinerix.app.util.SearchHistoryPreferences
import com.brinerix.app.util.UserPreferences

object BaseData {

    /**
     * Each store gets its own key constant and a third argument: a new UserInfo, a new
     * SearchHistory, or a string.
     */
    private val userPreferences = UserPreferences(AnXinApplication.instance.applicationContext, UserPreferences.PREF_KEY_CONFIG_USER, UserInfo())
    private val onlineClassSearchPreferences = SearchHistoryPreferences(AnXinApplication.instance.applicationContext, SearchHistoryPreferences.PREF_KEY_CONFIG_ONLINE_CLASS, SearchHistory())
    private val cropPreferencesStore = CropPreferences(AnXinApplication.instance.applicationContext,CropPreferences.PREF_KEY_CONFIG_CROP_NAME,"")
    private val homeDataPreferencesStore = HomeDataPreferences(AnXinApplication.instance.applicationContext,HomeDataPreferences.PREF_KEY_CONFIG_HOME_DATE_NAME,"")
    private val orderPreferencesStore = OrderPreferences(AnXinApplication.instance.applicationContext,OrderPreferences.PREF_KEY_ORDERS,"")

    var user: UserInfo by userPreferences
    var onlineClassSearch: SearchHistory by onlineClassSearchPreferences
    var cropPreferences:String by cropPreferencesStore
    var homeDataPreferences:String by homeDataPreferencesStore
    var orderPreferences:String by orderPreferencesStore
}
