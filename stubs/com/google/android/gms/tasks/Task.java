// Stand-in for Google Sign-In, a sign-in service that can't be had here: the sign-in intent opens no picker,
// and the result intent that comes back carries the account as the extras "email", "id" and "displayName".
package com.google.android.gms.tasks;

public final class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public <X extends Throwable> T getResult(Class<X> failureType) throws X {
        if (failure != null && failureType.isInstance(failure))
            throw failureType.cast(failure);
        if (failure != null)
            throw new IllegalStateException(failure);
        return result;
    }
}
