/* Stand-in for the YesWorkflow library: the script languages whose line comments it reads. */
package org.yesworkflow;

import java.util.Locale;

public enum Language {

    BASH("#"), PYTHON("#"), R("#");

    public final String lineComment;

    Language(String lineComment) {
        this.lineComment = lineComment;
    }

    /** Case-insensitive; an unknown name throws IllegalArgumentException. */
    public static Language toLanguage(String name) {
        return valueOf(name.toUpperCase(Locale.ROOT));
    }
}
