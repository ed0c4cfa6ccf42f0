/*
 * Builds HTML markup as a tree of elements. Static helpers create headings, paragraphs and tables,
 * and each element renders itself and then its children recursively in toString. Text is escaped
 * for &, < and >, while child markup is appended as is; elements take no attributes.
 */
package net.threetag.palladium.documentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds simple HTML documentation pages out of nested elements.
 */
public class HTMLBuilder {

    public static HTMLObject subHeading(String text) {
        return new HTMLObject("h2").text(text);
    }

    public static HTMLObject paragraph(String text) {
        return new HTMLObject("p").text(text);
    }

    public static HTMLObject table(List<String> header, List<Iterable<?>> rows) {
        var table = new HTMLObject("table");
        var headerRow = new HTMLObject("tr");
        header.forEach(s -> headerRow.add(new HTMLObject("th").text(s)));
        table.add(headerRow);

        for (Iterable<?> row : rows) {
            var tr = new HTMLObject("tr");
            // Every cell goes through String.valueOf, so a null cell shows as "null"; rows are not
            // checked against the header's width.
            row.forEach(cell -> tr.add(new HTMLObject("td").text(String.valueOf(cell))));
            table.add(tr);
        }

        return table;
    }

    public static class HTMLObject {

        private final String tag;
        private String text = "";
        private final List<HTMLObject> children = new ArrayList<>();

        public HTMLObject(String tag) {
            this.tag = tag;
        }

        public HTMLObject text(String text) {
            this.text = text;
            return this;
        }

        public HTMLObject add(HTMLObject child) {
            this.children.add(child);
            return this;
        }

        @Override
        public String toString() {
            // An element's text always comes before all of its children, so text and child
            // elements cannot be interleaved.
            var builder = new StringBuilder("<").append(this.tag).append(">").append(escape(this.text));
            this.children.forEach(builder::append);
            return builder.append("</").append(this.tag).append(">").toString();
        }

        private static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}
