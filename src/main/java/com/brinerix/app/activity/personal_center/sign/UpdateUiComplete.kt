/*
 * Finishes on the main thread the restore begun by UpdateUiAsync. It notifies the option adapters
 * of their new selected positions, refreshes the crop adapter, and hands each rebuilt image list
 * to its adapter before notifying it.
 */
package com.brinerix.app.activity.personal_center.sign

import com.brinerix.app.activity.personal_center.settlein.ExpertsApplyEnterActivity

/**
 * Keeps the UpdateUiAsync instance and reaches the activity through it rather than through the
 * invoke parameter.
 */
class UpdateUiComplete(val self: UpdateUiAsync) : (ExpertsApplyEnterActivity) -> Unit {

    override fun invoke(activity: ExpertsApplyEnterActivity) {
        self.activity.adapterUnit?.notifyDataSetChanged()
        self.activity.adapterEducation?.notifyDataSetChanged()
        self.activity.adapterAcademicTitle?.notifyDataSetChanged()
        self.activity.selectCropsAdapter?.refresh(self.activity.selectCrops)
        self.activity.adapterGoodAtField?.notifyDataSetChanged()


        // In each pair, setList runs before notifyDataSetChanged so the adapter redraws from the
        // lists UpdateUiAsync filled; an adapter that is null is skipped.
        self.activity.adapter?.setList(self.activity.selectList)
        self.activity.adapter?.notifyDataSetChanged()

        self.activity.adapter2?.setList(self.activity.selectList2)
        self.activity.adapter2?.notifyDataSetChanged()

        self.activity.adapter3?.setList(self.activity.selectList3)
        self.activity.adapter3?.notifyDataSetChanged()

        self.activity.adapter4?.setList(self.activity.selectList4)
        self.activity.adapter4?.notifyDataSetChanged()

        self.activity.adapterB?.setList(self.activity.selectListB)
        self.activity.adapterB?.notifyDataSetChanged()
    }
}
