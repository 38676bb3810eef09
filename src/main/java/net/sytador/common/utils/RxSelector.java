package net.sytador.common.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Shares a selection among several views: each view posts what it selected and every subscriber
 * sees it, so the others can deselect themselves.
 */
public class RxSelector {

    private final Subject<Object, Object> mSubject = new SerializedSubject<>(PublishSubject.create());

    public void post(Object selected) {
        mSubject.onNext(selected);
    }

    public Observable<Object> getObservable() {
        return mSubject;
    }
}
