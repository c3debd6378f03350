/*
 * Pairs a producer's OpenAPI schema text with its version; the constructor's schemaVersion
 * argument is stored as the producer version.
 */
package ru.hh.contract.validator.service;

public class SchemaData {

  private final String schema;
  private final String producerVersion;

  public SchemaData(String schema, String schemaVersion) {
    this.schema = schema;
    this.producerVersion = schemaVersion;
  }

  public String getSchema() {
    return schema;
  }

  public String getProducerVersion() {
    return producerVersion;
  }
}
