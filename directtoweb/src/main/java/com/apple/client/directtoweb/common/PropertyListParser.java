/*
 * Turns the text form of a property list into Java objects. Quoted or unquoted strings become
 * String, <hex> data becomes byte[], parenthesised lists become Vector, and braced key = value;
 * tables become Hashtable. propertyListFromString resets the position counters and calls
 * _readObjectIntoObjectReference. That method looks at the first non-whitespace character and
 * hands off to one reader per kind, and the vector and table readers call back into it for each
 * element, so nesting is handled by recursion. Every reader takes the index it starts on and
 * returns the index just past what it consumed, or _EOT once that passes the end of the array.
 */
package com.apple.client.directtoweb.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*	PropertyListParser.java

	parses a string and returns a corresponding property list object.
*/

public class PropertyListParser extends PropertyListUtilities {

	/**
	 * The readers return this instead of an index equal to the array length, so callers test for
	 * it, or for index >= length, before reading a character.
	 */
	private static final int _EOT = -1;			// returned as index once the input is exhausted

	/**
	 * Counts newlines passed so far, starting at 0 for the first line; _skipWhitespace and
	 * quoted-string reading advance it.
	 */
	private int _lineNumber = 0;				// Used for error reporting.
	/**
	 * Index just after the last counted newline; error messages report the column as index minus
	 * this value.
	 */
	private int _startOfLineCharIndex = 0;		// Used for error reporting

/*
	Parses the string representation of a property list and returns
	the single top-level object it contains.
	@param		pListAsString string representation of a property list
	@exception	IllegalStateException indicates that the format of
				the property list string is illegal
	@return		property list object represented by the string
*/
public Object propertyListFromString (String pListAsString) {
	char[] pListAsCharArray;
	// One-element array acting as an out parameter: the readers return the next index, so the
	// parsed object comes back through this slot.
	Object[] objRef = new Object[1];		// mutable reference to read object into
	int index;

	pListAsCharArray = pListAsString.toCharArray();
	objRef[0] = null;		// not really necessary

	try {

		index = 0;
		// Positions in messages count from the start of this input.
		_lineNumber = 0;
		_startOfLineCharIndex = 0;
		index = _readObjectIntoObjectReference(pListAsCharArray, index, objRef);
		// Trailing whitespace is allowed after the top-level object, but anything else means a
		// second object; for example "a b" reads "a" and then finds 'b'.
		index = _skipWhitespace(pListAsCharArray, index);
		if (index != _EOT) {
			throw new IllegalStateException("propertyListFromString parsed an object, but there's still more stuff in the string.  A plist should contain only one top-level object.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
		}

	} catch (RuntimeException e) {
		// Any parse failure prints the entire input, then is rethrown unchanged, so the caller
		// still sees the original exception.
		System.out.println("DirectToWeb exception encoutered while parsing property list string representation:\n" + pListAsString);
		throw e;
	}

	// An empty or whitespace-only string makes the reader store null, so null is returned rather
	// than an exception.
	return objRef[0];
}


/**
 * Reads exactly one object of any kind starting at index into objRef[0], skipping leading
 * whitespace first. If the input ends there, objRef[0] becomes null, which the vector and table
 * readers treat as an error.
 */
private int _readObjectIntoObjectReference (char[] pListArray, int index, Object[] objRef) {	
	// returns index of EOT or next character

	index = _skipWhitespace(pListArray, index);

	// next char starts a quoted string, data, array, dictionary or unquoted string
	if  (index == _EOT || index >= pListArray.length) {
		objRef[0] = null;
	}
	else if (pListArray[index] == '"') {
		StringBuffer buff = new StringBuffer(32);
		index = _readQuotedStringIntoStringBuffer(pListArray, index, buff);
		objRef[0] = buff.toString();
	}
	else if (pListArray[index] == '<') {
		// Data is read in two passes: this one validates the hex and counts bytes so the array can
		// be allocated at its exact size, and the next pass fills it.
		int dataLen = _lengthOfData(pListArray, index);
		byte[] data = new byte[dataLen];
		index = _readDataIntoByteArray(pListArray, index, data);
		objRef[0] = data;
	}
	else if (pListArray[index] == '(') {
		Vector vec = new Vector();
		index = _readVectorContentsIntoVector(pListArray, index, vec);
		objRef[0] = vec;	
	}
	else if (pListArray[index] == '{') {
		Hashtable ht = new Hashtable(15);
		index = _readHashtableContentsIntoHashtable(pListArray, index, ht);
		objRef[0] = ht;	
	}
	else {	
		// Any other first character is taken as the start of an unquoted string; if it is not one
		// of the allowed characters, that reader throws.
		StringBuffer buff = new StringBuffer(32);
		index = _readUnquotedStringIntoStringBuffer(pListArray, index, buff);
			objRef[0] = buff.toString();
	}

	return (index >= pListArray.length) ? _EOT : index;
}


/**
 * Reads the longest run of letters, digits and _ $ : . / starting at index; for "abc,def" it
 * stores "abc" and returns the index of the comma. There are no escapes or whitespace inside, so
 * the run is appended in one piece.
 */
private int _readUnquotedStringIntoStringBuffer (char[] pListArray, int index, StringBuffer buff) {

	int origIndex = index;

	buff.setLength(0);

	while ( (index < pListArray.length) && // note: don't need _EOT check
			((pListArray[index] >= 'a' && pListArray[index] <= 'z')
			||
			(pListArray[index] >= 'A' && pListArray[index] <= 'Z')
			||
			(pListArray[index] >= '0' && pListArray[index] <= '9')
			||
			(pListArray[index] == '_')
			||
			(pListArray[index] == '$')
			||
			(pListArray[index] == ':')
			||
			(pListArray[index] == '.')
			||
			(pListArray[index] == '/'))) {
		index++;
	}

	if (origIndex < index) {

		buff.append(pListArray, origIndex, index - origIndex);

		return (index >= pListArray.length) ? _EOT : index;
		
	}
	else {

		throw new IllegalStateException("Property list parsing failed while attempting to read unquoted string.  No allowable characters were found.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");

	}
	
}


/**
 * Reads a double-quoted string with backslash escapes. Plain characters are not copied one at a
 * time: seqStart marks the start of the current unescaped run, which is appended in bulk whenever
 * an escape or the closing quote is reached.
 */
private int _readQuotedStringIntoStringBuffer (char[] pListArray, int index, StringBuffer buff) {

	index++;	// Skip over double quote
	int seqStart = index;

	while ( (index < pListArray.length) && (pListArray[index] != '"') ) { // note: don't need _EOT check

		if (pListArray[index] == '\\') {
			// Flush the plain run before the escape so the output keeps input order.
			if (seqStart < index) { buff.append(pListArray, seqStart, index - seqStart); }

			index++; // skip over backslash
			if (index >= pListArray.length) {
				throw new IllegalStateException("Property list parsing failed while attempting to read quoted string.  Input exhausted before closing quote was found.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
			}

			if (pListArray[index] == 'n') {
				buff.append('\n');
				index++;
			}
			else if (pListArray[index] == 'r') {
				buff.append('\r');
				index++;
			}
			else if (pListArray[index] == 't') {
				buff.append('\t');
				index++;
			}
			else if (pListArray[index] == 'f') {
				buff.append('\f');
				index++;
			}
			else if (pListArray[index] == 'b') {
				buff.append('\b');
				index++;
			}
			else if (pListArray[index] == 'a') {
				buff.append('\007');
				index++;
			}
			else if (pListArray[index] == 'v') {
				buff.append('\013');
				index++;
			}
			else if ( (pListArray[index] == 'u') || (pListArray[index] == 'U') ) {

				// We don't care which it is, just convert.

				if (index + 4 >= pListArray.length) {
					throw new IllegalStateException("Property list parsing failed while attempting to read quoted string.  Input exhausted before escape sequence was completed.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
				}

				// index still points at the u here, so the check above ensures the four digits at
				// index+1 to index+4 lie inside the array.
				index++; // skip over u

				if (!isHexDigit(pListArray[index  ]) ||
					!isHexDigit(pListArray[index+1]) ||
					!isHexDigit(pListArray[index+2]) ||
					!isHexDigit(pListArray[index+3])) {
					throw new IllegalStateException("Property list parsing failed while attempting to read quoted string.  Improperly formed \\U type escape sequence.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
				}

				byte nibble4 = nibbleForHexDigit(pListArray[index  ]);
				byte nibble3 = nibbleForHexDigit(pListArray[index+1]);
				byte nibble2 = nibbleForHexDigit(pListArray[index+2]);
				byte nibble1 = nibbleForHexDigit(pListArray[index+3]);
				char c = (char) ( (nibble4 << 12) + (nibble3 << 8) + (nibble2 << 4) + nibble1);
				buff.append(c);

				index += 4;
				
			}
			else if (pListArray[index] >= '0' && pListArray[index] <= '7') {
				// octal escape sequence of one to three octal digits

				int temp = 0;
				// numDigits counts the digits taken; the loop stops at three digits or at the
				// first non-octal character, so \12x reads two digits.
				int numDigits = 1;
				int[] digits = new int[3];
				digits[0] = pListArray[index] - '0';

				index++; // skip over first octal digit

				while (	(numDigits < 3) &&
						(index < pListArray.length) &&
						(pListArray[index] >= '0' && pListArray[index] <= '7')) {
					digits[numDigits++] = pListArray[index] - '0';
					index++;
				}

				// Check max allowable octal value.
				if (numDigits == 3 && digits[0] > 3) {
					throw new IllegalStateException("Property list parsing failed while attempting to read quoted string.  Octal escape sequence too large (bigger than octal 377).  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + "." );
				}

				// Digits combine most significant first: \101 gives (1*8+0)*8+1 = 65. Three digits
				// with a leading digit above 3, such as \400 = 256, were rejected above, so the
				// value stays within 0 to 255.
				for (int i = 0; i < numDigits; i++) {
					temp *= 8;
					temp += digits[i];
				}
				buff.append(nsToUnicode(temp));
				
			}
			else {

				// if we didn't handle escaped character above,
				//  just take the character itself
				buff.append(pListArray[index]);
				// An escaped newline is kept as a newline and still counts as a line break for
				// error positions.
				if (pListArray[index] == '\n') {
					_lineNumber++;
					_startOfLineCharIndex = index + 1;
				}
				index++;
			}

			// The next plain run begins after the escape sequence just handled.
			seqStart = index;
		}

		else {
			// Newlines may appear raw inside quotes; counting them keeps later error lines
			// accurate.
			if (pListArray[index] == '\n') {
				_lineNumber++;
				_startOfLineCharIndex = index + 1;
			}
			index++;
		}

	}

	// Flush the last run, whether the loop stopped at the closing quote or at the end of input,
	// which then throws.
	if (seqStart < index) { buff.append(pListArray, seqStart, index - seqStart); }
	
	if (index >= pListArray.length) {
		throw new IllegalStateException("Property list parsing failed while attempting to read quoted string.  Input exhausted before closing quote was found.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
	}

	index++; // skip over "
	
	return (index >= pListArray.length) ? _EOT : index;
	
}


/**
 * First pass over the data between < and >: counts hex digits, skipping whitespace, and returns
 * the byte count. For example "<0fA1 b2>" has six digits and gives 3, and "<>" gives 0. Any other
 * character, a missing '>' or an odd digit count throws.
 */
private int _lengthOfData (char[] pListArray, int index) {

	int numNibbles = 0;
	boolean isHex = false;

	index++; // skip over <

	while (index < pListArray.length &&
			( (isHex = isHexDigit(pListArray[index]) ) || (isWhitespace(pListArray[index])) ) ) {
		// isHex was set by the loop test, so whitespace characters are passed over without being
		// counted.
		if (isHex) { 
			++numNibbles;
		}
		++index;
	}

	if (index >= pListArray.length) {
		throw new IllegalStateException("Property list parsing failed while attempting to read data.  Input exhausted before data was terminated with '>'  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
	}
	else if (pListArray[index] != '>') {
		throw new IllegalStateException("Property list parsing failed while attempting to read data.  Illegal character encountered in data: '" + pListArray[index] + "'.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
	}

	if (numNibbles % 2 != 0) { // note: even if numNibbles == 0 this is OK
		throw new IllegalStateException("Property list parsing failed while attempting to read data.  An odd number of half-bytes were specified.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
	}

	return numNibbles / 2;	// data is byte oriented	
}


/**
 * Second pass over the same range, which _lengthOfData has already validated and used to size
 * byteArray, so no bounds or digit checks are repeated. The first digit of each pair is the high
 * half, and whitespace may even separate the two digits of one byte.
 */
private int _readDataIntoByteArray (char[] pListArray, int index, byte[] byteArray)  {

	byte nibble1, nibble2;
	int byteIndex = 0;

	index++; // skip over <
	index = _skipWhitespace(pListArray, index);
	while (pListArray[index] != '>') {

		nibble2 = nibbleForHexDigit(pListArray[index]);

		index++; // skip over first hex digit
		index = _skipWhitespace(pListArray, index);
		nibble1 = nibbleForHexDigit(pListArray[index]);

		index++; // skip over second hex digit
		byteArray[byteIndex++] = (byte) ((nibble2 << 4) + nibble1);
		index = _skipWhitespace(pListArray, index);
	}

	index++; // skip over '>'

	return (index >= pListArray.length) ? _EOT : index;
}


/**
 * Reads "( a, b, c )" into vec, which is cleared first. A comma is required before every element
 * after the first, and a comma right before ')' is accepted, so "(a, b,)" gives [a, b] and "()"
 * gives an empty Vector.
 */
private int _readVectorContentsIntoVector (char[] pListArray, int index, Vector vec) {

	Object[] objRef = new Object[1];

	index++; // skip over (
	vec.setSize(0);

	index = _skipWhitespace(pListArray, index);
	// Testing _EOT first keeps the character read from using index -1.
	while (index != _EOT && pListArray[index] != ')') {

		if (vec.size() > 0) {
			// not the first element, need to see comma after last element
			if (pListArray[index] != ',') {
				throw new IllegalStateException("Property list parsing failed while attempting to read vector.  No comma found between vector elements.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
			}
			index++; // skip over comma
			index = _skipWhitespace(pListArray, index);
			if (index == _EOT) {
				throw new IllegalStateException("Property list parsing failed while attempting to read vector.  Input exhausted before end of vector was found.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
			}
		}

		if (pListArray[index] != ')') { // support comma before ) at the end of vector
			objRef[0] = null;
			index = _readObjectIntoObjectReference(pListArray, index, objRef);
			// null here means the input ended where an element was expected.
			if (objRef[0] == null) {
				throw new IllegalStateException("Property list parsing failed while attempting to read vector.  Failed to read content object.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
			}

			index = _skipWhitespace(pListArray, index);

			vec.addElement(objRef[0]);
		}
	}

	if (index == _EOT) {
		throw new IllegalStateException("Property list parsing failed while attempting to read vector.  Input exhausted before end of vector was found.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
	}

	index++; // skip over )
	return (index >= pListArray.length) ? _EOT : index;
}


/**
 * Reads "{ key = value; ... }" into ht after removing its existing entries. Every pair, the last
 * included, must end with ';'. Keys must come back as String (quoted or unquoted), while values
 * may be any kind. A repeated key keeps the last value, since put replaces it.
 */
private int _readHashtableContentsIntoHashtable (char[] pListArray, int index, Hashtable ht) {

	Object[] keyRef = new Object[1];
	Object[] valRef = new Object[1];

	index++; // skip over {

	// empty the table before putting in new values.
	if (!ht.isEmpty()) {
		for (Enumeration keys = ht.keys(); keys.hasMoreElements(); ) {
			ht.remove(keys.nextElement());
		}
	}

	index = _skipWhitespace(pListArray, index);
	while (index != _EOT && pListArray[index] != '}') {

		// Read key
		index = _readObjectIntoObjectReference(pListArray, index, keyRef);
		if (keyRef[0] == null || (!(keyRef[0] instanceof String))) {
			throw new IllegalStateException("Property list parsing failed while attempting to read hashtable.  Failed to read key or key is not a String.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
		}
		index = _skipWhitespace(pListArray, index);
		if (index == _EOT || pListArray[index] != '=') {
			throw new IllegalStateException("Property list parsing failed while attempting to read hashtable.  Read key " + keyRef[0] + " with no value.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
		}
		index++;	// skip over '='
		index = _skipWhitespace(pListArray, index);
		if (index == _EOT) {
			throw new IllegalStateException("Property list parsing failed while attempting to read hashtable.  Read key " + keyRef[0] + " with no value.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
		}

		// Read value
		index = _readObjectIntoObjectReference(pListArray, index, valRef);
		if (valRef[0] == null) {
			throw new IllegalStateException("Property list parsing failed while attempting to read hashtable.  Failed to read value.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
		}
		index = _skipWhitespace(pListArray, index);
		if (index == _EOT || pListArray[index] != ';') {
			throw new IllegalStateException("Property list parsing failed while attempting to read hashtable.  Read key and value with no terminating semicolon.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
		}
		index++;	// skip over ';'
		index = _skipWhitespace(pListArray, index);

		// Put key and val into hashtable
		ht.put(keyRef[0], valRef[0]);
	}

	if (index == _EOT || index >= pListArray.length) {
		throw new IllegalStateException("Property list parsing failed while attempting to read hashtable.  Exhausted input before end of hashtable was found.  At line number: " + _lineNumber + ", column: " + (index - _startOfLineCharIndex) + ".");
	}

	index++; // skip over }
	return (index >= pListArray.length) ? _EOT : index;
}


/**
 * Advances past characters isWhitespace accepts, counting each '\n' for error positions. Passing
 * _EOT in returns _EOT, so callers can chain calls without checking in between.
 */
private int _skipWhitespace (char[] pListArray, int index) {

	if (index == _EOT) { return _EOT; }

	while (index < pListArray.length && isWhitespace(pListArray[index])) {
		if (pListArray[index] == '\n') {
			_lineNumber++;
			_startOfLineCharIndex = index + 1;
		}
		index++;
	}

	return (index >= pListArray.length) ? _EOT : index;
}


} // End PropertyListParser
