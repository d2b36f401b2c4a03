package com.apple.client.webobjects;

class ElementIDUtilities {
private static final char ElementIDComponentSeparator = '.';

/**
 * Joins with '.', e.g. ("WOKey", "3.1") gives "WOKey.3.1".
 */
static String stringByAppendingElementIDComponent(String prefix, String component) {
    return (prefix.length() > 0) ? prefix + ElementIDComponentSeparator + component : component;
    }

static String stringByAppendingZeroElementIDComponent(String elementID) {
    return (elementID.length() > 0) ? elementID + ElementIDComponentSeparator + "0" : "0";
    }

// Example:
// input:  3.12.5
//         -> output "3.12." + ++(5)   i.e. 3.12.6
// 
// If the last component is not represented as an integer (representable in Java string)
// then no change takes place.  For example,
//  input:  7.3.B
//   -> output "7.3.B"
//
// The zero-th component is treated the same way as any other.
// If the input is "02" then the output is "3"
//
// If the input is empty string, returns empty string.
// 
// If the string is a single component and can be represented in Java
// as an Integer i, then the return string is (i+1).  Example:
// Example  "2" -> "3"
//              "012"  -> "13"
//
static String stringByIncrementingLastElementIDComponent(String elementID) {
    int l = elementID.length();
    int i;
    Integer lastComponent = null;
    
    i = elementID.lastIndexOf(ElementIDComponentSeparator);
    // A trailing separator, as in "3.", leaves lastComponent null, so the input comes back
    // unchanged.
    if ((i >= 0) && (i + 1 < l))
      try {
        lastComponent = new Integer(elementID.substring(i+1));
        } catch (NumberFormatException e) { lastComponent = null; }
    else if (l > 0)
      try {
        lastComponent = new Integer(elementID);
        } catch (NumberFormatException e) { lastComponent = null; }
    // With no separator, i is -1 and the prefix is empty. int addition wraps, so "2147483647"
    // gives "-2147483648".
    if (lastComponent != null)
      return elementID.substring(0, i+1) + (lastComponent.intValue() + 1);
    else
      return elementID;
    }

/**
 * "3.12.5" gives "3.12". A single component, or one whose only '.' is at index 0, gives "".
 */
static String stringByDeletingLastElementIDComponent(String elementID) {
    int i;
    
    i = elementID.lastIndexOf(ElementIDComponentSeparator);
    if (i > 0)
      return elementID.substring(0, i);
    return "";
    }

/**
 * "3.12.5" gives "5". A trailing '.' returns the whole string.
 */
static String lastElementIDComponent(String elementID) {
    int l = elementID.length();
    int i;
    
    i = elementID.lastIndexOf(ElementIDComponentSeparator);
    if ((i >= 0) && (i + 1 < l))
      return elementID.substring(i+1, l);
    else
      return elementID;
    }

}
