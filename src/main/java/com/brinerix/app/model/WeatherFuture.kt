package com.brinerix.app.model

import java.io.Serializable

/**
 * Every field is nullable and starts null; win alone is an array rather than a single string.
 */
class WeatherFuture:Serializable{
    var air:String ?=null    //    空气质量预测
    var air_level:String ?=null    //    空气质量等级
    var date:String ?=null    //    	日期
    var day:String ?=null    //    	农历
    var humidity:String ?=null    //    湿度(未来低高：11%-43%)
    var tem:String ?=null    //    	日间气温
    var tem1:String ?=null    //    	日间气温
    var tem2:String ?=null    //    	夜间气温
    var wea:String ?=null    //    	天气状况(多云)
    var wea_img:String ?=null    //    	天气图标(yun)
    var week:String ?=null    //    星期
    var win:Array<String> ?=null    //    	风向 (东北风)
    var win_speed:String ?=null    //    	风速(微风级)

}
