/*
 * Pairs one consumer's expectations with that consumer's version, which ContractsValidator copies
 * onto every result built from those expectations.
 */
package ru.hh.contract.validator.service;

import ru.hh.test.contract.model.Expectations;

public class ExpectationsData {

  private final Expectations expectations;
  private final String consumerVersion;

  public ExpectationsData(Expectations expectations, String consumerVersion) {
    this.expectations = expectations;
    this.consumerVersion = consumerVersion;
  }

  public Expectations getExpectations() {
    return expectations;
  }

  public String getConsumerVersion() { return consumerVersion; }
}
