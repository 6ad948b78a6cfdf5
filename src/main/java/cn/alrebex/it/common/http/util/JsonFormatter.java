/*
 * Pretty-prints a JSON string for display. Escape sequences are decoded first. A single character
 * pass then puts a newline after each opening brace, opening bracket and comma, and before each
 * closing one, and indents each new line with one tab per nesting level. Nothing is parsed, so any
 * text is accepted except malformed escapes, which throw.
 */
package cn.alrebex.it.common.http.util;

import android.text.TextUtils;

public class JsonFormatter {

    /**
     * Null or empty input gives an empty string. Example: {"a":1,"b":[2]} becomes
     * {\n\t"a":1,\n\t"b":[\n\t\t2\n\t]\n}.
     */
    public static String format(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr))
            return "";
        jsonStr = unescapeUnicode(jsonStr);
        StringBuilder sb = new StringBuilder();
        char last = '\0';
        char current = '\0';
        int indent = 0;
        for (int i = 0; i < jsonStr.length(); i++) {
            // last holds the previous character, so a comma that directly follows a backslash
            // stays on the same line.
            last = current;
            current = jsonStr.charAt(i);
            switch (current) {
                case '{':
                case '[':
                    sb.append(current);
                    sb.append('\n');
                    indent++;
                    appendIndent(sb, indent);
                    break;
                case '}':
                case ']':
                    sb.append('\n');
                    // Depth can drop below zero on unbalanced closers; appendIndent then writes no
                    // tabs.
                    indent--;
                    appendIndent(sb, indent);
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    if (last != '\\') {
                        sb.append('\n');
                        appendIndent(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
            }
        }

        return sb.toString();
    }

    private static void appendIndent(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    /**
     * Copies other text unchanged and decodes backslash escapes. A backslash, u and four hex
     * digits become the char with that value; t, r, n and f become control characters; any other
     * escaped character is kept without its backslash. Example: u0041 after a backslash builds 0,
     * 0, 4, then 4*16+1 = 65, the char A. A non-hex digit throws IllegalArgumentException, and an
     * escape cut off at the end of the string throws StringIndexOutOfBoundsException.
     */
    private static String unescapeUnicode(String s) {
        int len = s.length();
        int i = 0;
        StringBuilder result = new StringBuilder(len);
        while (i < len) {
            char ch = s.charAt(i++);
            if (ch != '\\') {
                result.append(ch);
                continue;
            }

            ch = s.charAt(i++);
            if (ch == 'u') {
                int value = 0;
                for (int cnt = 0; cnt < 4; cnt++) {
                    ch = s.charAt(i++);
                    switch (ch) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            value = (value << 4) + ch - '0';
                            break;
                        case 'a':
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'e':
                        case 'f':
                            value = (value << 4) + 10 + ch - 'a';
                            break;
                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                            value = (value << 4) + 10 + ch - 'A';
                            break;
                        default:
                            throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                    }
                }
                // Four hex digits give at most 0xFFFF, so the cast to char loses nothing.
                result.append((char) value);
            } else {
                if (ch == 't') {
                    ch = '\t';
                } else if (ch == 'r') {
                    ch = '\r';
                } else if (ch == 'n') {
                    ch = '\n';
                } else if (ch == 'f') {
                    ch = '\f';
                }
                result.append(ch);
            }
        }
        return result.toString();
    }
}
