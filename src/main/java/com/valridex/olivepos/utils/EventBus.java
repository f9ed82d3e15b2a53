/*
 * Relays each posted object to every current subscriber of getEvents; nothing posted earlier is
 * replayed.
 */
package com.valridex.olivepos.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class EventBus {

    private PublishSubject<Object> subject = PublishSubject.create();

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> getEvents() {
        return subject;
    }
}
