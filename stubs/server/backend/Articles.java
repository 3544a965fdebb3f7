// Part of the replacement backend (see StubServer): the information service's article
// directories and news (base demonstration, trials, e-commerce college) from stubs/data/articles.json.
package backend;

import com.alibaba.fastjson.JSONObject;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class Articles {

    Articles(StubServer server) {
        JSONObject data = StubServer.load("articles.json");
        server.route("/nyq/api/information/findDirtNextByMark", c -> StubServer.ok(StubServer.obj("queryAllNextDirectory",
                data.getJSONArray("directories").stream().filter(d -> ((JSONObject) d).getString("directoryMark").equals(c.param("directoryMark")))
                        .collect(Collectors.toList()))));
        // a page of the directory's news, newest first
        server.route("/nyq/api/information/findAllNewsByDirectoryId", c -> {
            String directory = c.param("directoryId", "");
            String name = data.getJSONArray("directories").stream().map(d -> (JSONObject) d)
                    .filter(d -> d.getString("directoryId").equals(directory)).map(d -> d.getString("directoryName")).findFirst().orElse(null);
            List<Object> news = data.getJSONArray("news").stream().map(n -> (JSONObject) ((JSONObject) n).clone())
                    .filter(n -> n.getString("directoryId").equals(directory)).sorted(Comparator.comparing((JSONObject n) -> n.getString("createTime")).reversed())
                    .map(n -> n.fluentPut("directoryName", name)).collect(Collectors.toList());
            return StubServer.ok(StubServer.obj("informationNewsList", c.page(news).get("list")));
        });
    }
}
