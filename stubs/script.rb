# Stand-in for the web application's drawing script: reads a t2flow file and draws its workflow
# through graphviz's dot, inputs, tasks and outputs as nodes and datalinks as edges.
# Usage: ruby script.rb IN.t2flow OUT.png
require 'rexml/document'

top = REXML::Document.new(File.read(ARGV[0])).elements["//dataflow[@role='top']"]
dot = ["digraph workflow {"]
{ 'inputPorts/port' => %w[in invhouse], 'outputPorts/port' => %w[out house],
  'processors/processor' => %w[task box] }.each do |path, (kind, shape)|
  top.elements.each("#{path}/name") { |n| dot << %(  "#{kind}:#{n.text}" [label="#{n.text}", shape=#{shape}];) }
end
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
