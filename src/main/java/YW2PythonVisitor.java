/*
 * Turns a YesWorkflow model into a Python workflow script by writing statements, in call order, to
 * a shared BufferedWriter. visit(Workflow) leads: it writes the flow header and declares workflow
 * inputs and outputs. It then emits one ExternalTool task per program, copying that program's
 * script lines through the IndexedFileReader, and finishes with pipe statements that join ports.
 * Names pass through identifier, which rejects anything that is not a plain identifier, and free
 * text passes through literal, which escapes it for a quoted string. The writer is neither flushed
 * nor closed here.
 */
import com.jramoyo.io.IndexedFileReader;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.SortedMap;

import org.yesworkflow.model.Channel;
import org.yesworkflow.model.Port;
import org.yesworkflow.model.Program;
import org.yesworkflow.model.Workflow;

public class YW2PythonVisitor {

    /**
     * Every method appends to this writer, so the order of calls is the order of lines in the
     * generated script.
     */
    private BufferedWriter out;
    /**
     * Only visit(Program[]) reads from this, fetching script lines between a program's begin and
     * end annotation line numbers.
     */
    private IndexedFileReader re;
    public YW2PythonVisitor(BufferedWriter out, IndexedFileReader re) {

        this.out = out;
        this.re = re;
    }

    /**
     * Escapes backslash, both quote marks, CR and LF, so a value stays on one line inside a
     * single-, double- or triple-quoted Python string. For example, ab'c\ becomes ab\'c\\, and
     * null becomes the text null through String.valueOf. Other characters, tab included, pass
     * through unchanged.
     */
    private static String literal(Object value) {
        String s = String.valueOf(value);
        StringBuilder b = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '\\': b.append("\\\\"); break;
                case '\'': b.append("\\'"); break;
                case '"': b.append("\\\""); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                default: b.append(ch);
            }
        }
        return b.toString();
    }

    /**
     * Accepts an ASCII letter or underscore followed by letters, digits or underscores. For
     * example, raw_data passes, while raw-data or 2x throws IOException and stops the visit, with
     * earlier statements already written.
     */
    private static String identifier(Object value) throws IOException {
        String s = String.valueOf(value);
        if (!s.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IOException("Invalid identifier: " + s);
        }
        return s;
    }

    /**
     * Declarations and tasks are written before the top-level channels, so each pipe line comes
     * after the lines that create the names it joins.
     */
    public void visit(Workflow workflow) throws IOException {
        out.write(new StringBuilder()
                .append("flow = Workflow(title = u'")
                .append(literal(workflow.name))
                .append("',")
                .append("description = u'")
                .append(literal(workflow.beginAnnotation.description()))
                .append("')\n")
                .toString()
        );
        visitIn(workflow.inPorts);
        visitOut(workflow.outPorts);
        // Each program's own inner channels are written right after its task, before the
        // workflow's channels that follow.
        visit(workflow.programs);
        visit(workflow.innerChannels());
    }

    /**
     * Each port becomes flow.input.<name> = TextFile(example = u'<path>'), using the full getPath
     * where program ports use reducedPath.
     */
    public void visitIn(Port[] ports) throws IOException {
        for (Port port : ports) {
            out.write(new StringBuilder()
                    .append("flow.input.")
                    .append(identifier(port.data.name))
                    .append(" = TextFile(example = u'")
                    .append(literal(port.uriTemplate.getPath()))
                    .append("')\n")
                    .toString()
            );
        }
    }

    public void visitOut(Port[] ports) throws IOException {
        for (Port port : ports) {
            out.write(new StringBuilder()
                    .append("flow.output.")
                    .append(identifier(port.data.name))
                    .append(" = TextFile(example = u'")
                    .append(literal(port.uriTemplate.getPath()))
                    .append("')\n")
                    .toString()
            );
        }
    }

    /**
     * Sorts each channel by its endpoints. With no source program it joins a workflow input to a
     * task input, and this branch wins whatever the sink is. With both programs it joins task to
     * task, and with no sink program it joins a task output to a workflow output. For example:
     * flow.task.clean.output.data | flow.task.plot.input.data.
     */
    public void visit(List<Channel> channels) throws IOException {
        for (Channel c : channels) {
            if (c.sourceProgram == null) {
                out.write(new StringBuilder()
                        .append("flow.input.")
                        .append(identifier(c.sourcePort.flowAnnotation.binding()))
                        .append(" | flow.task.")
                        .append(identifier(c.sinkProgram.beginAnnotation.value()))
                        .append(".input.")
                        .append(identifier(c.sinkPort.flowAnnotation.binding()))
                        .append("\n")
                        .toString()
                );
            }
            else if (c.sinkProgram != null && c.sourceProgram != null) {
                out.write(new StringBuilder()
                        .append("flow.task.")
                        .append(identifier(c.sourceProgram.beginAnnotation.value()))
                        .append(".output.")
                        .append(identifier(c.sourcePort.flowAnnotation.binding()))
                        .append(" | flow.task.")
                        .append(identifier(c.sinkProgram.beginAnnotation.value()))
                        .append(".input.")
                        .append(identifier(c.sinkPort.flowAnnotation.binding()))
                        .append("\n")
                        .toString()
                );
            } else if (c.sinkProgram == null) {
                // Reached only when a source program exists and the sink program is null.
                out.write(new StringBuilder()
                        .append("flow.task.")
                        .append(identifier(c.sourceProgram.beginAnnotation.value()))
                        .append(".output.")
                        .append(identifier(c.sourcePort.flowAnnotation.binding()))
                        .append(" | flow.output.")
                        .append(identifier(c.sinkPort.flowAnnotation.binding()))
                        .append("\n")
                        .toString()
                );
            }
        }
    }

    public void visit(Program[] programs) throws IOException {
        for (Program program:programs) {
            // toIntExact throws ArithmeticException for a line number outside int range, e.g.
            // 3000000000.
            int final_position = Math.toIntExact(program.endAnnotation.lineNumber);
            int initial_position = Math.toIntExact(program.beginAnnotation.lineNumber);

            // The SortedMap is keyed by line number, so iterating its keys writes the body in file
            // order.
            SortedMap<Integer, String> lines = re.readLines(
                    initial_position,
                    final_position
            );
            // This opens a triple-quoted string. Because literal escapes every quote in the copied
            // lines, a ''' inside the script cannot close it early.
            out.write(new StringBuilder()
                    .append("flow.task.")
                    .append(identifier(program.beginAnnotation.value()))
                    .append(" << ExternalTool(u''' \n")
                    .toString()
            );
            for (Integer key : lines.keySet()) {
                out.write(new StringBuilder()
                        .append(literal(lines.get(key)))
                        .append("\n")
                        .toString()
                );
            }
            out.write("''', \n");

            // The rest of the ExternalTool call: inputs and outputs declare a TextFile per port,
            // and the two maps pair each port name with its reducedPath, outputMap before
            // inputMap. Each entry ends in a comma, which Python accepts inside dict(...).
            out.write("inputs = dict(\n");
            visitProgramPort(program.inPorts);
            out.write("),\n    outputs = dict(\n");
            visitProgramPort(program.outPorts);
            out.write("),\n    outputMap = dict(\n");
            visitProgramPortMap(program.outPorts);
            out.write("        ),\n    inputMap = dict(\n");
            visitProgramPortMap(program.inPorts);
            out.write("        )\n    )\n");

            // The description goes in double quotes, which literal also escapes.
            out.write(new StringBuilder()
                    .append("flow.task.")
                    .append(identifier(program.beginAnnotation.value()))
                    .append(".description = u\"")
                    .append(literal(program.beginAnnotation.description()))
                    .append("\"\n")
                    .toString()
            );
            visit(program.innerChannels());
        }
    }

    private void visitProgramPort(Port[] ports) throws IOException {
        for (Port port : ports) {
            out.write(new StringBuilder()
                    .append(identifier(port.data.name))
                    .append(" = TextFile(example = u'")
                    .append(literal(port.uriTemplate.reducedPath))
                    .append("'),\n").toString()
            );
        }
    }

    private void visitProgramPortMap(Port[] ports) throws IOException {
        for (Port port : ports) {
            out.write(new StringBuilder()
                    .append(identifier(port.data.name))
                    .append(" =  u'")
                    .append(literal(port.uriTemplate.reducedPath))
                    .append("',\n").toString()
            );
        }
    }


    /**
     * Both loops run over the same ports, so every output declaration is written before any pipe
     * from flow.output.<name> to the flow.input named by the port's binding.
     */
    public void visit(Port[] ports) throws IOException {
        for (Port port : ports) {
            out.write(new StringBuilder()
                            .append("flow.output.")
                            .append(identifier(port.data.name))
                            .append(" = TextFile(example = u'")
                            .append(literal(port.uriTemplate.getPath()))
                            .append("')\n")
                            .toString()
            );
        }
        for (Port port : ports) {
            out.write(new StringBuilder()
                            .append("flow.output.")
                            .append(identifier(port.data.name))
                            .append(" | flow.input.")
                            .append(identifier(port.flowAnnotation.binding()))
                            .append("\n")
                            .toString()
            );
        }
    }

}
