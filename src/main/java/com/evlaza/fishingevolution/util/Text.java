package com.evlaza.fishingevolution.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Text {
    private Text() {
    }

    /**
     * Turns "&" followed by a colour or format code (0-9, a-f, k-o, r) into the section sign form.
     */
    public static String color(String text) {
        return text == null ? null : text.replaceAll("(?i)&([0-9a-fk-or])", "§$1");
    }

    public static List<String> color(List<String> lines) {
        List<String> colored = new ArrayList<>();
        for (String line : lines) colored.add(color(line));
        return colored;
    }

    /**
     * Replaces each %key% with its value, e.g. "%ms%" with "12".
     */
    public static String apply(String text, Map<String, String> values) {
        if (text == null) return null;
        for (Map.Entry<String, String> entry : values.entrySet()) text = text.replace("%" + entry.getKey() + "%", entry.getValue());
        return text;
    }

    public static List<String> apply(List<String> lines, Map<String, String> values) {
        List<String> applied = new ArrayList<>();
        for (String line : lines) applied.add(apply(line, values));
        return applied;
    }
}
