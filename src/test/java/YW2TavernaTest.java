/*
 * Runs YW2Taverna's main on bash scripts and checks what it writes into a temporary folder, plus
 * one test of YW2PythonVisitor on its own. Most tests go through convert, which returns the
 * written Python text, or null when no file appeared. The last test builds the model itself with
 * the extractor and modeler, then feeds the workflow's out-ports to the visitor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yesworkflow.Language;
import org.yesworkflow.db.YesWorkflowDB;
import org.yesworkflow.extract.DefaultExtractor;
import org.yesworkflow.model.DefaultModeler;
import org.yesworkflow.model.Workflow;

public class YW2TavernaTest {

    private static final String EXAMPLE = "example/script.sh";

    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so an out.py left by
     * one test is never seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Only three arguments, so main stops at the first exec, after the Python file is written. */
    private String convert(String script, String language) throws Exception {
        File py = new File(folder.getRoot(), "out.py");
        YW2Taverna.main(new String[] {script, language, py.getPath()});
        // Null stands for no file written, which unknownLanguageWritesNoFile relies on; other
        // callers call contains on the result, so they need the file to exist.
        return py.exists() ? Files.readString(py.toPath()) : null;
    }

    @Test
    public void writesTheWorkflowOfTheExample() throws Exception {
        String py = convert(EXAMPLE, "bash");
        // Only fragments are checked, so their order and any text between them go untested. The
        // workflow input keeps data/{site}.csv, while the task ports use the reduced data/{}.csv.
        String[] expected = {
                "flow = Workflow(title = u'count_readings',description = u'Cleans a site\\'s readings and counts them')\n",
                "flow.input.readings = TextFile(example = u'data/{site}.csv')\n",
                "flow.output.report = TextFile(example = u'report.txt')\n",
                "flow.task.clean << ExternalTool(u''' \n# @begin clean @desc Drops blank lines\n",
                "grep -v \\'^$\\' data/site.csv > clean/site.csv\n# @end clean\n''', \n"
                        + "inputs = dict(\nreadings = TextFile(example = u'data/{}.csv'),\n),\n"
                        + "    outputs = dict(\ncleaned = TextFile(example = u'clean/{}.csv'),\n),\n"
                        + "    outputMap = dict(\ncleaned =  u'clean/{}.csv',\n        ),\n"
                        + "    inputMap = dict(\nreadings =  u'data/{}.csv',\n        )\n    )\n"
                        + "flow.task.clean.description = u\"Drops blank lines\"\n",
                "flow.task.count << ExternalTool(",
                "flow.input.readings | flow.task.clean.input.readings\n"
                        + "flow.task.clean.output.cleaned | flow.task.count.input.cleaned\n"
                        + "flow.task.count.output.report | flow.output.report\n",
        };
        for (String part : expected) {
            // The fragment itself is the failure message, so a failing run names what is missing.
            assertTrue(part, py.contains(part));
        }
    }

    @Test
    public void balcHasWrittenTheT2flowWhenMainReturns() throws Exception {
        File t2flow = new File(folder.getRoot(), "out.t2flow");
        // Only out.py is created beforehand; the t2flow file must exist by the time main returns.
        YW2Taverna.main(new String[] {EXAMPLE, "bash", folder.newFile("out.py").getPath(), t2flow.getPath()});
        assertTrue(Files.readString(t2flow.toPath()).contains("count_readings"));
    }

    @Test
    public void missingScriptIsReported() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // stderr is captured here and restored in the finally block, so later tests still print
        // even if convert throws.
        System.setErr(new PrintStream(err));
        try {
            convert("missing.sh", "bash");
        } finally {
            System.setErr(stderr);
        }
        assertTrue(err.toString().contains("missing.sh"));
    }

    @Test
    public void portNameThatIsNoIdentifierStopsTheWriting() throws Exception {
        File script = folder.newFile("raw.sh");
        // The port name raw-data has a hyphen. The result must be non-null, so some Python is
        // written before the writing stops.
        Files.writeString(script.toPath(), "# @begin w\n# @in raw-data @uri file:raw.csv\n# @end w\n");
        assertFalse(convert(script.getPath(), "bash").contains("raw-data"));
    }

    @Test
    public void unknownLanguageWritesNoFile() throws Exception {
        assertEquals(null, convert(EXAMPLE, "cobol"));
    }

    @Test
    public void visitPortsDeclaresOutputsThenPipesThem() throws Exception {
        YesWorkflowDB db = YesWorkflowDB.createInstance();
        DefaultExtractor extractor = new DefaultExtractor(db);
        extractor.configure("language", Language.BASH).reader(new FileReader(EXAMPLE)).extract();
        Workflow workflow = new DefaultModeler(db).annotations(extractor.getAnnotations()).model().getModel().workflow;
        StringWriter text = new StringWriter();
        BufferedWriter out = new BufferedWriter(text);
        new YW2PythonVisitor(out, null).visit(workflow.outPorts);
        // The flush is needed because the BufferedWriter holds the text until then.
        out.flush();
        assertEquals("flow.output.report = TextFile(example = u'report.txt')\n"
                + "flow.output.report | flow.input.report\n", text.toString());
    }
}
