/*
 * Sends one report as a session POST whose reply is parsed into CropReportModel.
 */
package com.brinerix.app.httptask

import com.brinerix.app.model.CropReportModel

object CropReportHttpTask : AnxinHttpTask() {
    fun reportDisease(init: (RequestWrapper) -> Unit) {
        httpTaskPost("https://api.service.example/nyq/api/forecast/saveForecast", CropReportModel::class.java, init)
    }
}
