/*
 * Adapts a Kotlin Sequence to the Java Supplier interface by handing the held sequence to
 * StreamsKt.a on every get.
 */
package app.util;

import java.util.function.Supplier;

import kotlin.sequences.Sequence;
import kotlin.streams.jdk8.StreamsKt;

/**
 * Supplier backed by a Kotlin {@link Sequence}.
 */
public final class SequenceSupplier implements Supplier {

    public final Sequence sequence;

    public SequenceSupplier(Sequence sequence){
        this.sequence = sequence;
    }

    @Override
    public final Object get(){
        // The result is not cached, so each call starts from the same sequence.
        return StreamsKt.a(sequence);
    }

}
