/*
 * Holds one timed lyric line: start and end in milliseconds, text, position after sorting, and
 * layout results such as wrapped notes and per-word data. LrcParser creates lines with only a
 * start time, then sorts them and sets each index and end time. LyricsLayoutTask later stores the
 * wrapped text as notes and clears the text.
 */
package app.ui.nowplaying;

import java.util.Comparator;
import java.util.List;

public class LyricLine {
	
	/**
	 * -1 marks an unset time or index; after parsing, the last line keeps endTime -1 because no
	 * later line exists.
	 */
	private long startTime=-1;
	private long endTime=-1;
	private String text="";
	private int index=-1;
	public boolean highlighted;
	public List<String> notes =null;
	public int wordCount;
	public boolean hidden;
	public long[] wordStarts;
	public int[] wordLengths;
	final Object lock = new Object();

	public LyricLine(String text, long startTime, long endTime) {
		super();
		this.text = text;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public LyricLine(long startTime) {
		super();
		this.startTime = startTime;
		this.text="";
	}

	
	public String getText() {
		return text;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	
	@Override
	public String toString() {
		return "{index:"+index+"|"+startTime+"("+text+")"+endTime+"}";
	}

	 public static class TimeComparator implements Comparator {
	    	public int compare(Object a, Object b) {
	    		return compareStartTimes((LyricLine) a,(LyricLine) b);
	      	}
	    	
			public int compareStartTimes(LyricLine a, LyricLine b) {
				// Orders by start time through the difference cast to int; for example starts 5000
				// and 3000 give 2000, so the first sorts later.
				return (int)(a.getStartTime()-b.getStartTime());
			}
	 }

	public void setNotes(List<String> notes) {
		this.notes = notes;
	}
	public List<String> getNotes() {
		return notes;
	}
	public int getIndex() {
		return index;
	}

	public void setIndex(int i) {
		index=i;
		
	}

	private static final long serialVersionUID = -7463622619946509670L;
}
