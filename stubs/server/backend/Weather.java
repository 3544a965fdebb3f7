// Plain stand-in for the weather service the app asks for a crop's forecast (tianqiapi, a third
// party that can't be reached here): answers its GET /api from stubs/data/weather.json by city.
package backend;

import com.alibaba.fastjson.JSONObject;

public class Weather {

    Weather(StubServer server) {
        JSONObject data = StubServer.load("weather.json");
        server.route("/api", c -> data.getJSONArray("cities").stream()
                .filter(o -> ((JSONObject) o).getString("city").equals(c.param("city"))).findFirst()
                .orElse(StubServer.obj("errcode", 100, "errmsg", "城市不存在")));
    }
}
