/*
 * Mutable holder that pairs a header value with a footer value of independent types; the
 * no-argument form leaves both null.
 */
package com.support.adapters.list;

public class CSection<H, F> {

    private H header = null;
    private F footer = null;

    public CSection(H header, F footer) {
        this.header = header;
        this.footer = footer;
    }

    public CSection() {
        this(null, null);
    }

    public H getHeader() {
        return header;
    }

    public void setHeader(H header) {
        this.header = header;
    }

    public F getFooter() {
        return footer;
    }

    public void setFooter(F footer) {
        this.footer = footer;
    }
}
