/*
 * A JSONElement that remembers the last name read before ':'.
 */
package com.ibm.ccl.ut.parser.json;

public class StateJSONElement extends JSONElement
{
  public String lastName;
}
