package ru.hh.test.contract.model;

/**
 * One request a consumer sends to a producer and, optionally, the response it expects back.
 */
public class Expectation {
  /**
   * Picks the producer schema this expectation is checked against.
   */
  private String producerName;
  private ExpectedRequest expectedRequest;
  private ExpectedResponse expectedResponse;
  /**
   * When true, response fields the consumer expects but the producer schema does not require are
   * reported as errors.
   */
  private boolean minimalRequired;

  public String getProducerName() {
    return producerName;
  }

  public void setProducerName(String producerName) {
    this.producerName = producerName;
  }

  public ExpectedRequest getExpectedRequest() {
    return expectedRequest;
  }

  public void setExpectedRequest(ExpectedRequest expectedRequest) {
    this.expectedRequest = expectedRequest;
  }

  /**
   * Null when the consumer recorded no response; then only the request is checked.
   */
  public ExpectedResponse getExpectedResponse() {
    return expectedResponse;
  }

  public void setExpectedResponse(ExpectedResponse expectedResponse) {
    this.expectedResponse = expectedResponse;
  }

  public boolean isMinimalRequired() {
    return minimalRequired;
  }

  public void setMinimalRequired(boolean minimalRequired) {
    this.minimalRequired = minimalRequired;
  }
}
