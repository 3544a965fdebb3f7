/*
 * Anko runs this on the UI thread after UpdateUiSelectionTask has rebuilt the activity's state. It
 * redraws the unit, enterprise and business scope option adapters, then hands selectList through
 * selectList4 to the four image adapters.
 */
package com.brinerix.app.activity.personal_center.settlein

internal class UpdateUiAdapterRefresh(private val task: UpdateUiSelectionTask) : Function1<AMAndDistributorApplyEnterActivity?, Unit> {
    override fun invoke(activity: AMAndDistributorApplyEnterActivity?) {
        task.activity.adapterUnit?.notifyDataSetChanged()
        task.activity.adapterEnterprise?.notifyDataSetChanged()
        task.activity.adapterBusinessScope?.notifyDataSetChanged()
        // Each image adapter gets its list before being notified, and a null adapter skips both
        // calls.
        task.activity.adapter?.setList(task.activity.selectList)
        task.activity.adapter?.notifyDataSetChanged()
        task.activity.adapter2?.setList(task.activity.selectList2)
        task.activity.adapter2?.notifyDataSetChanged()
        task.activity.adapter3?.setList(task.activity.selectList3)
        task.activity.adapter3?.notifyDataSetChanged()
        task.activity.adapter4?.setList(task.activity.selectList4)
        task.activity.adapter4?.notifyDataSetChanged()
    }
}
