/* Stand-in for the YesWorkflow library: builds the workflow model from @begin/@end blocks. */
package org.yesworkflow.model;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.yesworkflow.annotations.Annotation;
import org.yesworkflow.db.YesWorkflowDB;

public class DefaultModeler implements Modeler {

    private List<Annotation> annotations;
    private Model model;

    public DefaultModeler(YesWorkflowDB db) {
    }

    /** The modeler reads no settings. */
    public Modeler configure(Map<String, Object> settings) {
        return this;
    }

    public Modeler annotations(List<Annotation> annotations) {
        this.annotations = annotations;
        return this;
    }

    /**
     * Each @begin opens a block inside the open one and its @end closes it. The outermost block,
     * and any block that holds blocks, is a Workflow; any other is a Program.
     */
    public Modeler model() {
        Deque<Block> open = new ArrayDeque<>();
        Program closed = null;
        for (Annotation a : annotations) {
            switch (a.tag) {
                case "@begin": open.push(new Block(a)); break;
                case "@in": open.peek().in.add(new Port(a)); break;
                case "@out": open.peek().out.add(new Port(a)); break;
                case "@end":
                    Block b = open.pop();
                    Port[] in = b.in.toArray(new Port[0]);
                    Port[] out = b.out.toArray(new Port[0]);
                    closed = open.isEmpty() || !b.programs.isEmpty()
                            ? new Workflow(b.begin, a, in, out, b.programs.toArray(new Program[0]))
                            : new Program(b.begin, a, in, out);
                    if (!open.isEmpty()) {
                        open.peek().programs.add(closed);
                    }
            }
        }
        model = new Model((Workflow) closed);
        return this;
    }

    public Model getModel() {
        return model;
    }

    private static class Block {

        final Annotation begin;
        final List<Port> in = new ArrayList<>();
        final List<Port> out = new ArrayList<>();
        final List<Program> programs = new ArrayList<>();

        Block(Annotation begin) {
            this.begin = begin;
        }
    }
}
