/* Stand-in for the YesWorkflow library: one tag read from a script comment, with its qualifiers. */
package org.yesworkflow.annotations;

public class Annotation {

    public final String tag;
    public final String name;
    public final Long lineNumber;
    public String alias;
    public String uri;
    public String desc;

    public Annotation(String tag, String name, Long lineNumber) {
        this.tag = tag;
        this.name = name;
        this.lineNumber = lineNumber;
    }

    public String value() {
        return name;
    }

    public String description() {
        return desc;
    }

    /** The @as alias, else the name. */
    public String binding() {
        return alias == null ? name : alias;
    }
}
