/*
 * Holds a final reference to a value of type T; subclasses define how it is written to an output
 * stream and released.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public abstract class Payload<T> {
    public final T payload;


    public Payload(T payload) {
        this.payload = payload;
    }

    public final T getPayload() {
        return payload;
    }

    public abstract void release();

    public abstract long writeTo(@NotNull OutputStream stream) throws IOException;
}
