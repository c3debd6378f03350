/*
 * Checks that a stored value stays with its own thread, and that a Transfer prepared on one thread
 * installs that value on another thread and can be undone.
 */
package ru.hh.jclient.common.util.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class ThreadLocalStorageTest {

  @Test
  public void valueIsPerThreadAndMovesThroughTransfer() throws Exception {
    ThreadLocalStorage<String> storage = new ThreadLocalStorage<>();
    storage.set("main");
    Transfer transfer = storage.prepareTransferToAnotherThread();
    List<String> seen = new ArrayList<>();

    Thread other = new Thread(() -> {
      seen.add(storage.get());
      storage.set("other");
      transfer.perform();
      seen.add(storage.get());
      transfer.rollback();
      seen.add(storage.get());
      storage.clear();
      seen.add(storage.get());
    });
    other.start();
    other.join();

    // join makes the worker's additions to seen visible here. The main thread's value is untouched
    // by the worker's set, perform and clear.
    assertEquals("main", storage.get());
    // The worker first sees nothing. It sees main after perform, its own other after rollback, and
    // null after clear.
    assertEquals(Arrays.asList(null, "main", "other", null), seen);
  }
}
