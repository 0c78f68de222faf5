/* Stand-in for the YesWorkflow library: reads the annotations of a script from its line comments. */
package org.yesworkflow.extract;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.yesworkflow.Language;
import org.yesworkflow.annotations.Annotation;
import org.yesworkflow.db.YesWorkflowDB;

public class DefaultExtractor implements Extractor {

    private final YesWorkflowDB db;
    private Language language;
    private BufferedReader reader;

    public DefaultExtractor(YesWorkflowDB db) {
        this.db = db;
    }

    public Extractor configure(Map<String, Object> settings) {
        settings.forEach(this::configure);
        return this;
    }

    public Extractor configure(String key, Object value) {
        if (key.equals("language")) {
            language = (Language) value;
        }
        return this;
    }

    public Extractor reader(Reader reader) {
        this.reader = new BufferedReader(reader);
        return this;
    }

    /**
     * Lines are numbered from 1. @begin, @end, @in and @out each start an annotation; @as, @uri
     * and @desc qualify the annotation before them, @desc with the words up to the next tag.
     */
    public Extractor extract() throws IOException {
        long number = 0;
        Annotation last = null;
        for (String line; (line = reader.readLine()) != null; ) {
            number++;
            int start = line.indexOf(language.lineComment);
            if (start < 0) {
                continue;
            }
            String[] words = line.substring(start + language.lineComment.length()).trim().split("\\s+");
            for (int i = 0; i < words.length; i++) {
                String tag = words[i];
                if (!tag.startsWith("@")) {
                    continue;
                }
                String value = i + 1 < words.length ? words[++i] : null;
                // Only these seven tags are read here. Other tags, such as @param and @return,
                // which YesWorkflow reads as in- and out-ports, are skipped along with the word
                // after them.
                switch (tag) {
                    case "@begin": case "@end": case "@in": case "@out":
                        last = new Annotation(tag, value, number);
                        db.annotations.add(last);
                        break;
                    case "@as": last.alias = value; break;
                    case "@uri": last.uri = value; break;
                    case "@desc":
                        while (i + 1 < words.length && !words[i + 1].startsWith("@")) {
                            value += " " + words[++i];
                        }
                        last.desc = value;
                }
            }
        }
        return this;
    }

    public List<Annotation> getAnnotations() {
        return db.annotations;
    }
}
