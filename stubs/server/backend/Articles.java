// Part of the replacement backend (see StubServer): the information service's article
// directories and news (base demonstration, trials, e-commerce college) from stubs/data/articles.json,
// and each article's page.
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
            List<Object> news = data.getJSONArray("news").stream().map(n -> ((JSONObject) n).clone())
                    .filter(n -> n.getString("directoryId").equals(directory)).sorted(Comparator.comparing((JSONObject n) -> n.getString("createTime")).reversed())
                    .map(n -> n.fluentPut("directoryName", name)).collect(Collectors.toList());
            return StubServer.ok(StubServer.obj("informationNewsList", c.page(news).get("list")));
        });
        // the page an article is read on: its title, time and text
        server.route("/nyq/api/information/openNewsView", c -> data.getJSONArray("news").stream().map(n -> (JSONObject) n)
                .filter(n -> n.getString("newsId").equals(c.param("news_flag"))).findFirst()
                .map(n -> new StubServer.Page(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.getString("newsTitle")
                        + "</title></head><body><h1>" + n.getString("newsTitle") + "</h1><p>" + n.getString("createTime") + "</p>"
                        + n.getString("content") + "</body></html>"))
                .orElse(new StubServer.Page(404, "<!DOCTYPE html><html><body><p>文章不存在</p></body></html>")));
    }
}
