import com.jramoyo.io.IndexedFileReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.yesworkflow.Language;
import org.yesworkflow.config.YWConfiguration;
import org.yesworkflow.db.YesWorkflowDB;
import org.yesworkflow.extract.DefaultExtractor;
import org.yesworkflow.extract.Extractor;
import org.yesworkflow.model.DefaultModeler;
import org.yesworkflow.model.Modeler;
import org.yesworkflow.model.Workflow;

/**
 * Converts an annotated script into a Balcaza workflow script and runs the external conversion tools on it.
 */
public class YW2Taverna {

    /**
     * Expected arguments, in order: script, language, Python output, t2flow output, ruby script,
     * image output. Fewer than six, or any other failure, ends in the catch block, and main
     * reports it on standard error.
     */
    public static void main(String [] args) throws IOException{
        // reader for the annotated script
        BufferedReader reader = null;
        IndexedFileReader re = null;
        BufferedWriter out = null;
        //script file, language, python output, t2flow output, ruby script, image output
        if (args.length == 0){
            args = new String [] {
                    "./script.sh",
                    "bash",
                    "./conversion.py",
                    "./conversion.t2flow",
                    "/var/www/prototype/src/AppBundle/Utils/script.rb",
                    "./conversion.png",
            };
        }

        try {

            reader = new BufferedReader(new FileReader(args[0]));
            // The same database instance is shared by the extractor and the modeler.
            YesWorkflowDB ywdb = YesWorkflowDB.createInstance();

            // conversion
            YWConfiguration config = new YWConfiguration();
            Language ywLanguage = Language.toLanguage(args[1]);
            Extractor extractor = new DefaultExtractor(ywdb)
                    .configure(config.getSection("extract"))
                    .configure("language", ywLanguage)
                    .reader(reader)
                    .extract();

            Modeler modeler = new DefaultModeler(ywdb)
                    .configure(config.getSection("model"))
                    .annotations(extractor.getAnnotations())
                    .model();

            Workflow workflow = modeler.getModel().workflow;

            // indexed reader over the same script, used to copy program bodies by line number
            // Annotation line numbers from the model index into this second reader over the same
            // file.
            re = new IndexedFileReader(new File(args[0]));

            // create a new file
            out = new BufferedWriter(new FileWriter(args[2]));

            // write basic code with the imports
            out.write("# -*- coding: utf-8 -*-\n" +
                    "from balcaza.t2types import *\n" +
                    "from balcaza.t2activity import *\n" +
                    "from balcaza.t2flow import Workflow\n\n"
            );

            // visitor to create the code
            YW2PythonVisitor visitor = new YW2PythonVisitor(out, re);
            visitor.visit(workflow);
            //Close the output stream
            out.flush();
            // Closing before exec ensures the full script is on disk when balc reads args[2].
            out.close();
            // exec splits the command on whitespace, so a path containing spaces becomes several
            // arguments; balc is waited for, so the t2flow is written before ruby reads it.
            Runtime.getRuntime().exec("balc " + args[2] + " " + args[3]).waitFor();
            Runtime.getRuntime().exec("ruby " + args[4] + " " + args[3] + " " + args[5]);

        } catch (Exception e) {
            System.err.println("Conversion failed: " + e.getMessage());
        } finally {
            if (reader != null) reader.close();
            if (re != null) re.close();
            if (out != null) out.close();
        }
    }
}
