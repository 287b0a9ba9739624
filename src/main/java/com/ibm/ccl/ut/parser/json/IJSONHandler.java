/*
 * Callbacks JSONParser makes when a property is stored or an object closes.
 */
package com.ibm.ccl.ut.parser.json;

public interface IJSONHandler
{
  void endElement(JSONElement element);
  void property(JSONElement element, String name, String val);
}
