/*
 * Lets the user pick an address one level per screen, from province through city, county-level
 * list and town, with a village list handled the same way, by starting a new instance of this
 * activity for each level. The intent extras choose the level. With no level key the screen lists
 * provinces. Otherwise it asks AddressViewModel for the children of the parent id passed in. Each
 * pick appends a name to Util.address and an id to Util.addressIds, and keeps both in currentPlace
 * and currentPlaceId so that a back press or a second pick can strip them again. When the chain
 * ends, a local broadcast is sent and Util.finishAllActivity is called.
 */
package com.brinerix.app.activity.personal_center

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.AddressCityAdapter
import com.brinerix.app.adapter.AddressCountryAdapter
import com.brinerix.app.adapter.AddressProvinceAdapter
import com.brinerix.app.adapter.AddressTownAdapter
import com.brinerix.app.adapter.AddressVillageAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAddressSelect
import com.brinerix.app.model.CityModel
import com.brinerix.app.model.CountryModel
import com.brinerix.app.model.ProvinceModel
import com.brinerix.app.model.TownModel
import com.brinerix.app.model.VillageModel
import com.brinerix.app.model.address.City
import com.brinerix.app.model.address.Country
import com.brinerix.app.model.address.Province
import com.brinerix.app.model.address.Town
import com.brinerix.app.model.address.Village
import com.brinerix.app.util.Util
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.AddressViewModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Acts as its own back-button click listener and as the view model's network-failure callback,
 * which initData registers.
 */
class AddressSelectActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Shows the server or connection error text, and is hidden again after any successful load.
     */
    private lateinit var tvEmpty: TextView

    /**
     * Chooses the broadcast action in finishSelected: "home" sends the home-address action and any
     * other value sends the unit-address action. It is overwritten from the intent in initData and
     * passed unchanged to each deeper screen.
     */
    private var selectType: String = "home"

    /**
     * Only the adapter for this screen's level is created; the others stay null.
     */
    private var adapterProvince: AddressProvinceAdapter? = null
    private var adapterCity: AddressCityAdapter? = null
    private var adapterCountry: AddressCountryAdapter? = null
    private var adapterTown: AddressTownAdapter? = null
    private var adapterVillage: AddressVillageAdapter? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: XRefreshLayout

    /**
     * Each successful response replaces these lists. The click handlers read the fields rather
     * than the adapter, so a click indexes the latest list.
     */
    private var provinceList = ArrayList<Province>()
    private var cityList = ArrayList<City>()
    private var countryList = ArrayList<Country>()
    private var townList = ArrayList<Town>()
    private var villageList = ArrayList<Village>()

    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * nextId is the parent id whose children are queried, and an empty string is sent when it is
     * absent. idKey names the level to show and is empty for provinces.
     */
    private var nextId: String? = null
    private var idKey: String? = null

    /**
     * The name and id fragments this screen last appended to the shared strings. initAddress and
     * the back handlers remove them again. Both stay empty until the user picks something.
     */
    private var currentPlace: String = ""
    private var currentPlaceId: String = ""
    /**
     * Level keys that loadData compares with idKey and that startActivityC sends as the next
     * screen's level.
     */
    private var KEY_CITY = "city"
    private var KEY_COUNTRY = "country"
    private var KEY_TOWN = "town"
    private var KEY_VILLAGE = "village"

    private lateinit var loadingDialog: LoadingDialog

    private lateinit var addressViewModel: AddressViewModel

    /**
     * When true, a county-level pick leads on to the town list. When false, that pick ends the
     * selection.
     */
    private var isCountry: Boolean = false

    /**
     * Builds the layout, titles the action bar and routes the back button to onClick. It then sets
     * the list up with load-more on and pull-to-refresh off.
     */
    override fun setLayoutId() {
        UIActAddressSelect().setContentView(this)
        val idActionBar = find<View>(UIActAddressSelect.instance.id_action_bar)
        idActionBar.find<TextView>(UICommonViews.id_title_tv).text = resources.getString(R.string.select_address)
        val idBack = idActionBar.find<LinearLayout>(UICommonViews.id_back)
        idBack.setOnClickListener(this)

        recyclerView = find(UIActAddressSelect.instance.id_recyclerview)
        refreshLayout = find(UIActAddressSelect.instance.id_refreshlayout)
        tvEmpty = find(UIActAddressSelect.instance.id_empty)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, enableLoadmore = true, enableRefresh = false)

    }

    /**
     * Registers this screen with Util.addActivity, which pairs with Util.finishAllActivity in
     * finishSelected. It binds the view model with this activity as the network-failure callback,
     * reads the level extras, then shows the loading dialog and loads. The refresh listener reuses
     * loadData.
     */
    override fun initData() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        Util.addActivity(this)
        addressViewModel = ViewModelProviders.of(this).get(AddressViewModel::class.java).also { it.setNetworkUnavailable(this) }
        intent?.apply {
            isCountry = getBooleanExtra("com.brinerix.app.settleIn.select.home.address.is.country", false)
            selectType = getStringExtra("com.brinerix.app.settleIn.select.type")
            // Extras are copied only when present, so a province screen keeps nextId and idKey
            // null.
            if (getStringExtra("com.brinerix.app.settleIn.select.address.id") != null) {
                nextId = getStringExtra("com.brinerix.app.settleIn.select.address.id")
            }
            if (getStringExtra("com.brinerix.app.settleIn.select.address.type") != null) {
                idKey = getStringExtra("com.brinerix.app.settleIn.select.address.type")
            }
        }

        loadingDialog = LoadingDialog(this)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                this@AddressSelectActivity.loadData()
            }
        })

        // The dialog is dismissed by whichever observer result arrives first, or by
        // networkUnavailable.
        loadingDialog.show(resources.getString(R.string.data_loading))
        loadData()
    }

    /**
     * Dispatches on idKey. An empty or null key means provinces, and any key not listed loads
     * nothing.
     */
    private fun loadData() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        if (TextUtils.isEmpty(idKey)) {
            loadProvince()
        } else if (idKey == KEY_CITY) {
            loadCity()
        } else if (idKey == KEY_COUNTRY) {
            loadCountry()
        } else if (idKey == KEY_TOWN) {
            loadTown()
        } else if (idKey == KEY_VILLAGE) {
            loadVillage()
        }
    }

    /**
     * A province pick appends "name " and "id," to the shared strings, then opens the city screen
     * with that province id as its nextId.
     */
    private fun loadProvince() {
        adapterProvince = AddressProvinceAdapter(this, provinceList)
        recyclerView.adapter = adapterProvince
        adapterProvince?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Removes this screen's previous pick first. Without this, choosing again after
                // returning from a child would pile up names and ids.
                initAddress()
                currentPlace = "${provinceList[position].proviceName} "
                currentPlaceId = "${provinceList[position].proviceId},"

                Util.address += currentPlace
                Util.addressIds += currentPlaceId
                startActivityC(provinceList[position].proviceId.toString(), KEY_CITY)
            }
        })

        // The observed value is either a ProvinceModel or an Exception. Every outcome, including
        // any other type, ends by stopping the refresh indicator and dismissing the loading
        // dialog.
        addressViewModel.getProvince()?.observe(this, Observer<Any?> {
            if (it is ProvinceModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    provinceList = it.body?.queryAllProviceList ?: ArrayList()
                    adapterProvince?.refresh(provinceList)
                    tvEmpty.visibility = View.GONE
                } else {
                    // Falls back to the generic data-exception string when the header carries no
                    // message.
                    val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                    toast(msg)
                    tvEmpty.text = msg
                    tvEmpty.visibility = View.VISIBLE
                }
            } else if (it is Exception) {
                toast(resources.getString(R.string.disconnect_server))
                tvEmpty.text = resources.getString(R.string.disconnect_server)
                tvEmpty.visibility = View.VISIBLE
            }
            refreshLayout.finishRefreshing()
            loadingDialog.dismiss()
        })
    }

    /**
     * Strips this screen's last fragments from the shared strings. On the id side it first tries
     * the stored id plus a comma, then the stored id alone, so both stored forms work. With
     * addressIds "12,34," and currentPlaceId "34,", removeSuffix("34,,") misses and
     * removeSuffix("34,") leaves "12,". With a final id "56" stored without a comma, "56," misses
     * on "12,34,56" and "56" leaves "12,34,".
     */
    private fun initAddress() {
        // Skipped while nothing has been picked on this screen.
        if (!TextUtils.isEmpty(currentPlace)) {
            Util.address = Util.address.removeSuffix(currentPlace)
        }
        if (!TextUtils.isEmpty(currentPlaceId)) {
            Util.addressIds = Util.addressIds.removeSuffix("$currentPlaceId,").removeSuffix(currentPlaceId)
        }
    }

    /**
     * A city pick appends "name " and "id,", then always continues to the county-level screen for
     * that city id.
     */
    private fun loadCity() {
        adapterCity = AddressCityAdapter(this, cityList)
        recyclerView.adapter = adapterCity
        adapterCity?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                initAddress()
                currentPlace = "${cityList[position].cityName} "
                currentPlaceId = "${cityList[position].cityId}," //占为城市的id
                Util.address += currentPlace
                Util.addressIds += "${cityList[position].cityId}," //占为城市的id
                startActivityC(cityList[position].cityId.toString(), KEY_COUNTRY)
            }
        })

        // nextId here is the province id passed in by the previous screen.
        addressViewModel.getCityByProvinceId(nextId ?: "")?.observe(this, Observer<Any?> {
            if (it is CityModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    cityList = it.body?.queryCityList ?: ArrayList()
                    adapterCity?.refresh(cityList)
                    tvEmpty.visibility = View.GONE
                } else {
                    val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                    toast(msg)
                    tvEmpty.text = msg
                    tvEmpty.visibility = View.VISIBLE
                }
            } else if (it is Exception) {
                toast(resources.getString(R.string.disconnect_server))
                tvEmpty.text = resources.getString(R.string.disconnect_server)
                tvEmpty.visibility = View.VISIBLE
            }
            refreshLayout.finishRefreshing()
            loadingDialog.dismiss()
        })
    }

    /**
     * The county-level pick is where the chain branches. With isCountry set, the id is appended
     * with a comma and the town screen opens. Otherwise the bare id is appended and the selection
     * ends, leaving for example "12,34,56" in Util.addressIds.
     */
    private fun loadCountry() {
        adapterCountry = AddressCountryAdapter(this, countryList)
        recyclerView.adapter = adapterCountry
        adapterCountry?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                initAddress()
                currentPlace = "${countryList[position].countyName} "
                currentPlaceId = "${countryList[position].countyId}"

                Util.address += currentPlace
                if (isCountry) {
                    Util.addressIds += "$currentPlaceId,"
                    startActivityC(countryList[position].countyId.toString(), KEY_TOWN)
                } else {
                    Util.addressIds += currentPlaceId
                    finishSelected()
                }
            }
        })

        addressViewModel.getCountryByCityId(nextId ?: "")?.observe(this, Observer<Any?> {
            if (it is CountryModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    countryList = it.body?.queryCountyList ?: ArrayList()
                    adapterCountry?.refresh(countryList)
                    tvEmpty.visibility = View.GONE
                } else {
                    val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                    toast(msg)
                    tvEmpty.text = msg
                    tvEmpty.visibility = View.VISIBLE
                }
            } else if (it is Exception) {
                toast(resources.getString(R.string.disconnect_server))
                tvEmpty.text = resources.getString(R.string.disconnect_server)
                tvEmpty.visibility = View.VISIBLE
            }
            refreshLayout.finishRefreshing()
            loadingDialog.dismiss()
        })
    }

    /**
     * The town name is appended without a trailing space and the id without a comma, and a pick
     * ends the selection at once.
     */
    private fun loadTown() {
        adapterTown = AddressTownAdapter(this, townList)
        recyclerView.adapter = adapterTown
        adapterTown?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                initAddress()
                currentPlace = townList[position].townName ?: ""
                currentPlaceId = townList[position].townId.toString()

                Util.address += currentPlace
                Util.addressIds += currentPlaceId
                finishSelected()

            }
        })

        addressViewModel.getTownByCountryId(nextId ?: "")?.observe(this, Observer<Any?> {
            if (it is TownModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    townList = it.body?.queryTownList ?: ArrayList()
                    adapterTown?.refresh(townList)
                    tvEmpty.visibility = View.GONE
                    // An empty town list ends the selection immediately, leaving the ids as the
                    // county screen appended them, for example "12,34,56,".
                    if (townList.size == 0) {
                        finishSelected()
                    }
                } else {
                    val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                    toast(msg)
                    tvEmpty.text = msg
                    tvEmpty.visibility = View.VISIBLE
                }
            } else if (it is Exception) {
                toast(resources.getString(R.string.disconnect_server))
                tvEmpty.text = resources.getString(R.string.disconnect_server)
                tvEmpty.visibility = View.VISIBLE
            }
            refreshLayout.finishRefreshing()
            loadingDialog.dismiss()
        })

    }

    /**
     * A village pick appends "name " and the bare id, then finishes. An empty list also finishes
     * at once.
     */
    private fun loadVillage() {
        adapterVillage = AddressVillageAdapter(this, villageList)
        recyclerView.adapter = adapterVillage
        adapterVillage?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                initAddress()
                currentPlace = "${villageList[position].villageName} "
                currentPlaceId = "${villageList[position].id}"

                Util.address += currentPlace
                Util.addressIds += currentPlaceId
                finishSelected()

            }
        })

        addressViewModel.getVillageByTownId(nextId ?: "")?.observe(this, Observer<Any?> {
            if (it is VillageModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    villageList = it.body?.queryVillageList ?: ArrayList()
                    adapterVillage?.refresh(villageList)
                    tvEmpty.visibility = View.GONE
                    if (villageList.size == 0) {
                        finishSelected()
                    }
                } else {
                    val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                    toast(msg)
                    tvEmpty.text = msg
                    tvEmpty.visibility = View.VISIBLE
                }
            } else if (it is Exception) {
                toast(resources.getString(R.string.disconnect_server))
                tvEmpty.text = resources.getString(R.string.disconnect_server)
                tvEmpty.visibility = View.VISIBLE
            }
            refreshLayout.finishRefreshing()
            loadingDialog.dismiss()
        })
    }

    /**
     * Broadcasts only an action with no extras, so receivers must read the result from
     * Util.address and Util.addressIds. It then calls Util.finishAllActivity, pairing with the
     * Util.addActivity call that each screen makes in initData.
     */
    private fun finishSelected() {
        val intent = Intent()
        if (selectType == "home") {
            intent.action = "com.brinerix.app.action.settleIn.home.address"
        } else {
            intent.action = "com.brinerix.app.action.settleIn.unit.address"
        }
        localBroadcastManager.sendBroadcast(intent)
        Util.finishAllActivity()
    }

    /**
     * Passes selectType and isCountry on unchanged so every level shares the same mode. The id
     * becomes the child's nextId and the type becomes its idKey.
     */
    private fun startActivityC(id: String, type: String) {
        startActivity<AddressSelectActivity>("com.brinerix.app.settleIn.select.type" to selectType,
                "com.brinerix.app.settleIn.select.home.address.is.country" to isCountry,
                "com.brinerix.app.settleIn.select.address.id" to id,
                "com.brinerix.app.settleIn.select.address.type" to type)
    }

    override fun onClick(v: View?) {
        val id = v?.id

        when (id) {
            // Removes this screen's pick before finishing, so the parent sees the shared strings
            // as they were right after its own pick.
            UICommonViews.id_back -> {
                Util.address = Util.address.removeSuffix(currentPlace)
                Util.addressIds = Util.addressIds.removeSuffix("$currentPlaceId,").removeSuffix(currentPlaceId)
                finish()
            }
            // A click on the empty-state text retries loading the current level.
            UIActAddressSelect.instance.id_empty -> {
                loadData()
            }
        }
    }

    /**
     * The hardware back key does the same stripping as the action-bar back button and consumes the
     * event. Other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                Util.address = Util.address.removeSuffix(currentPlace)
                Util.addressIds = Util.addressIds.removeSuffix("$currentPlaceId,").removeSuffix(currentPlaceId)
                finish()
                return true
            }
            else ->
                return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The view model calls this when the network is unavailable. It closes the loading dialog and
     * tells the user.
     */
    override fun networkUnavailable() {
        loadingDialog.dismiss()
        toast(resources.getString(R.string.netword_is_not_connectted))
    }

}
