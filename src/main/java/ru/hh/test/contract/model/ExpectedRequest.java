/*
 * Mutable bean for a recorded request: the method, the path, an optional body, and multi-valued
 * query parameters and headers keyed by name.
 */
package ru.hh.test.contract.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request a consumer sends; query parameters and headers default to empty maps.
 */
public class ExpectedRequest {
  /**
   * The method is plain text such as GET, as the tests set it.
   */
  private String method;
  private String path;
  private String body;
  /**
   * Each name maps to a list so that a repeated parameter keeps all its values. The setters
   * replace the whole map, so passing null drops the empty default.
   */
  private Map<String, List<String>> queryParams = new HashMap<>();
  private Map<String, List<String>> headers = new HashMap<>();

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public Map<String, List<String>> getQueryParams() {
    return queryParams;
  }

  public void setQueryParams(Map<String, List<String>> queryParams) {
    this.queryParams = queryParams;
  }

  public Map<String, List<String>> getHeaders() {
    return headers;
  }

  public void setHeaders(Map<String, List<String>> headers) {
    this.headers = headers;
  }
}
