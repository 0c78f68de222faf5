/* Stand-in for the YesWorkflow library: the model that the modeler built. */
package org.yesworkflow.model;

public class Model {

    public final Workflow workflow;

    public Model(Workflow workflow) {
        this.workflow = workflow;
    }
}
