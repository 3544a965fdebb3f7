/*
 * Wraps one question order under data, linking strategy and question ids with pay price and status
 * as strings.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class QuestionOrderBody : Serializable{
    var data:QuestionOrder? = null
     class QuestionOrder : Serializable {
         var fStrategyId:String? = null
         var fPayPrice: String? = null
         var fQuestionId: String? = null
         var fId: String? = null
         var fPayStatus: String? = null
     }
}
