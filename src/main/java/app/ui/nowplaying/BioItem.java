/*
 * One label and value row of an artist biography; type holds one of the codes below, and
 * BioListAdapter draws BIO_BIOGRAPHY rows as a single text block.
 */
package app.ui.nowplaying;

public class BioItem extends BaseEntry {
	public static final int HEADER = 0;
	public static final int BIO_NAME = 1;
	public static final int BIO_ALIAS = 2;
	public static final int BIO_GENDER = 3;
	public static final int BIO_GENRE = 4;
	public static final int BIO_NATIONAL = 5;
	public static final int BIO_BIRTHDAY = 6;
	public static final int BIO_BIOGRAPHY = 7;
	public int type;
	public String label;
	public String value;
	
	public BioItem(int _type, String _label, String _value) {
		type = _type;
		label = _label;
		value = _value;
	}
}
