/*
 * Wraps an expectation in a new ValidationContext and stores it through the inherited set, for
 * later per-thread reads.
 */
package ru.hh.contract.validator.validation;

import ru.hh.jclient.common.util.storage.ThreadLocalStorage;
import ru.hh.test.contract.model.Expectation;

public class ValidationContextProvider extends ThreadLocalStorage<ValidationContext> {
  public void withContext(Expectation expectation) {
    set(new ValidationContext(expectation));
  }
}
