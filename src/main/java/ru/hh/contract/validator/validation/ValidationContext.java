/*
 * Holds the expectation for one validation run; it is set in the constructor and only read
 * afterwards.
 */
package ru.hh.contract.validator.validation;

import ru.hh.test.contract.model.Expectation;

public class ValidationContext {
  private Expectation expectation;

  public ValidationContext(Expectation expectation) {
    this.expectation = expectation;
  }

  public Expectation getExpectation() {
    return expectation;
  }
}
