#!/bin/bash
# @begin count_readings @desc Cleans a site's readings and counts them
# @in readings @uri file:data/{site}.csv
# @out report @uri file:report.txt

# @begin clean @desc Drops blank lines
# @in readings @uri file:data/{site}.csv
# @out clean_rows @as cleaned @uri file:clean/{site}.csv
grep -v '^$' data/site.csv > clean/site.csv
# @end clean

# @begin count @desc Counts the cleaned lines
# @in cleaned @uri file:clean/{site}.csv
# @out report @uri file:report.txt
wc -l < clean/site.csv > report.txt
# @end count

# @end count_readings
