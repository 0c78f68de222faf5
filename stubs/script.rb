# Stand-in for the web application's drawing script: reads a t2flow file and draws its workflow
# through graphviz's dot, inputs, tasks and outputs as nodes and datalinks as edges.
# Usage: ruby script.rb IN.t2flow OUT.png
require 'rexml/document'

top = REXML::Document.new(File.read(ARGV[0])).elements["//dataflow[@role='top']"]
dot = ["digraph workflow {"]
top.elements.each('inputPorts/port/name') { |n| dot << %(  "in:#{n.text}" [label="#{n.text}", shape=invhouse];) }
top.elements.each('outputPorts/port/name') { |n| dot << %(  "out:#{n.text}" [label="#{n.text}", shape=house];) }
top.elements.each('processors/processor/name') { |n| dot << %(  "task:#{n.text}" [label="#{n.text}", shape=box];) }
top.elements.each('datalinks/datalink') do |link|
  ends = %w[source sink].map do |side|
    e = link.elements[side]
    task = e.elements['processor']
    task ? "task:#{task.text}" : "#{side == 'source' ? 'in' : 'out'}:#{e.elements['port'].text}"
  end
  dot << %(  "#{ends[0]}" -> "#{ends[1]}";)
end
dot << "}"
IO.popen(['dot', '-Tpng', '-o', ARGV[1]], 'w') { |io| io.puts dot }
exit $?.exitstatus
