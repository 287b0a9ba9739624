package com.ibm.ccl.ut.parser.json;

import java.util.Properties;

/**
 * A parsed JSON object: names map to trimmed string values, set with setProperty, and nested
 * objects are kept in an ArrayList stored under their key with put.
 */
public class JSONElement extends Properties
{
}
