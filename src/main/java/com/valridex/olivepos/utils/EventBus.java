package com.valridex.olivepos.utils;

import d.a.b_2;
import d.a.n.a_2;

public class EventBus {

    /**
     * post and getEvents share this one subject, so senders and receivers must use the same
     * EventBus instance.
     */
    private a_2<Object> subject = a_2.p();

    public void post(Object event) {
        subject.f(event);
    }

    public b_2<Object> getEvents() {
        return subject;
    }
}
