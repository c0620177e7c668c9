package app.ui.nowplaying;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 Parser for LRC lyrics.
 Example of using this LrcParser:
 LrcParser parser=new LrcParser(bufferedReaderHere);
 parser.parse();
 ArrayList<LyricLine> lines = parser.getLines();
 *
 */
public class LrcParser {
    /**
     * Read to the end by parse(), which does not close it.
     */
    private BufferedReader reader;
    private ArrayList<LyricLine> lines;
    /**
     * Metadata tags by name; a repeated name keeps the last value read.
     */
    private Hashtable<String,String> tags;
    private Pattern digitPattern;

    public LrcParser(BufferedReader r) {
        this.reader = r;
        this.lines = new ArrayList<LyricLine>(25);
        this.tags = new Hashtable<String,String>(0);
        // Compiled once for isNumeric. matches() needs the whole string to be digits, so "" and
        // "-1" fail.
        this.digitPattern = Pattern.compile("[0-9]+");
    }


    // Tag format example: "[00:04.08]"
    // Checks that the given string starts with an LRC tag.
    // * Returns the position of the tag's closing bracket.
    // * Throws an Exception holding the line on a tag formatting problem.
    private int findTagEnd(String line) throws Exception {
        // The line must begin with "["; parse() trims it first.
        if (line.length() < 3 || !"[".equals(line.substring(0,1)))
            throw new Exception(line);
        int indexEnd = line.indexOf("]");
        // indexOf gives -1 when there is no "]", and index 1 would mean "[]"; both are rejected.
        if (indexEnd < 2)
            throw new Exception(line);
        return indexEnd;
    }


    // Parses the first tag of a line
    // - For a timestamp tag, ["startTimeMs","text after the tag"] is returned
    // - For any other tag, [tagName, tagValue] is returned
    // - Will throw an Exception holding the line for illegal syntax
    private String[] parseTag(String line) throws Exception {
        // check for closing tag errors
        int endTagIndex = findTagEnd(line);
        // split between name and value at the first colon
        String[] tagNameAndValue = line.substring(1,endTagIndex).split("\\:",2);
        // The limit of 2 keeps later colons in the value, so "[ti:a:b]" gives ["ti","a:b"]. A tag
        // with no colon throws.
        if (tagNameAndValue.length < 2) {
            throw new Exception(line);
        }

        // return text after tags in array
        String[] tagValueAndMessage = new String[2];
        // check if contains timestamp, return ["messageStartTimeMs","messageString"] for timestamps
        if (isNumeric(tagNameAndValue[0])) {
            // "[01:23.45]Hi" gives ["83450","Hi"]. A seconds part that does not parse throws from
            // here.
            tagValueAndMessage[0] = parseTimestamp(tagNameAndValue) + "";
            tagValueAndMessage[1] = line.substring(endTagIndex+1);
        } else {
            if (! isNumeric(tagNameAndValue[0])) {
                // Text after the closing bracket is dropped, so "[ti:Song]x" gives ["ti","Song"].
                tagValueAndMessage = tagNameAndValue;
            }
        }
        return tagValueAndMessage;
    }



    //Accessor for lines to be used after parse is called
    public ArrayList<LyricLine> getLines() {
        // This is the live list, not a copy. It stays empty until parse() runs, and
        // LyricsLayoutTask edits it in place.
        return this.lines;
    }


    private boolean isNumeric(String str) {
        return digitPattern.matcher(str).matches();
    }

    /**
     * This needs the full set of lines, so it runs once after reading. Starts of 1000 and 2500
     * give the first line an end of 2499, and the last line keeps endTime -1. The sort is stable,
     * so equal start times keep file order.
     */
    private void finalizeLines() {
        // sort on the start time
        Collections.sort(lines, new LyricLine.TimeComparator());

        // assign indexes and end timestamps to lines
        int count = lines.size();
        for (int i=0; i<count; i++) {
            lines.get(i).setIndex(i);
            if ((i+1) < count) {
                // set end time to moment before next line start
                long endTime = lines.get(i+1).getStartTime()-1;
                lines.get(i).setEndTime(endTime);
            }
        }
    }

    public void parse() throws IOException {
        String line= "";
        while ((line=reader.readLine()) != null) {
            // Trimming lets indented lines still start with "[".
            line = line.trim();
            parseLine(line);
        }
        finalizeLines();
    }


    // Handle a line that may contain one or more tags and text
    private void parseLine(String line) {
        String key= "";
        ArrayList<LyricLine> newLines = new ArrayList<LyricLine>(2);

        boolean finished = line!=null && line.equals("");  //An empty line has no tags
        // Tags are consumed left to right, so "[00:01.00][00:05.00]Chorus" yields two lines, both
        // "Chorus". A metadata tag stops the loop.
        while (! finished) {
            // Any tag error, or plain text, ends the loop. Whatever remains becomes the text.
            try {
                String[] tagKeyValue= parseTag(line);
                key= tagKeyValue[0];

                line = tagKeyValue[1]; //the remainder

                if (isNumeric(key)) { //startTimes
                    LyricLine ll= new LyricLine( Long.parseLong(key) );
                    newLines.add(ll);
                }
                else {
                    tags.put(key,line);
                    // end iteration
                    finished = true;
                }
            } catch (Exception e) {
                // there's no "[stuff]" to capture, end iteration
                finished = true;
            }
        }

        // A line without a leading timestamp adds nothing.
        for (LyricLine ll : newLines) {
            ll.setText(line);
        }
        lines.addAll(newLines);
    }


    /**
     Input expects 2 strings, example {"01","23.45"}
     Returns a long that represents milliseconds
     Throws an Exception for strings given that do not represent parseable numbers
     */
    public static long parseTimestamp(String[] timeArr) throws Exception {
        //min:sec.fraction
        double time;
        // Minutes must be an integer, and seconds may be fractional and are not capped at 60.
        // {"01","23.45"} gives round(83.45*1000) = 83450.
        try {
            time= Double.parseDouble(timeArr[1]);
        } catch (NumberFormatException nfe) {
            throw new Exception(timeArr[1]);
        }
        return Math.round( (time + Integer.parseInt(timeArr[0]) * 60) * 1000 );
    }


}
