/* Stand-in for the YesWorkflow library: its settings, of which none are set. */
package org.yesworkflow.config;

import java.util.HashMap;
import java.util.Map;

public class YWConfiguration {

    /** The settings of the named section; none are set, so the map is empty. */
    public Map<String, Object> getSection(String name) {
        return new HashMap<>();
    }
}
