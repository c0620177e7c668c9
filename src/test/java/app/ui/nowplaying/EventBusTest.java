/*
 * Checks that the bus hands a posted event to a registered listener's @Subscribe method later, on
 * the main looper thread rather than the posting thread. It also checks that an event of another
 * type never reaches that method, and that unregistering drops deliveries already queued as well
 * as later ones. The listener records each event and the thread it ran on, so the test can read
 * both after each idle of the looper.
 */
package app.ui.nowplaying;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * Stores every delivered event in order, and the thread of the latest delivery.
     */
    public static class Listener {
        final List<PageSelectedEvent> events = new ArrayList<PageSelectedEvent>();
        Thread thread;

        @Subscribe
        public void onPageSelected(PageSelectedEvent event) {
            events.add(event);
            thread = Thread.currentThread();
        }
    }

    @Test
    public void deliversOnTheMainLooperUntilUnregistered() throws Exception {
        final EventBus bus = EventBus.getInstance();
        Listener listener = new Listener();
        bus.register(listener);

        final PageSelectedEvent event = new PageSelectedEvent(true);
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.post(event);
            }
        });
        poster.start();
        // Joining makes sure post has returned before the check, so an empty list shows that
        // delivery waits for the looper and is not done on the posting thread.
        poster.join();
        assertTrue(listener.events.isEmpty());
        // Idling runs the queued delivery on the main thread, which is the thread the listener
        // then records.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.events.size());
        assertSame(event, listener.events.get(0));
        assertSame(Looper.getMainLooper().getThread(), listener.thread);

        // another type does not reach the handler
        bus.post(new RefreshEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.events.size());

        // unregistered before the looper delivers: dropped, and so is everything later
        bus.post(new PageSelectedEvent(false));
        // The event above is still queued when the listener leaves, so the idle that follows
        // delivers nothing; the count stays at 1.
        bus.unregister(listener);
        shadowOf(Looper.getMainLooper()).idle();
        bus.post(new PageSelectedEvent(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.events.size());
    }
}
