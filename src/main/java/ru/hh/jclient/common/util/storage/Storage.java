/*
 * A value holder that can get, set and clear its value, and can prepare a Transfer to another
 * thread.
 */
package ru.hh.jclient.common.util.storage;

import java.util.function.Supplier;

public interface Storage<T> extends Supplier<T> {

  @Override
  T get();

  void set(T value);

  void clear();

  Transfer prepareTransferToAnotherThread();

}
