/*
 * Builds the personal-centre menus away from the UI thread by calling the fragment's init methods.
 * The results are then handed to PersonalCenterMenuSetup through onComplete.
 */
package com.brinerix.app.fragment.main

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

// 异步初始化个人中心的菜单，完成后交给回调处理
internal class PersonalCenterMenuLoader(val fragment: PersonalCenterFragment) : (AnkoAsyncContext<PersonalCenterFragment>) -> Unit {
    /**
     * Runs on Anko's background thread. orderMenu is set on the fragment directly, and the rest go
     * to the completion callback, which runs on the UI thread only while the fragment is still
     * referenced.
     */
    override fun invoke(async: AnkoAsyncContext<PersonalCenterFragment>) {
        val headerMenu = fragment.initHeaderMenu()
        // Assigned on the background thread, before the completion callback runs.
        fragment.orderMenu = fragment.initOrderMenu()
        val distributionMenu = fragment.initDistributionMenu()
        val commonMenu = fragment.initCommonMenu()
        val privateMenu = fragment.initPrivateMenu()

        // privateMenu is passed before commonMenu, so the argument order differs from the build
        // order.
        async.onComplete(PersonalCenterMenuSetup(this, headerMenu, distributionMenu, privateMenu, commonMenu))
    }

}
