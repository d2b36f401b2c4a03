/*
 * Turns Vectors, Hashtables, byte arrays and strings into property-list text, and decodes the few
 * HTML entities found in applet parameters. The static writer works by recursion:
 * stringFromPropertyList hands one StringBuffer to _appendPropertyList, which picks a form by type
 * and sends every string and key through _appendString. The protected instance helpers test hex
 * digits and whitespace and map 8-bit character codes to Unicode through a 128-entry table. No
 * field changes after class loading, so calls need no order.
 */
package com.apple.client.directtoweb.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Character helpers of PropertyListParser, and the writer whose output the parser reads back as
 * an equal value.
 */
public class PropertyListUtilities {

    /**
     * Unicode for the NeXTSTEP characters 128 to 255; the characters below 128 are ASCII.
     */
    private static final String _NSHighCharacters =
        "\u00a0\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf"
        + "\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00b5\u00d7\u00f7"
        + "\u00a9\u00a1\u00a2\u00a3\u2044\u00a5\u0192\u00a7\u00a4\u2019\u201c\u00ab\u2039\u203a\ufb01\ufb02"
        + "\u00ae\u2013\u2020\u2021\u00b7\u00a6\u00b6\u2022\u201a\u201e\u201d\u00bb\u2026\u2030\u00ac\u00bf"
        + "\u00b9\u02cb\u00b4\u02c6\u02dc\u00af\u02d8\u02d9\u00a8\u00b2\u02da\u00b8\u00b3\u02dd\u02db\u02c7"
        + "\u2014\u00b1\u00bc\u00bd\u00be\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e7\u00e8\u00e9\u00ea\u00eb"
        + "\u00ec\u00c6\u00ed\u00aa\u00ee\u00ef\u00f0\u00f1\u0141\u00d8\u0152\u00ba\u00f2\u00f3\u00f4\u00f5"
        + "\u00f6\u00e6\u00f9\u00fa\u00fb\u0131\u00fc\u00fd\u0142\u00f8\u0153\u00df\u00fe\u00ff\ufffd\ufffd";

    /**
     * Lowercase only, indexed by a value from 0 to 15; the writer uses it for byte data and for \U
     * escapes.
     */
    private static final String _HexDigits = "0123456789abcdef";

    /**
     * Accepts both letter cases, so text written with uppercase hex digits reads back as well as
     * this writer's lowercase output.
     */
    protected boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    /**
     * Only meaningful after isHexDigit: 'B' gives 11, but a non-hex character makes
     * Character.digit return -1, which comes back as byte -1.
     */
    protected byte nibbleForHexDigit(char c) {
        return (byte) Character.digit(c, 16);
    }

    /**
     * Character.isWhitespace, so tab and newline count, but U+00A0 does not.
     */
    protected boolean isWhitespace(char c) {
        return Character.isWhitespace(c);
    }

    /**
     * Codes 0 to 127 map to themselves; 130, for example, reads table index 2. A code of 256 or
     * more runs past the table and throws StringIndexOutOfBoundsException.
     */
    protected char nsToUnicode(int nsCharacter) {
        return (nsCharacter < 128) ? (char) nsCharacter : _NSHighCharacters.charAt(nsCharacter - 128);
    }

    /**
     * Decodes the entities a page uses in applet parameters: &lt; &gt; &quot; and &amp;. Other
     * text, unknown entities included, is kept as it is.
     */
    public static String quickDecodeHTMLEscapedString(String s) {
        // Returns the same object, with no copy, when there is nothing to decode.
        if (s == null || s.indexOf('&') == -1) {
            return s;
        }
        // Parallel to characters: entities[j] decodes to characters.charAt(j).
        String[] entities = {"&lt;", "&gt;", "&quot;", "&amp;"};
        String characters = "<>\"&";
        StringBuffer result = new StringBuffer(s.length());
        int i = 0;
        // One left-to-right pass, and decoded output is never rescanned: "&amp;lt;" gives "&lt;",
        // not "<".
        while (i < s.length()) {
            int entity = -1;
            for (int j = 0; j < entities.length && entity == -1; j++) {
                if (s.startsWith(entities[j], i)) {
                    entity = j;
                }
            }
            // A lone '&' or an unknown entity such as "&nbsp;" is copied one character at a time.
            if (entity == -1) {
                result.append(s.charAt(i++));
            } else {
                result.append(characters.charAt(entity));
                i += entities[entity].length();
            }
        }
        return result.toString();
    }

    /**
     * Writes Strings, Vectors "(a, b)", Hashtables "{k = v; }" and byte arrays "<0a1b>". Any other
     * object is written as its string.
     */
    public static String stringFromPropertyList(Object plist) {
        StringBuffer buffer = new StringBuffer(128);
        _appendPropertyList(plist, buffer);
        return buffer.toString();
    }

    private static void _appendPropertyList(Object plist, StringBuffer buffer) {
        if (plist instanceof Vector) {
            buffer.append('(');
            for (Enumeration e = ((Vector) plist).elements(); e.hasMoreElements();) {
                _appendPropertyList(e.nextElement(), buffer);
                // The separator goes only between elements, so an empty Vector writes "()".
                if (e.hasMoreElements()) {
                    buffer.append(", ");
                }
            }
            buffer.append(')');
        } else if (plist instanceof Hashtable) {
            Hashtable dictionary = (Hashtable) plist;
            buffer.append('{');
            // Each entry, the last one included, ends with "; ", and entries follow the
            // Hashtable's enumeration order. A key that is not a String is written as its
            // toString().
            for (Enumeration e = dictionary.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                _appendString(key.toString(), buffer);
                buffer.append(" = ");
                _appendPropertyList(dictionary.get(key), buffer);
                buffer.append("; ");
            }
            buffer.append('}');
        } else if (plist instanceof byte[]) {
            byte[] data = (byte[]) plist;
            buffer.append('<');
            for (int i = 0; i < data.length; i++) {
                // The & 0xf masks the sign extension of negative bytes: (byte) 0xff >> 4 is -1,
                // and masking gives 15, so the byte is written "ff"; 10 gives "0a".
                buffer.append(_HexDigits.charAt((data[i] >> 4) & 0xf)).append(_HexDigits.charAt(data[i] & 0xf));
            }
            buffer.append('>');
        } else {
            // Null writes "null", and an Integer 5 writes 5; either reads back as a string.
            _appendString(String.valueOf(plist), buffer);
        }
    }

    /**
     * Unquoted when every character is one the parser reads unquoted; otherwise quoted, with
     * quotes, backslashes and every character outside printable ASCII escaped.
     */
    private static void _appendString(String s, StringBuffer buffer) {
        // An empty string is always quoted, because written bare it would leave nothing for the
        // parser.
        boolean quote = (s.length() == 0);
        for (int i = 0; i < s.length() && !quote; i++) {
            char c = s.charAt(i);
            // The first character that is neither an ASCII letter or digit nor one of _$:./ forces
            // quoting and ends the loop; "abc.def/1_$:" stays bare, "a b" is quoted.
            quote = !(Character.isLetterOrDigit(c) && c < 128) && "_$:./".indexOf(c) == -1;
        }
        if (!quote) {
            buffer.append(s);
            return;
        }
        buffer.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                buffer.append('\\').append(c);
            } else if (c == '\n') {
                buffer.append("\\n");
            } else if (c < 32 || c > 126) {
                buffer.append("\\U");
                for (int shift = 12; shift >= 0; shift -= 4) {
                    buffer.append(_HexDigits.charAt((c >> shift) & 0xf));
                }
            } else {
                buffer.append(c);
            }
        }
        buffer.append('"');
    }
}
