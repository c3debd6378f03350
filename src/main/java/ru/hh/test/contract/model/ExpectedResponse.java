/*
 * Mutable bean for an expected response: its status, multi-valued headers and body.
 */
package ru.hh.test.contract.model;

import java.util.List;
import java.util.Map;

/**
 * The response a consumer expects; the body is its JSON as text.
 */
public class ExpectedResponse {
  private int status;
  /**
   * Unlike in ExpectedRequest, headers has no default and stays null until set.
   */
  private Map<String, List<String>> headers;
  /**
   * The body is typed Object. The tests store a JSON String or null here, and a null body gives no
   * error.
   */
  private Object responseBody;

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public Map<String, List<String>> getHeaders() {
    return headers;
  }

  public void setHeaders(Map<String, List<String>> headers) {
    this.headers = headers;
  }

  public Object getResponseBody() {
    return responseBody;
  }

  public void setResponseBody(Object responseBody) {
    this.responseBody = responseBody;
  }
}
