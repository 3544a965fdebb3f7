// Part of the replacement backend (see StubServer): the mall's orders as its payment query sees them.
// The orders are placed by the mall's script (its calls are not in this app): placeOrder stands for
// them. Billing answers unpaid: only a test's own call (markPaid, or the admin route) sets one paid.
package backend;

import java.util.Map;

public class MallOrders {

    /** One order to pay: its pay_sn, the key (phpkey) of its buyer, and whether it is paid. */
    public static class Order {
        public String paySn;
        public String key;
        public boolean paid;
    }

    public final Map<String, Order> orders = StubServer.synced();   // by pay_sn

    MallOrders(StubServer server) {
        server.route("/cmobile/index.php?app=userorder&mod=getUnionpayOrderInfo", c -> {
            Order o = orders.get(c.param("pay_sn", ""));
            if (o == null || !o.key.equals(c.param("key"))) return StubServer.obj("status", "fail", "resultMsg", "订单不存在");
            return o.paid ? StubServer.obj("status", "success", "orderStatus", "PAID", "resultMsg", "支付成功")
                    : StubServer.obj("status", "success", "orderStatus", "WAIT_BUYER_PAY", "resultMsg", "订单未支付");
        });
        server.route("/admin/mall/pay", c -> StubServer.obj("paid", markPaid(c.param("pay_sn"))));
    }

    /** An order of the buyer with this key, as the mall's script places it; returns its pay_sn. */
    public String placeOrder(String key) {
        Order o = new Order();
        o.paySn = String.valueOf(800000000L + orders.size());
        o.key = key;
        orders.put(o.paySn, o);
        return o.paySn;
    }

    public boolean markPaid(String paySn) {
        Order o = orders.get(paySn);
        if (o != null) o.paid = true;
        return o != null;
    }
}
