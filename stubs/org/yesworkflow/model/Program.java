/* Stand-in for the YesWorkflow library: one @begin/@end block of a workflow. */
package org.yesworkflow.model;

import java.util.ArrayList;
import java.util.List;

import org.yesworkflow.annotations.Annotation;

public class Program {

    public final Annotation beginAnnotation;
    public final Annotation endAnnotation;
    public final Port[] inPorts;
    public final Port[] outPorts;

    public Program(Annotation beginAnnotation, Annotation endAnnotation, Port[] inPorts, Port[] outPorts) {
        this.beginAnnotation = beginAnnotation;
        this.endAnnotation = endAnnotation;
        this.inPorts = inPorts;
        this.outPorts = outPorts;
    }

    /** A plain program holds no channels. */
    public List<Channel> innerChannels() {
        return new ArrayList<>();
    }
}
