/*
 * Keeps one value per thread in a ThreadLocal. It can also carry the current thread's value to
 * another thread. prepareTransferToAnotherThread captures the value now. The returned Transfer's
 * perform installs it on whichever thread calls perform, and rollback restores what that thread
 * held before.
 */
package ru.hh.jclient.common.util.storage;

/**
 * Storage that keeps one value per thread.
 */
public class ThreadLocalStorage<T> implements Storage<T> {
  private final ThreadLocal<T> storage = new ThreadLocal<>();

  @Override
  public T get() {
    return storage.get();
  }

  @Override
  public void set(T value) {
    storage.set(value);
  }

  @Override
  public void clear() {
    storage.remove();
  }

  @Override
  public Transfer prepareTransferToAnotherThread() {
    // The value is captured on the preparing thread, not when perform runs.
    T captured = get();
    return new Transfer() {
      private T previous;

      @Override
      public void perform() {
        previous = get();
        set(captured);
      }

      @Override
      public void rollback() {
        set(previous);
      }
    };
  }
}
