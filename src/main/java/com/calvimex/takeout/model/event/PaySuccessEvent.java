package com.calvimex.takeout.model.event;

/**
 * EventBus event: payment of order {@code order_no} ended; single means the order has one
 * sub-order. The two-argument form means the payment succeeded.
 */
public class PaySuccessEvent {

    private String order_no;
    private boolean single;
    private boolean success;

    public PaySuccessEvent(String orderNo, boolean single) {
        this(orderNo, single, true);
    }

    public PaySuccessEvent(String orderNo, boolean single, boolean success) {
        this.order_no = orderNo;
        this.single = single;
        this.success = success;
    }

    public String getOrder_no() {
        return order_no;
    }

    public boolean getSingle() {
        return single;
    }

    public boolean isSuccess() {
        return success;
    }
}
