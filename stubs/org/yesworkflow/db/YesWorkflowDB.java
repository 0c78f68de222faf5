/* Stand-in for the YesWorkflow library: the store that the extractor fills. */
package org.yesworkflow.db;

import java.util.ArrayList;
import java.util.List;

import org.yesworkflow.annotations.Annotation;

public class YesWorkflowDB {

    public final List<Annotation> annotations = new ArrayList<>();

    public static YesWorkflowDB createInstance() {
        return new YesWorkflowDB();
    }
}
