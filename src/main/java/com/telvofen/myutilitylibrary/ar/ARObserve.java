/*
 * Keeps the objects now on screen and passes each tap to those whose box contains it; ARManager
 * attaches and detaches from the draw thread, while ARPreview calls notifyObserve from touch
 * events.
 */
package com.telvofen.myutilitylibrary.ar;

import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 監聽AR物件與螢幕點選事件的佇列<br>
 * 若AR物件顯示在Camera顯示範圍內，則接收螢幕上點訊息是否在AR物件範圍內<br>
 */

public class ARObserve {
    private static ARObserve observer;
    /**
     * Static and a set, so attaching an object every frame keeps one copy, and its snapshot
     * iterator is not upset by changes from the draw thread.
     */
    private static CopyOnWriteArraySet<ARObject> set = new CopyOnWriteArraySet<ARObject>();

    private ARObserve() {

    }

    public static ARObserve getInstance() {
        if (observer == null) {
            observer = new ARObserve();
        }
        return observer;
    }

    public void attach(ARObject observer) {
        set.add(observer);
    }

    public void detach(ARObject observer) {
        set.remove(observer);
    }

    public void notifyObserve(float x, float y) {
        Iterator<ARObject> it = set.iterator();
        Log.i("ARTest", "AR物件於螢幕上的數量:" + set.size());
        while (it.hasNext()) {
            ARObject observer = it.next();
            if (observer.isTouched(x, y)) {
                observer.onTouchEvent();
                Log.i("ARTest", "onTouched");
            }
        }
    }
}
