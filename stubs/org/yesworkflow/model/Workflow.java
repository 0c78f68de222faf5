/* Stand-in for the YesWorkflow library: a block that holds programs. */
package org.yesworkflow.model;

import java.util.ArrayList;
import java.util.List;

import org.yesworkflow.annotations.Annotation;

public class Workflow extends Program {

    public final String name;
    public final Program[] programs;

    public Workflow(Annotation beginAnnotation, Annotation endAnnotation, Port[] inPorts, Port[] outPorts,
                    Program[] programs) {
        super(beginAnnotation, endAnnotation, inPorts, outPorts);
        this.name = beginAnnotation.value();
        this.programs = programs;
    }

    /**
     * Each program in-port is fed by the out-port of the same binding of another program, else by
     * the workflow in-port of that binding; each workflow out-port by the program out-port of its
     * binding.
     */
    @Override
    public List<Channel> innerChannels() {
        List<Channel> channels = new ArrayList<>();
        for (Program sink : programs) {
            for (Port in : sink.inPorts) {
                Channel c = fromProgram(sink, in);
                Port outer = match(inPorts, in);
                if (c == null && outer != null) {
                    c = new Channel(null, outer, sink, in);
                }
                if (c != null) {
                    channels.add(c);
                }
            }
        }
        for (Port out : outPorts) {
            Channel c = fromProgram(null, out);
            if (c != null) {
                channels.add(c);
            }
        }
        return channels;
    }

    private Channel fromProgram(Program sink, Port sinkPort) {
        for (Program source : programs) {
            Port out = match(source.outPorts, sinkPort);
            if (source != sink && out != null) {
                return new Channel(source, out, sink, sinkPort);
            }
        }
        return null;
    }

    private static Port match(Port[] ports, Port port) {
        for (Port p : ports) {
            if (p.data.name.equals(port.data.name)) {
                return p;
            }
        }
        return null;
    }
}
