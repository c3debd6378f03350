package ru.hh.test.contract.model;

import java.util.ArrayList;
import java.util.List;

/**
 * All expectations one consumer has recorded of its producers.
 */
public class Expectations {
  /**
   * Starts empty, so JSON without this field gives an empty list rather than null.
   */
  private List<Expectation> expectations = new ArrayList<>();

  public List<Expectation> getExpectations() {
    return expectations;
  }

  public void setExpectations(List<Expectation> expectations) {
    this.expectations = expectations;
  }
}
