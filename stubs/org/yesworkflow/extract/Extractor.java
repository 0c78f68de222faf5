/* Stand-in for the YesWorkflow library: reads the annotations of a script. */
package org.yesworkflow.extract;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.yesworkflow.annotations.Annotation;

public interface Extractor {

    Extractor configure(Map<String, Object> settings);

    Extractor configure(String key, Object value);

    Extractor reader(Reader reader);

    Extractor extract() throws IOException;

    List<Annotation> getAnnotations();
}
