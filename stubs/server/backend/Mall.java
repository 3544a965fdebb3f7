// Part of the replacement backend (see StubServer): the mall's PHP service, in its own envelopes.
package backend;

public class Mall {

    private final StubServer server;

    Mall(StubServer server) {
        this.server = server;
        // the home page data is handed unparsed to the mall's script; it must be a JSON object
        server.route("/cmobile/index.php?app=index&mod=index_app", c -> StubServer.obj(
                "code", 200, "datas", StubServer.obj("item_list", new Object[0], "time", System.currentTimeMillis())));
    }
}
