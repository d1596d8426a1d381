// Stand-in for Brigadier's StringReader: a string with a cursor and simple token readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    /**
     * Reads every character up to the next space, unlike Brigadier, which stops at the first
     * character other than a digit, letter, underscore, hyphen, dot or plus.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') skip();
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        // Only a double quote opens a quoted string here; Brigadier also accepts a single quote.
        if (peek() != '"') throw new CommandSyntaxException("Expected quote to start a string");
        int start = cursor;
        skip();
        StringBuilder result = new StringBuilder();
        while (canRead()) {
            char c = peek();
            skip();
            if (c == '"') return result.toString();
            if (c == '\\') {
                if (!canRead()) break;
                char escaped = peek();
                if (escaped != '\\' && escaped != '"') {
                    cursor = start;
                    throw new CommandSyntaxException("Invalid escape sequence '\\" + escaped + "' in quoted string");
                }
                skip();
                result.append(escaped);
            } else {
                result.append(c);
            }
        }
        cursor = start;
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    public String readString() throws CommandSyntaxException {
        return canRead() && peek() == '"' ? readQuotedString() : readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String text = readUnquotedString();
        if (text.isEmpty()) throw new CommandSyntaxException("Expected integer");
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid integer '" + text + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String text = readUnquotedString();
        if (text.isEmpty()) throw new CommandSyntaxException("Expected double");
        try {
            if (!text.chars().allMatch(c -> Character.isDigit(c) || c == '.' || c == '-')) throw new NumberFormatException();
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid double '" + text + "'");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String text = readUnquotedString();
        if (text.isEmpty()) throw new CommandSyntaxException("Expected bool");
        if (text.equals("true")) return true;
        if (text.equals("false")) return false;
        cursor = start;
        throw new CommandSyntaxException("Invalid bool '" + text + "'");
    }
}
