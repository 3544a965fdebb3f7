/*
 * Binds the base model's generic body type to PayBody and adds no members of its own.
 */
package com.brinerix.app.model.pay_center

import notL.common.library.entity.BaseModel

class PayModel : BaseModel<PayBody>() {

}
