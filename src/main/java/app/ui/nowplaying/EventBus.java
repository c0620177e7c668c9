/*
 * A single process-wide bus: register and unregister forward to one static BusImpl under the
 * instance lock. post builds a main-looper Handler on each call and queues the event, so
 * subscribers receive it later on the main thread.
 */
package app.ui.nowplaying;

import android.os.Handler;

import orion.lib.core.AppContext;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final static BusImpl bus = new BusImpl();

 private EventBus() {

   }

   public static EventBus getInstance() { return INSTANCE; }

   /**
    * register and unregister are synchronized; post is not.
    */
   public synchronized void register(Object object) {
       bus.register(object);
   }
   public synchronized void unregister(Object object) {
        bus.unregister(object);
   }
    public void post(final Object object) {
        Handler mainHandler = new Handler(AppContext.application.getMainLooper());
          mainHandler.post(new Runnable() {
              @Override
              public void run() {
                  bus.post(object);
              }
          });

    }
}
