/*
 * Checks CastUtilities.castObject with broadcasting messages. When the object is an instance of
 * the target class, it comes back as the same reference rather than a copy. When it is another
 * message class, the call throws the checked FailedToCastObject.
 */
package com.belmeza.addons.broadcasting.implementations.base;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.belmeza.addons.broadcasting.implementations.messages.BrMessageDisconnect;
import com.belmeza.addons.broadcasting.implementations.messages.BrMessageRequestForProviderStatuses;

import org.junit.jupiter.api.Test;

class CastUtilitiesTest {

    @Test
    void castsOwnMessagesAndRefusesOthers() throws FailedToCastObject {
        BrMessageDisconnect message = new BrMessageDisconnect("a.Consumer", "b.Provider");
        BrMessageDisconnect cast = CastUtilities.castObject(message, BrMessageDisconnect.class);
        assertSame(message, cast);

        assertThrows(FailedToCastObject.class,
                () -> CastUtilities.castObject(new BrMessageRequestForProviderStatuses("a.Consumer"), BrMessageDisconnect.class));
    }
}
