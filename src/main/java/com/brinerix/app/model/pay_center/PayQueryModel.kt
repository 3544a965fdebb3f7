/*
 * Binds the base model's generic body type to PayQueryBody and declares nothing else.
 */
package com.brinerix.app.model.pay_center

import notL.common.library.entity.BaseModel

class PayQueryModel : BaseModel<PayQueryBody>() {
}
