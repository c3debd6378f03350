/*
 * A prepared hand-over of stored state to another thread that can be performed or rolled back.
 */
package ru.hh.jclient.common.util.storage;

public interface Transfer {

  void perform();

  void rollback();

}
