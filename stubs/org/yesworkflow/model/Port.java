/* Stand-in for the YesWorkflow library: a port made from an @in or @out annotation. */
package org.yesworkflow.model;

import org.yesworkflow.annotations.Annotation;

public class Port {

    public final Annotation flowAnnotation;
    public final Data data;
    public final UriTemplate uriTemplate;

    public Port(Annotation flowAnnotation) {
        this.flowAnnotation = flowAnnotation;
        this.data = new Data(flowAnnotation.binding());
        this.uriTemplate = flowAnnotation.uri == null ? null : new UriTemplate(flowAnnotation.uri);
    }

    public static class Data {

        public final String name;

        Data(String name) {
            this.name = name;
        }
    }

    /** For file:data/{site}.csv the path is data/{site}.csv and the reduced path data/{}.csv. */
    public static class UriTemplate {

        private final String path;
        public final String reducedPath;

        UriTemplate(String template) {
            path = template.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*:", "");
            reducedPath = path.replaceAll("\\{[^}]*}", "{}");
        }

        public String getPath() {
            return path;
        }
    }
}
