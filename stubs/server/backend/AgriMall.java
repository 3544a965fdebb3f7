// Part of the replacement backend (see StubServer): the mall PHP routes of the agri mall page
// (its banner, activities and top goods) in the mall's own envelopes, from stubs/data/agri-mall.json.
package backend;

import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AgriMall {

    AgriMall(StubServer server) {
        JSONObject data = StubServer.load("agri-mall.json");
        String php = "/cmobile/index.php?app=";
        server.route(php + "newapi&mod=advshow", c -> StubServer.obj("state", "success", "data", StubServer.obj("adlist",
                data.getJSONArray("adverts").stream().filter(a -> ((JSONObject) a).getString("type").equals(c.param("type"))).collect(Collectors.toList()))));
        server.route(php + "newapi&mod=activityList", c -> StubServer.obj("state", "success", "data",
                data.getJSONArray("activities").stream().limit(Long.parseLong(c.param("num", "10"))).collect(Collectors.toList())));
        // pn is the page number, page the page size
        server.route(php + "goods&mod=goods_list", c -> {
            List<Object> goods = data.getJSONArray("goods").stream().filter(g -> ((JSONObject) g).getString("gc_id").equals(c.param("gc_id"))).collect(Collectors.toList());
            int size = Integer.parseInt(c.param("page", "10"));
            Map<String, Object> page = StubServer.page(goods, c.param("pn", "1"), String.valueOf(size));
            return StubServer.obj("code", 200, "hasmore", page.get("hasNextPage"),
                    "page_total", (goods.size() + size - 1) / size, "datas", StubServer.obj("goods_list", page.get("list")));
        });
    }
}
