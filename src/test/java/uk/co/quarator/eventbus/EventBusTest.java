/*
 * Checks that EventBus keeps delivering to the remaining consumers when one registered consumer
 * throws, and that a runtime exception handler registered between two announcements sees only the
 * failure from the later one.
 */
package uk.co.quarator.eventbus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void aThrowingConsumerGoesToTheExceptionHandlerAndDeliveryGoesOn() {
        EventBus bus = new EventBus();
        List<String> delivered = new ArrayList<>();
        EventBus.Consumer<String> throwing = event -> {
            throw new IllegalStateException("consumer failed on " + event);
        };
        EventBus.Consumer<String> recording = delivered::add;
        bus.register(String.class, throwing);
        bus.register(String.class, recording);

        bus.announce("first");
        List<RuntimeException> handled = new ArrayList<>();
        // Registered only after the first announce, so the handler receives just the failure from
        // "second" and handled ends with one entry.
        bus.registerRuntimeExceptionHandler(handled::add);
        bus.announce("second");

        assertEquals(List.of("first", "second"), delivered);
        assertEquals(1, handled.size());
        assertEquals("consumer failed on second", handled.get(0).getMessage());
    }
}
