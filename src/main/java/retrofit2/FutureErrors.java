/*
 * Fails a CompletableFuture with an HttpException; a future that is already completed keeps its
 * earlier result.
 */
package retrofit2;

import java.util.concurrent.CompletableFuture;

public final class FutureErrors {
    public static void completeWithError(CompletableFuture future, HttpException error){
        future.completeExceptionally(error);
    }
}
