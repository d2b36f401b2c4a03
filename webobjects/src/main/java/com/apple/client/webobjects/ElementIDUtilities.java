package com.apple.client.webobjects;

class ElementIDUtilities {
private static final char ElementIDComponentSeparator = '.';

/**
 * Joins with '.', e.g. ("WOKey", "3.1") gives "WOKey.3.1".
 */
static String stringByAppendingElementIDComponent(String s1, String s2) {
    return (s1.length() > 0) ? s1 + ElementIDComponentSeparator + s2 : s2;
    }

static String stringByAppendingZeroElementIDComponent(String s1) {
    return (s1.length() > 0) ? s1 + ElementIDComponentSeparator + "0" : "0";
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
static String stringByIncrementingLastElementIDComponent(String s1) {
    int l = s1.length();
    int i;
    Integer oi = null;
    
    i = s1.lastIndexOf(ElementIDComponentSeparator);
    // A trailing separator, as in "3.", leaves oi null, so the input comes back unchanged.
    if ((i >= 0) && (i + 1 < l))
      try {
        oi = new Integer(s1.substring(i+1));
        } catch (NumberFormatException e) { oi = null; }
    else if (l > 0)
      try {
        oi = new Integer(s1);
        } catch (NumberFormatException e) { oi = null; }
    // With no separator, i is -1 and the prefix is empty. int addition wraps, so "2147483647"
    // gives "-2147483648".
    if (oi != null)
      return s1.substring(0, i+1) + (oi.intValue() + 1);
    else
      return s1;
    }

/**
 * "3.12.5" gives "3.12". A single component, or one whose only '.' is at index 0, gives "".
 */
static String stringByDeletingLastElementIDComponent(String s1) {
    int i;
    
    i = s1.lastIndexOf(ElementIDComponentSeparator);
    if (i > 0)
      return s1.substring(0, i);
    return "";
    }

/**
 * "3.12.5" gives "5". A trailing '.' returns the whole string.
 */
static String lastElementIDComponent(String s1) {
    int l = s1.length();
    int i;
    
    i = s1.lastIndexOf(ElementIDComponentSeparator);
    if ((i >= 0) && (i + 1 < l))
      return s1.substring(i+1, l);
    else
      return s1;
    }

}
